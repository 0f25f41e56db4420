/*
 * Base class for the floating-window pages. onCreate prepares a loading dialog that cannot be
 * cancelled, and the overridden setContentView binds the title bar so that back and close both
 * finish the page. ShowToast reuses a single Toast. Subclasses must call setContentView before
 * setTitle or before touching mTopBack and mTopClose, which stay null until then.
 */
package com.yx19196.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yx19196.widget.LoadingDialog;

/**
 * 悬浮窗各页面的基类: 标题栏(win_title, win_back, win_close), 加载框和提示
 */
public abstract class FloatBaseActivity extends Activity {

	protected Context context;
	protected TextView mTopTitle;
	protected ImageView mTopBack;
	protected ImageView mTopClose;
	private LoadingDialog mLoadingDialog;
	private Toast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		mLoadingDialog = new LoadingDialog(this);
		// Neither back nor a touch outside closes the dialog, so only dismissLoading hides it.
		mLoadingDialog.setCancelable(false);
		mLoadingDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 设置布局后绑定标题栏, 返回和关闭都结束本页
	 */
	@Override
	public void setContentView(int layoutResID) {
		// The layout must contain win_title, win_back and win_close; a missing back or close view
		// makes the setOnClickListener calls below throw.
		super.setContentView(layoutResID);
		mTopTitle = (TextView) findViewById(getResources().getIdentifier("win_title", "id", getPackageName()));
		mTopBack = (ImageView) findViewById(getResources().getIdentifier("win_back", "id", getPackageName()));
		mTopClose = (ImageView) findViewById(getResources().getIdentifier("win_close", "id", getPackageName()));
		View.OnClickListener finishListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		mTopBack.setOnClickListener(finishListener);
		mTopClose.setOnClickListener(finishListener);
	}

	/**
	 * 标题栏文字
	 */
	public void setTitle(String title) {
		mTopTitle.setText(title);
	}

	/**
	 * 显示toast
	 */
	public void ShowToast(final String text) {
		// Null or empty text is ignored.
		if (!TextUtils.isEmpty(text)) {
			// Posting to the UI thread lets worker threads call this. Reusing mToast replaces the
			// shown text instead of queueing another toast.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mToast == null) {
						mToast = Toast.makeText(FloatBaseActivity.this, text, Toast.LENGTH_LONG);
					} else {
						mToast.setText(text);
					}
					mToast.show();
				}
			});
		}
	}

	public void showLoading(String msg) {
		// If the dialog is already showing, the new message is not applied.
		if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
			mLoadingDialog.setMessage(msg);
			mLoadingDialog.show();
		}
	}

	public void dismissLoading() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Closes a dialog that is still open before the activity goes away.
		dismissLoading();
		super.onDestroy();
	}
}
