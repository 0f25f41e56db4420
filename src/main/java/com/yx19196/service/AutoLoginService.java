/*
 * Logs in again with a saved username and password. doAutoOtherLogin runs LoginHttpRequest.toLogin
 * in an AsyncTask behind a loading dialog, then parses the JSON reply with Gson. When the reply's
 * state is "1", it stores the game name and id in Constant, inserts a user record with the token
 * and the remember and auto-login flags set, and passes the user name and tokens to
 * LoginService.loginCallback. A rejected login shows a toast and opens YXLoginAndRegActivity two
 * seconds later; network or parse failures only show a toast.
 */
package com.yx19196.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yx19196.activity.YXLoginAndRegActivity;
import com.yx19196.base.Constant;
import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.bean.LoginResponseVo;
import com.yx19196.bean.UserLoginInfoVo;
import com.yx19196.callback.ILoginDispatcherCallback;
import com.yx19196.callback.IRegisterDispatcherCallback;
import com.yx19196.db.UserLoginInfoDao;
import com.yx19196.utils.Utils;
import com.yx19196.widget.LoadingDialog;

/**
 * 自动登录服务
 */
public class AutoLoginService {

	private Context mContext;

	private UserLoginInfoDao mUserInfoDao;

	String mUserName;// 用户名

	String mPassWord;// 密码

	private LoadingDialog mLoadingDialog;// 加载对话框

	/**
	 * Set only by the constructor that takes a UserLoginInfoVo.
	 */
	private UserLoginInfoVo mUser;
	
	private ILoginDispatcherCallback loginCallback;

	private IRegisterDispatcherCallback registerCallback;

	public AutoLoginService(String userName, String passWord, Context context,
			 ILoginDispatcherCallback loginCallback,
			 IRegisterDispatcherCallback registerCallback
			) {
		this.mUserName = userName;
		this.mPassWord = passWord;
		this.mContext = context;
		mUserInfoDao = new UserLoginInfoDao(mContext);
		this.loginCallback=loginCallback;
		this.registerCallback=registerCallback;
	}

	/**
	 * user must be non-null; its name and password are copied into mUserName and mPassWord.
	 */
	public AutoLoginService(UserLoginInfoVo user, Context context,
			ILoginDispatcherCallback loginCallback,
			IRegisterDispatcherCallback registerCallback
			
			) {
		this.mUser = user;
		this.mUserName = user.getUserName();
		this.mPassWord = user.getPassWord();
		this.mContext = context;
		mUserInfoDao = new UserLoginInfoDao(mContext);
		this.loginCallback=loginCallback;
		this.registerCallback=registerCallback;
	}

	public void doAutoOtherLogin() {
		// Each call creates a new task. AsyncTask requires execute to be called from the main
		// thread.
		new autoOtherLoginThread().execute();
	}

	/*
	 * 异步类执行登录，并返回信息
	 */
	private class autoOtherLoginThread extends
			AsyncTask<String, String, HttpPostResultVo> {

		@Override
		protected void onPreExecute() {
			// The dialog is created and shown only on the first run of this instance; later runs
			// reuse the existing field without showing it.
			if (null == mLoadingDialog) {
				mLoadingDialog = new LoadingDialog(mContext);
				mLoadingDialog.setMessage("正在登录,请稍候...");
				mLoadingDialog.show();
			}
		}

		@Override
		protected HttpPostResultVo doInBackground(String... params) {
			// Runs on a background thread and blocks on the network; a null return is handled in
			// onPostExecute.
			return LoginHttpRequest.getInstance().toLogin(mUserName, mPassWord,
					mContext);
		}

		@Override
		protected void onPostExecute(final HttpPostResultVo result) {
			super.onPostExecute(result);
			// Dismissed before any branch, so every outcome closes the dialog shown in
			// onPreExecute.
			mLoadingDialog.dismiss();
			if (result != null
					&& result.getResultCode() == YXHttpPost.SUCCESS) {
				LoginResponseVo resultVo = null;
				Gson gson = new Gson();
				// If Gson fails to parse, resultVo stays null and the network error toast below is
				// shown.
				try {
					resultVo = gson.fromJson(result.getResultContent(),
							LoginResponseVo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (resultVo != null) {
					if (resultVo.getState().equals("1")) {
						// 保存当前游戏信息
						Constant.GAMENAME = resultVo.getGamename();
						Constant.GAMEID = resultVo.getGameId19196();
					
						// 将用户的信息保存起来
						UserLoginInfoVo user=new UserLoginInfoVo();
						user.setUserName(mUserName);
						user.setPassWord(mPassWord);
						user.setRemberPass(1);
						user.setAutoLogin(1);
						// One timestamp is used for both the last login time and the token time.
						String time=Utils.getCurrentTime();
						user.setLastLoginTime(time);
						user.setToken(resultVo.getToken());
						user.setTokenTime(time);
						mUserInfoDao.insert(user);
						
						// The intent only carries values to loginCallback; it is never started.
						Intent mIntent= new Intent();
						mIntent.putExtra("userName", resultVo.getUsername());
						mIntent.putExtra("gameToken", resultVo.getGameToken());
						mIntent.putExtra("token", resultVo.getToken());
						mIntent.putExtra("state", "success");
						LoginService.getInstance().loginCallback(mContext,mIntent );

					} else {
						if (mLoadingDialog.isShowing()) {
							mLoadingDialog.dismiss();
						}
						// 登录信息有误
						Toast.makeText(mContext, "自动登录信息有误，请重新登录！",
								Toast.LENGTH_LONG).show();
						// onPostExecute runs on the main thread, so this Handler posts there; the
						// login screen opens 2000 ms later with the user name in cursorName and
						// flag false.
						Handler localHandler = new Handler();
						localHandler.postDelayed(new Runnable() {
							public void run() {
								Intent intent = new Intent();
								intent.setClass(mContext,
										YXLoginAndRegActivity.class);
								intent.putExtra("cursorName", mUserName);
								intent.putExtra("flag", false);
								mContext.startActivity(intent);
							}
						}, 2000L);
					}
				} else {
					Toast.makeText(mContext, "登陆异常，请检查网络是否正常，稍后重试！",
							Toast.LENGTH_LONG).show();
				}
			} else {
				// A failed request shows the server's result content; a null result shows the
				// generic network message.
				Toast.makeText(mContext, result != null ? result.getResultContent()
						: "登陆异常，请检查网络是否正常，稍后重试！",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 用户登录信息保存
	 * 
	 * @param userInfo
	 *            用户登录信息
	 */
	private void saveLoginUser(UserLoginInfoVo userInfo) {

		// 将密码保存起来
		UserLoginInfoDao mUserInfoDao = new UserLoginInfoDao(mContext);
		// The record is updated from userInfo, then saveData stores this service's own mUserName
		// and mPassWord, not the values in userInfo.
		mUserInfoDao.update(userInfo);
		mUserInfoDao.saveData(mUserName, mPassWord);
	}
}
