/*
 * Wraps an AlertDialog that shows a welcome bar with the user name and a switch button, then
 * dismisses itself after a delay. The isSwitchAccount flag is kept for the dismiss listener to
 * read, so it can tell a switch request from a timeout.
 */
package com.yx19196.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.yx19196.utils.OftenTools;

/**
 * 登录成功后顶部的欢迎横幅, 显示一段时间后自动关闭; 其间可点击切换账号
 */
public class SwitchAccoutDialog {
	private Context mContext;
	private AlertDialog mDialog;
	private View view;
	private TextView mTvUserName;
	private Button mBtnSwitch;
	private boolean isSwitchAccount = false;
	/**
	 * new Handler() binds to the looper of the constructing thread. The dialog must therefore be
	 * built on a thread that has one, normally the main thread, and the auto-dismiss runs there.
	 */
	private Handler mHandler = new Handler();

	public SwitchAccoutDialog(Context context) {
		mContext = context;
		mDialog = new AlertDialog.Builder(mContext, OftenTools.getResourceId(mContext, "WarnInfoStyle", "style")).create();
		view = LayoutInflater.from(mContext).inflate(OftenTools.getResourceId(mContext, "yl_switch_account", "layout"), null);
		mTvUserName = (TextView) view.findViewById(OftenTools.getResourceId(mContext, "tv_switch_username", "id"));
		mBtnSwitch = (Button) view.findViewById(OftenTools.getResourceId(mContext, "btn_switch_account", "id"));
		// Not cancelable, so the back key and outside taps leave it up; only the timer or dimiss
		// closes it.
		mDialog.setCancelable(false);
	}

	public void setUserName(String userName) {
		mTvUserName.setText(userName);
	}

	// 切换账号按钮
	public void addOnClickListener(View.OnClickListener onClickListener) {
		mBtnSwitch.setOnClickListener(onClickListener);
	}

	/**
	 * 显示 ms 毫秒后自动关闭
	 */
	public void show(int ms) {
		// The guard keeps a second show from stacking another timer on the same display.
		if (!mDialog.isShowing()) {
			mDialog.show();
			// AlertDialog 显示时才装入自己的布局, 之后再替换
			mDialog.setContentView(view);
			// Set after setContentView, so the window is pinned to the top centre with the width
			// of its content.
			WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
			params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			mDialog.getWindow().setAttributes(params);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dimiss();
				}
			}, ms);
		}
	}

	public void dimiss() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public void setIsSwitchAccount(boolean isSwitchAccount) {
		this.isSwitchAccount = isSwitchAccount;
	}

	public boolean isSwitchAccount() {
		return isSwitchAccount;
	}

	/**
	 * 关闭(自动或点击)时调用; 系统通过消息调用, 所以点击里先关闭再设置切换标记也来得及
	 */
	public void setDimssListener(DialogInterface.OnDismissListener listener) {
		mDialog.setOnDismissListener(listener);
	}
}
