/*
 * Collects a password for an account identified by the phone number and verification code passed
 * in the fragment arguments, and submits them as a registration. A click on the submit button
 * starts RegisterThread. It shows a blocking LoadingDialog, sends the request off the UI thread,
 * and parses the JSON reply back on the UI thread. When the state is "1" it copies the returned
 * user fields into the static Constant fields, stores the credentials through UserLoginInfoDao,
 * reports success through LoginService and finishes the host activity; other outcomes only show a
 * toast. The back icon and the normal-registration link hand control back to the host through
 * iCallback.
 */
package com.yx19196.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yx19196.base.Constant;
import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.bean.LoginResponseVo;
import com.yx19196.bean.UserLoginInfoVo;
import com.yx19196.db.UserLoginInfoDao;
import com.yx19196.service.LoginHttpRequest;
import com.yx19196.service.LoginService;
import com.yx19196.utils.Utils;
import com.yx19196.widget.LoadingDialog;

/**
 * 设置密码fragment
 */
public class YXRegisterByPhoneFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Single shared instance reused by every getInstance call.
	 */
	private static YXRegisterByPhoneFragment fragment;
	private Button toRegisterFast;
	private ImageView regist_back;
	private TextView tv_regist_normal;
	private View view;
	private EditText pwdText2;
	private String mPhone;
	private String mCode;

	private UserLoginInfoDao mUserInfoDao;
	private LoadingDialog mLoadingDialog;

	/**
	 * Creates the instance only once and then overwrites its argument bundle. dialogRegister reads
	 * that bundle to fill mPhone and mCode.
	 */
	public static YXRegisterByPhoneFragment getInstance(Bundle args) {
		if (fragment == null) {
			fragment = new YXRegisterByPhoneFragment();
		}
		fragment.setArguments(args);
		return fragment;
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Layouts and view ids are looked up by name at run time through getIdentifier rather than
		// R constants; a name missing from the host package yields 0.
		int resourceId = getResources().getIdentifier("yl_reg_set_pwd",
				"layout", context.getPackageName());
		view = inflater.inflate(resourceId, container, false);
		mLoadingDialog = new LoadingDialog(context);
		// Not cancelable, so the user cannot dismiss the progress dialog while the request is
		// pending; onPostExecute dismisses it.
		mLoadingDialog.setCancelable(false);
		mUserInfoDao = new UserLoginInfoDao(context);
		dialogRegister();
		return view;
	}

	// 注册dialog View
	private void dialogRegister() {
		pwdText2 = (EditText) view.findViewById(getResources().getIdentifier(
				"loginpassword2", "id", context.getPackageName()));
		toRegisterFast = (Button) view.findViewById(getResources()
				.getIdentifier("login2", "id", context.getPackageName()));
		toRegisterFast.setOnClickListener(this);
		regist_back = (ImageView) view.findViewById(getResources()
				.getIdentifier("regist_back", "id", context.getPackageName()));
		regist_back.setOnClickListener(this);
		tv_regist_normal = (TextView) view.findViewById(getResources()
				.getIdentifier("tv_regist_normal", "id",
						context.getPackageName()));
		tv_regist_normal.setOnClickListener(this);

		// The arguments must hold "phone" and "code". They are read here when the view is created,
		// so a later argument change takes effect only on the next onCreateView.
		Bundle args = getArguments();
		mPhone = args.getString("phone");
		mCode = args.getString("code");
	}

	@Override
	public void onClick(View v) {

		// The submit button is matched by resource id, while the other two views are matched by
		// reference. The three checks are independent ifs, each for a different view.
		int toRegisterFastId = getResources().getIdentifier("login2", "id",
				context.getPackageName());

		if (v == regist_back) {
			iCallback.returnLoginXML();
		}

		if (v == tv_regist_normal) {
			iCallback.registerAction(2, null);
		}
		if (v.getId() == toRegisterFastId) {
			// A password that is empty or only whitespace shows a prompt and sends no request.
			// Otherwise each click starts a new task.
			if (pwdText2.getText().toString() == null
					|| pwdText2.getText().toString().trim().equals("")) {
				Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
			} else {
				new RegisterThread().execute();
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Runs one registration request: dialog setup in onPreExecute, the network call in
	 * doInBackground, and result handling back on the UI thread.
	 */
	private class RegisterThread extends
			AsyncTask<String, String, HttpPostResultVo> {
		/**
		 * Kept on the task so onPostExecute stores the same name and password that were sent.
		 */
		private String userName, userPassword;

		@Override
		protected void onPreExecute() {
			mLoadingDialog.setMessage("注册中,请稍候...");
			mLoadingDialog.show();
		}

		@Override
		protected HttpPostResultVo doInBackground(String... params) {
			userName = mPhone;
			// The password is trimmed before sending, e.g. " abc " is registered and saved as
			// "abc".
			userPassword = pwdText2.getText().toString().trim();
			return LoginHttpRequest.getInstance()
					.toRegister(userName, userPassword, mCode, context, true);
		}

		@Override
		protected void onPostExecute(HttpPostResultVo result) {
			super.onPostExecute(result);
			// Dismissed first, so the dialog closes whichever branch follows.
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}

			// Only a transport-level success is parsed; any other code shows the result content
			// itself as the message.
			if (result.getResultCode() == YXHttpPost.SUCCESS) {
				Gson gson = new Gson();
				LoginResponseVo resultVo = null;
				// A parse exception is swallowed and leaves resultVo null, which falls through to
				// the network-error toast below.
				try {
					resultVo = gson.fromJson(result.getResultContent(),
							LoginResponseVo.class);
				} catch (Exception e) {
				}
				if (null != resultVo) {
					Intent resultIntent = new Intent();
					// A state of "1" means the server accepted the registration; any other value
					// is reported through the reply's error message.
					if (resultVo.getState().equals("1")) {
						Toast.makeText(context, "恭喜您,注册成功!",
								Toast.LENGTH_SHORT).show();

						// These static fields make the new session visible elsewhere, e.g.
						// YxFloatView treats a non-empty USERNAME as logged in.
						Constant.USERNAME = resultVo.getUsername();
						Constant.GAMENAME = resultVo.getGamename();
						Constant.GAMEID = resultVo.getGameId19196();
						Constant.GAMETOKEN = resultVo.getGameToken();

						UserLoginInfoVo users = new UserLoginInfoVo();
						users.setUserName(userName);
						users.setPassWord(userPassword);

						// Credentials are written twice: saveData on a fresh DAO, and an insert on
						// the fragment's DAO of a full record carrying the login time, token and
						// token time.
						UserLoginInfoDao infoDao = new UserLoginInfoDao(context);
						infoDao.saveData(userName, userPassword);

						String lastLoginTime = Utils.getCurrentTime();
						users.setLastLoginTime(lastLoginTime);
						users.setToken(resultVo.getToken());
						users.setTokenTime(lastLoginTime);
						mUserInfoDao.insert(users);
						resultIntent
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						resultIntent.putExtra("state", "success");
						resultIntent.putExtra("userName",
								resultVo.getUsername());
						resultIntent.putExtra("token", resultVo.getToken());
						// Reports the outcome to the login service with state, user name and token
						// extras before closing the host activity.
						LoginService.getInstance().registerCallback(context,
								resultIntent);// 注册成功回调接口
						getActivity().finish();
					} else {
						// On a rejected registration the fragment stays open so the user can
						// retry, while the callback still receives state "fail".
						Toast.makeText(context, resultVo.getErrcMsg(),
								Toast.LENGTH_SHORT).show();
						resultIntent
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						resultIntent.putExtra("state", "fail");
						LoginService.getInstance().registerCallback(context,
								resultIntent);// 注册失败回调接口
					}
				} else {
					Toast.makeText(context, "注册失败，请检查网络是否正常，稍后重试！",
							Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(context, result.getResultContent(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
