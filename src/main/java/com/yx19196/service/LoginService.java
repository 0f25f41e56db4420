/*
 * Coordinates the account flow: login, automatic login from a saved file, logout, account
 * switching and exit, and routes results to caller-supplied callbacks. toLogin and switchAccout
 * store the context and three callbacks in the single shared instance, and loginCallback,
 * registerCallback and switchCallback later forward to those stored fields, so one of these entry
 * points must run first. A successful login first shows a switch-account dialog. Only if the user
 * does not choose to switch are the global Constant session fields set, the caller's login
 * callback invoked and voucher and notice threads started. Logout and exit clear those globals,
 * and exit also stops AppStatusService and ends the process.
 */
package com.yx19196.service;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.yx19196.activity.YXLoginAndRegActivity;
import com.yx19196.activity.fragment.YXLoginFragment;
import com.yx19196.base.Constant;
import com.yx19196.bean.UserLoginInfoVo;
import com.yx19196.callback.IAccountSwitchCallback;
import com.yx19196.callback.IExitDispatcherCallback;
import com.yx19196.callback.ILoginDispatcherCallback;
import com.yx19196.callback.IRegisterDispatcherCallback;
import com.yx19196.db.UserLoginInfoDao;
import com.yx19196.handler.NoticeHandler;
import com.yx19196.handler.NoticeThread;
import com.yx19196.handler.VoucherListHandler;
import com.yx19196.handler.VoucherListThread;
import com.yx19196.widget.ExitLoginDialog;
import com.yx19196.widget.SwitchAccoutDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginService {

	/**
	 * Created lazily without locking; it keeps the last context and callbacks handed to it, which
	 * later calls depend on.
	 */
	private static LoginService instance;

	private Context mContext;

	private ILoginDispatcherCallback loginCallback;

	private IRegisterDispatcherCallback registerCallback;
	
	private IAccountSwitchCallback switchCallback;
	private IExitDispatcherCallback exitCallback;
	private UserLoginInfoDao userDao;

	/**
	 * Credentials read from the saved auto-login JSON and handed to autoOtherLogin.
	 */
	private String cUserName;
	private String cPassWord;

	private LoginService() {
	}

	public static LoginService getInstance() {
		if (instance == null)
			instance = new LoginService();
		return instance;
	}

	/**
	 * 每次登录先判断是否需要自动登录 , 若不需要 则弹出登录框
	 **/
	public void toLogin(Context context,
			ILoginDispatcherCallback loginIDispatcherCallback,
			IRegisterDispatcherCallback registerIDispatcherCallback,
			IAccountSwitchCallback accountSwitchCallback) {
		this.mContext = context;
		this.loginCallback = loginIDispatcherCallback;
		this.registerCallback = registerIDispatcherCallback;
		this.switchCallback = accountSwitchCallback;
		userDao = new UserLoginInfoDao(context);
		// Auto-login happens only when the file kept by YXLoginFragment exists and its isAuto flag
		// is true; otherwise the login screen opens.
		if (YXLoginFragment.file.exists() && YXLoginFragment.isAuto == true) {
			userDao = new UserLoginInfoDao(context);
			String jsonText = userDao.readData2();
			try {
				JSONObject jsonObject = new JSONObject(jsonText);
				// Both keys must be present; a missing key makes get throw JSONException, which
				// falls back to the login screen instead of auto-login.
				cUserName = (String) jsonObject.get("username");
				cPassWord = (String) jsonObject.get("password");
			} catch (JSONException e) {
				Log.i("解析失败 ", "error");
				normalLogin(mContext);
				return;
			}
			autoOtherLogin(cUserName, cPassWord);
		} else {
			normalLogin(mContext);
		}

	}

	/**
	 * 注销主要是清除数据库中保存用户信息
	 * 
	 * @param context
	 */
	public void logout(Context context) {
		this.mContext = context;
		Constant.USERNAME = "";
		Constant.TOKEN = "";
		Constant.GAMETOKEN = "";
		// Removing the file makes the exists() check in toLogin fail, so the next login shows the
		// login screen.
		YXLoginFragment.file.delete();
		UserLoginInfoDao userDao = new UserLoginInfoDao(context);
		// Only the first record returned for argument 1 is changed. Its password, token, token
		// time and auto-login flag are reset and saved back, while the row itself stays.
		if (userDao.getUserLoginInfo(1).size() > 0) {
			UserLoginInfoVo lo = userDao.getUserLoginInfo(1).get(0);
			lo.setPassWord("");
			lo.setToken("");
			lo.setAutoLogin(0);
			lo.setTokenTime("");
			userDao.update(lo);
		}
	}

	/**
	 * 自动登录
	 */
	public void autoOtherLogin(String name, String pwd) {
		// AutoLoginService receives the stored context and callbacks, so toLogin must have set
		// them before this runs.
		AutoLoginService autoLogin = new AutoLoginService(name, pwd,
				this.mContext, loginCallback, registerCallback);
		autoLogin.doAutoOtherLogin();
	}

	/**
	 * 正常的登入方式
	 */
	public void normalLogin(Context context) {
		Intent intent = new Intent();
		intent.putExtra("flag", false);
		intent.setClass(context, YXLoginAndRegActivity.class);
		// Needed because the context may not be an Activity, and Android requires a new task when
		// starting an activity from such a context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 退出事件
	 * @param context 
	 * @param exitCallback
	 */
	public void exit(final Context context,
			IExitDispatcherCallback exitCallback) {
		mContext = context;
		this.exitCallback = exitCallback;
		final ExitLoginDialog exitDialog = new ExitLoginDialog(mContext);
		// Order on confirm: turn off the AppStatusService flag and stop the service, then build a
		// home intent marked exit=success and hand it to the caller's callback before starting it.
		// After that the dialog is dismissed, the home screen launched, the session globals
		// cleared and the process ended.
		exitDialog.setExit(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 清除用户数据
				AppStatusService.open  = false;
				//关闭AppStatusService服务
				final Intent mIntent = new Intent(context,
						AppStatusService.class);
				context.stopService(mIntent);
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setAction(Intent.ACTION_MAIN);
				intent.putExtra("exit", "success");
				exitCallback(context, intent);
				exitDialog.dimiss();
				context.startActivity(intent);
				Constant.USERNAME = "";
				Constant.GAMENAME = "";
				Constant.TOKEN = "";
				Constant.GAMETOKEN="";
				Constant.GAMEID = "";
				// Terminates the process at once, so nothing after this listener runs.
				System.exit(0);
			}
		});
		// 显示退出对话框
		exitDialog.show();
	}

	/**
	 * 退出流程的 回调方法
	 * 
	 * @param context
	 * @param intent
	 */
	public void exitCallback(Context context, Intent intent) {
		// Relies on exit having stored the callback first.
		exitCallback.onExit(context, intent);
	}

	/**
	 * 正常 登录 流程的 回调方法 调用用户传入的 ILoginDispatcherCallback 的 onFinish() 方法对登录结果做处理
	 */
	public void loginCallback(Context context, Intent intent) {
		// A missing or empty state produces no callback at all. "success" goes through the switch
		// dialog, and any other state goes straight to the caller with the stored mContext rather
		// than the context argument.
		String state = intent.getStringExtra("state");
		if (!TextUtils.isEmpty(state)) {
			if (state.equals("success")) {

				showSwitchDialog(intent);
			} else {
				loginCallback.onFinished(mContext, intent);
			}

		}

	}

	/**
	 * 注册 流程的 回调方法 调用用户传入的 IRegisterDispatcherCallback 的 onFinish() 方法对注册结果做处理
	 * 
	 * @param context
	 * @param intent
	 */
	public void registerCallback(Context context, Intent intent) {
		// Forwards to the callback stored by toLogin or switchAccout.
		registerCallback.onFinished(context, intent);
	}

	/**
	 * 切换 流程的 回调方法 调用用户传入的 IAccountSwitchCallback 的 onSwitch() 方法对切换 结果做处理
	 * 
	 * @param context
	 * @param intent
	 */
	public void switchCallback(Context context, Intent intent) {
		// Forwards to the callback stored by toLogin or switchAccout.
		switchCallback.onSwitch(context, intent);
	}
	
	
	/**
	 * uName and the intent are captured here so the dismiss listener can still finish the login
	 * with the same values later.
	 */
	private void showSwitchDialog(final Intent intent) {
		
		final String uName=intent.getStringExtra("userName");
		final SwitchAccoutDialog switchDialog = new SwitchAccoutDialog(
				mContext);
		switchDialog.setUserName(uName);
		switchDialog.addOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchDialog.dimiss();
				// Marks the dialog as switched so the dismiss listener skips completing this
				// login, then reopens the login screen for another account.
				switchDialog.setIsSwitchAccount(true);
				normalLogin(mContext);
			}
		});
		switchDialog.show(2000);
		switchDialog.setDimssListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Runs only when the dialog closes without the switch button. Then the login is
				// committed to the global Constant fields, the caller is notified, and vouchers
				// and notices for uName are loaded on new threads.
				if (switchDialog.isSwitchAccount() != true){
					Constant.USERNAME= intent.getStringExtra("userName");
					Constant.TOKEN= intent.getStringExtra("token");
					Constant.GAMETOKEN= intent.getStringExtra("gameToken");
					loginCallback.onFinished(mContext, intent);
					VoucherListHandler voucherListHandler = new VoucherListHandler(
							mContext);
					VoucherListThread vouListThread = new VoucherListThread(
							mContext, voucherListHandler);
					vouListThread.start();

					
					NoticeHandler noticeHandler= new NoticeHandler(mContext);
					NoticeThread noticeThread=new NoticeThread(mContext,noticeHandler,uName);
				    noticeThread.start();
				}
			}
		});
	}

	/**
	 * 切换流程，用于切换 游戏账号
	 * 
	 * @param context
	 * @param loginCallbak
	 * @param registerCallback
	 * @param switchCallback
	 */
	public void switchAccout(Context context,
			ILoginDispatcherCallback loginCallbak,
			IRegisterDispatcherCallback registerCallback,
			IAccountSwitchCallback switchCallback) {
		// Unlike toLogin this clears the session globals and always opens the login screen, with
		// no auto-login check, after replacing the stored callbacks.
		mContext = context;
		Constant.USERNAME = "";
		Constant.TOKEN = "";
		Constant.GAMETOKEN="";
		Intent intent = new Intent();
		intent.putExtra("flag", false);
		intent.setClass(context, YXLoginAndRegActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		loginCallback = loginCallbak;
		this.registerCallback = registerCallback;
		this.switchCallback = switchCallback;
		context.startActivity(intent);

	}

}
