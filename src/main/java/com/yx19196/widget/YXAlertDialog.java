/*
 * Wraps a Dialog with a title, a message and two buttons, all from a layout and ids looked up by
 * name at runtime. The constructor builds the dialog and finds the buttons, and the setters fill
 * in the views. setNegativeButton also makes its button visible, and dimiss hides it again.
 * Neither the back key nor an outside touch cancels the dialog, so it closes only through dimiss
 * or code in the button listeners.
 */
package com.yx19196.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.yx19196.utils.Utils;

public class YXAlertDialog {
	// 显示的控件
	private Dialog mAlertDialog;
	/**
	 * Holds the view with id alert_dialog_btn_close; setPositiveButton fills it.
	 */
	private Button mBtnPositive;
	/**
	 * Holds the view with id alert_dialog_btn_continue; setNegativeButton fills it.
	 */
	private Button mBtnNegative;
	private Window mWindow;
	// 显示dialog的context
	private Context mContext;
	// dialog的宽
	private final int DEFAULT_WIDTH = 300;
	// dialog的高（未使用）
	private final int DEFAULT_HEIGHT = 200;

	/**
	 * 构造，传入上下文
	 * 
	 * @param context
	 */
	public YXAlertDialog(Context context) {
		mContext = context;
		initAlertDialog();
	}

	/**
	 * 初始化dialog
	 */
	private void initAlertDialog() {
		// 初始化style
		int style = mContext.getResources().getIdentifier("Dialog", "style",
				mContext.getPackageName());
		// 初始化Dialog
		if (mAlertDialog == null) {
			mAlertDialog = new Dialog(mContext, style);
		}
		// 导入布局
		int layoutAlert = mContext.getResources().getIdentifier(
				"layout_alert_dialog", "layout", mContext.getPackageName());
		// The content must be set before the lookups below, because findViewById on the window
		// searches this layout.
		mAlertDialog.setContentView(layoutAlert);
		mWindow = mAlertDialog.getWindow();
		// 设置dialog的宽
		float density = Utils.getDensity(mContext);
		WindowManager.LayoutParams lay = mWindow.getAttributes();
		// 300 dp scaled by Utils.getDensity; for example, a factor of 3.0 gives 900 pixels.
		lay.width = (int) (DEFAULT_WIDTH * density);
		lay.gravity = Gravity.CENTER;
		// 初始化dialog的属性
		mAlertDialog.setCanceledOnTouchOutside(false);
		mAlertDialog.setCancelable(false);

		int BtnIdContinue = mContext.getResources().getIdentifier(
				"alert_dialog_btn_continue", "id", mContext.getPackageName());
		int BtnIdClose = mContext.getResources().getIdentifier(
				"alert_dialog_btn_close", "id", mContext.getPackageName());
		// 获取按钮控件
		mBtnNegative = (Button) mWindow.findViewById(BtnIdContinue);
		mBtnPositive = (Button) mWindow.findViewById(BtnIdClose);
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		// The title view is looked up on each call, so setTitle works at any time after
		// construction.
		int titleId = mContext.getResources().getIdentifier(
				"alert_dialog_tv_titile", "id", mContext.getPackageName());
		TextView tvTitle = (TextView) mWindow.findViewById(titleId);
		tvTitle.setText(title);
	}

	/**
	 * 设置内容
	 * 
	 * @param message
	 */
	public void setMessage(String message) {
		int messageId = mContext.getResources().getIdentifier(
				"alert_dialog_tv_message", "id", mContext.getPackageName());
		TextView tvMessage = (TextView) mWindow.findViewById(messageId);
		tvMessage.setText(message);
	}

	/**
	 * 设置按钮以及监听器
	 * 
	 * @param text
	 * @param onClick
	 */
	public void setPositiveButton(String text, View.OnClickListener onClick) {
		mBtnPositive.setText(text);
		mBtnPositive.setOnClickListener(onClick);
	}

	/**
	 * 设置按钮以及监听器
	 * 
	 * @param text
	 * @param onClick
	 */
	public void setNegativeButton(String text, View.OnClickListener onClick) {
		mBtnNegative.setText(text);
		mBtnNegative.setOnClickListener(onClick);
		mBtnNegative.setVisibility(View.VISIBLE);
	}

	// 显示
	public void show() {
		if (!mAlertDialog.isShowing()) {
			mAlertDialog.show();
		}
	}

	// 取消
	public void dimiss() {
		if (mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
			// Because the negative button is hidden here, each later show needs setNegativeButton
			// again to bring it back.
			mBtnNegative.setVisibility(View.GONE);
		}
	}

	// 是否显示
	public boolean isShow() {
		return mAlertDialog.isShowing();
	}
}
