/*
 * Builds a fixed-size, non-cancelable dialog from the "recharge_close_dialog" layout, with a
 * title, a message, two text buttons and a close icon. The constructor inflates and wires
 * everything. Callers then set the texts and button listeners. show and dimiss act only when the
 * visibility actually changes.
 */
package com.yx19196.activity.window;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx19196.utils.Utils;

/** 
 * 自定义AlertDialog 
 */  
public class YXAlerDialogCg {  
    private AlertDialog mAlertDialog;  
    private Window mWindow;  
    private Button mBtnNegative, mBtnPositive;  
    private ImageView mBtnClose;
    /**
     * Sizes in dp; they are multiplied by the screen density when the window is sized.
     */
    private final int DEFAULT_WIDTH = 300;  
    private final int DEFAULT_HEIGHT = 200; 
    private Context mContext;  

    public YXAlerDialogCg(Context context) {  
        this.mContext = context;  
        initAlertDialog();  
    }  

    private void initAlertDialog() {  
        if (mAlertDialog == null)  
            mAlertDialog = new AlertDialog.Builder(mContext).create();  
        int rechargeDialogId = mContext.getResources().getIdentifier("recharge_close_dialog", "layout", mContext.getPackageName());
        // Showing and dismissing once runs the dialog's onCreate, which installs AlertDialog's own
        // content. Setting the custom layout afterwards keeps it from being replaced on the next
        // show.
        mAlertDialog.show();  
        mAlertDialog.dismiss();  
        mAlertDialog.getWindow().setContentView(rechargeDialogId);  
        mWindow = mAlertDialog.getWindow();  
        float density = Utils.getDensity(mContext);
        WindowManager.LayoutParams params = mWindow.getAttributes();  
        // e.g. at density 2.0 the window attributes get 600 by 400 pixels.
        params.width = (int) (DEFAULT_WIDTH * density);  
        params.height = (int) (DEFAULT_HEIGHT * density);  
        params.gravity = Gravity.CENTER;  
        // Neither a touch outside nor the back key closes the dialog. It closes through the close
        // icon or through code that calls dimiss, such as the caller's button listeners.
        mAlertDialog.setCanceledOnTouchOutside(false);  
        mAlertDialog.setCancelable(false);
        
        int continueId = mContext.getResources().getIdentifier("alert_dialog_btn_continue", "id", mContext.getPackageName());
        int closeId = mContext.getResources().getIdentifier("alert_dialog_btn_close", "id", mContext.getPackageName());
        int idClose=mContext.getResources().getIdentifier("close", "id", mContext.getPackageName());
        // The "continue" view becomes the negative button and the "close" view the positive one,
        // which decides what setNegativeButton and setPositiveButton change.
        mBtnNegative = (Button) mWindow.findViewById(continueId);
                
        mBtnPositive = (Button) mWindow.findViewById(closeId);  
        mBtnClose= (ImageView) mWindow.findViewById(idClose);
        
        mBtnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dimiss();
			}
		});
    }  

    /**
     * The title and message views are looked up by name on each call through mWindow, which the
     * constructor sets before any setter can run.
     */
    public void setTitle(String title) {  
        int titleId = mContext.getResources().getIdentifier("alert_dialog_tv_titile", "id", mContext.getPackageName());
        TextView tv_title = (TextView) mWindow.findViewById(titleId);  
        tv_title.setText(title);  
    }  

    public void setMessage(String message) {  
        int msgId = mContext.getResources().getIdentifier("alert_dialog_tv_message", "id", mContext.getPackageName());
        TextView tv_message = (TextView) mWindow.findViewById(msgId);  
        tv_message.setText(message);  
    }  

    public void setPositiveButton(String text, View.OnClickListener listener) {  
        mBtnPositive.setText(text);  
        mBtnPositive.setOnClickListener(listener);  
    }  

    public void setNegativeButton(String text, View.OnClickListener listener) {  
        mBtnNegative.setText(text);  
        mBtnNegative.setOnClickListener(listener);  
    }  

    public void show() {  
        if (!mAlertDialog.isShowing()) {  
            mAlertDialog.show();
        }  
    }  

    public void dimiss() {  
        if (mAlertDialog.isShowing()) {  
            mAlertDialog.dismiss();  
        }  
    }  
}
