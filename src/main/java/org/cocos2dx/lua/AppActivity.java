/*
 * Launcher activity for the game. On creation it registers itself with AppInterface, initialises
 * YLGameSDK and starts login, binding the float once login reports state "success". Payment
 * results that arrive through onActivityResult go to PayCallBackhandler, and the back key is
 * handed to the SDK exit flow.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.yx19196.callback.IAccountSwitchCallback;
import com.yx19196.callback.IExitDispatcherCallback;
import com.yx19196.callback.ILoginDispatcherCallback;
import com.yx19196.callback.IRegisterDispatcherCallback;
import com.yx19196.pay.PayCallBackhandler;
import com.yx19196.utils.YLGameSDK;

/**
 * 游戏启动界面: 初始化 SDK 并登录, 登录成功后显示浮点
 */
public class AppActivity extends Activity
{
	private static final String TAG = "AppActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registered first, so script calls through AppInterface find this activity from the
		// start.
		AppInterface.init(this);
		YLGameSDK.initYLsdk(this);
		YLGameSDK.login(this, new ILoginDispatcherCallback()
		{
			@Override
			public void onFinished(Context context, Intent intent)
			{
				Log.i(TAG, "login: " + intent.getStringExtra("state") + " " + intent.getStringExtra("userName"));
				// Only the exact state "success" binds the float; other states, including null,
				// are just logged.
				if ("success".equals(intent.getStringExtra("state")))
				{
					YLGameSDK.bindYxFloat(AppActivity.this);
				}
			}
		}, new IRegisterDispatcherCallback()
		{
			@Override
			public void onFinished(Context context, Intent intent)
			{
				Log.i(TAG, "register: " + intent.getStringExtra("state") + " " + intent.getStringExtra("userName"));
			}
		}, new IAccountSwitchCallback()
		{
			@Override
			public void onSwitch(Context context, Intent intent)
			{
				Log.i(TAG, "switch: " + intent.getStringExtra("state"));
			}
		});
	}

	// 支付 SDK 的结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		PayCallBackhandler.PayResult(requestCode, resultCode, data, this);
	}

	@Override
	public void onBackPressed()
	{
		// super.onBackPressed is not called, so the back key does not finish the activity; closing
		// is left to the exit flow.
		YLGameSDK.exit(this, new IExitDispatcherCallback()
		{
			@Override
			public void onExit(Context context, Intent intent)
			{
				Log.i(TAG, "exit: " + intent.getStringExtra("exit"));
			}
		});
	}
}
