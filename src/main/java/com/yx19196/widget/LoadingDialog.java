/*
 * Wraps an Android Dialog that shows a hint text beside an animated image. Its style, layout and
 * view ids are looked up by name at runtime from the host package's resources. The constructor
 * builds the whole dialog once. show() starts the image's frame animation before displaying, and
 * dismiss() stops it before hiding, so the animation runs only while the dialog is up. The
 * remaining methods pass message text and cancel flags on to the views and dialog built here.
 */
package com.yx19196.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx19196.utils.Utils;

import java.io.Serializable;

public class LoadingDialog implements Serializable {
	// 显示加载字符串的控件
    private TextView mTextHint;
    //显示图片的控件
    private ImageView mImageLoading;
    // Dialog显示的宽度
    private final int DEFAULT_WIDTH = 300;
    // Dialog显示的高度
    private final int DEFAULT_HEIGHT = 80;
    //dialog对象
    private Dialog mDialog;
    /**
     * Used for every resource lookup in initView, so its package must define the named style,
     * layout and ids.
     */
    private Context mContext;
    private static final long serialVersionUID = -3606205550015256546L;
    /**
     * 构造函数
     * @param context
     */
    public LoadingDialog(Context context) {
    	mContext = context;
    	// Runs once per instance, so every later method works on the views found here.
    	initView();
    }
    //初始化控件，设置控件属性。
    private void initView() {
    	//设置样式
    	int style = mContext.getResources().getIdentifier("LoadingDialog","style",mContext.getPackageName());
    	mDialog = new Dialog(mContext, style);
    	//导入布局文件
    	View content = LayoutInflater.from(mContext).inflate(
		        mContext.getResources().getIdentifier("layout_loading_dialog",
				        "layout", mContext.getPackageName()),
				        null);
    	//得到文字的控件
    	mTextHint = (TextView) content.findViewById(mContext.getResources().getIdentifier("loading_tv_hint",
				"id", mContext.getPackageName()));

        //得到图片的控件
        mImageLoading = (ImageView) content.findViewById(mContext.getResources().getIdentifier("loading_img",
        		       "id", mContext.getPackageName()));

        //添加这个layout到dialog
        mDialog.setContentView(content);
        //设置Dialog的宽高
        Window window = mDialog.getWindow();
        // The sizes are dp values scaled by Utils.getDensity; for example a factor of 2.0 gives a
        // window of 600 by 160 pixels.
        WindowManager.LayoutParams lay = window.getAttributes();
        float density = Utils.getDensity(mContext);
        int width = (int) (DEFAULT_WIDTH * density);
        int height = (int) (DEFAULT_HEIGHT * density);
        lay.width = width;
        lay.height = height;
        lay.gravity = Gravity.CENTER;
        window.setAttributes(lay);
        

        //可用返回键关闭，点击外部不关闭
        mDialog.setCancelable(true);
        // The back key cancels and outside touches do not; callers can change both through the
        // setters below.
        mDialog.setCanceledOnTouchOutside(false);
    }
    //设置显示信息
    public void setMessage(CharSequence message) {
                    mTextHint.setText(message);
    }
    
    /**
     * Takes a string resource id, not a number to display.
     */
    public void setMessage(int message) {
        mTextHint.setText(message);
    }
    //显示dialog
    public void show() {
    	// Starting only when not already showing keeps repeated calls from restarting the
    	// animation; the image background must be an AnimationDrawable or the cast throws
    	// ClassCastException.
    	if (!mDialog.isShowing()&&mDialog != null) {       
            //开始动画
            AnimationDrawable drawable = (AnimationDrawable) mImageLoading
                            .getBackground();
            drawable.start();
            //show
            mDialog.show();
        }
    }
    //关闭dialog
    public void dismiss() {
    	// Only a showing dialog is stopped and dismissed, so a second call does nothing.
    	if (mDialog.isShowing()) {  
            //停止动画
            AnimationDrawable drawable = (AnimationDrawable) mImageLoading
                            .getBackground();
            drawable.stop();
            //关闭dialog
            mDialog.dismiss();
        }
    }
    
    public void setCancelable(boolean flag) {
            mDialog.setCancelable(flag);
    }
    
    public void setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
    }
    //返回dialog显示的状态
    public boolean isShowing() {
            return mDialog.isShowing();
    }
}
