/*
 * Runs the quick-registration screen: it pre-fills a generated username, checks the input and
 * registers the account on a background task. The RegisterThread AsyncTask shows a loading dialog,
 * sends the name and password through LoginHttpRequest and, on a reply with state "1", fills the
 * Constant fields. It then saves the credentials to the file and the database and reports through
 * LoginService.registerCallback before finishing the activity. Other taps open the agreement text,
 * switch to phone registration or return to the login screen through iCallback.
 */
package com.yx19196.activity.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yx19196.activity.AgreementActivity;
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

import java.io.InputStream;
import java.util.Date;

/**
 * 静默注册fragment
 */
public class YXOneKeyRegisterFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * One shared instance, returned by every getInstance call.
	 */
	static YXOneKeyRegisterFragment fragment;
	private ImageView iv_back;
	private Button toRegisterFast;
	private EditText userText2;
	private EditText pwdText2;
	private CheckBox cb;
	private String loginName = "";
	private LoadingDialog mLoadingDialog;
	private View view;
	private TextView tv_regist_phone;
	private TextView tv_agreement_text;

	private UserLoginInfoDao mUserInfoDao;


	public static YXOneKeyRegisterFragment getInstance() {
		if (fragment == null) {

			fragment = new YXOneKeyRegisterFragment();
		}
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int layoutId = getResources().getIdentifier("yl_regist_normal", "layout", context.getPackageName());
		view = inflater.inflate(layoutId, container, false);
		// The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
		mLoadingDialog = new LoadingDialog(context);
		mLoadingDialog.setCancelable(false);
		mUserInfoDao = new UserLoginInfoDao(context);

		dialogRegister();

		
		return view;
	}

	private void dialogRegister() {
		
		userText2 = (EditText) view.findViewById(getResources().getIdentifier("loginaccount2", "id", context.getPackageName()));
		pwdText2 = (EditText) view.findViewById(getResources().getIdentifier("loginpassword2", "id", context.getPackageName()));
		toRegisterFast = (Button) view.findViewById(getResources().getIdentifier("login2", "id", context.getPackageName()));
		cb = (CheckBox) view.findViewById(getResources().getIdentifier("cb_regist_normal", "id", context.getPackageName()));
		tv_regist_phone = (TextView) view.findViewById(getResources().getIdentifier("tv_regist_normal", "id", context.getPackageName()));
		tv_agreement_text = (TextView) view.findViewById(getResources().getIdentifier("tv_agreement_text", "id", context.getPackageName()));
		iv_back = (ImageView) view.findViewById(getResources().getIdentifier("iv_back", "id", context.getPackageName()));
		tv_agreement_text.setOnClickListener(this);
		tv_regist_phone.setOnClickListener(this);
		toRegisterFast.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		
		// 生成用户名
			String random = Utils.getFormatDateTime(
					new Date(), "yyyyMMddHHmmss");
			// The 14-character timestamp is cut from index 8, leaving its last six digits, HHmmss.
			// At 14:05:09 that gives "140509", so the name is two random characters plus six
			// digits, 8 characters in all, inside the 6–20 limit checked on submit.
			loginName = "" + Utils.getRandomCharacter()
					+ Utils.getRandomCharacter()
					+ random.substring(8, random.length());
			userText2.setText(loginName);
	}

	@Override
	public void onClick(View arg0) {
		// These are separate ifs, not else-ifs, so each check runs against the tapped view.
		int i=arg0.getId();
		if (arg0==tv_agreement_text) {
			// The agreement text is read from the raw resource "yl_agreement" and passed to
			// AgreementActivity under the key "agreement".
			InputStream inputStream = getResources().openRawResource(getResources().getIdentifier("yl_agreement", "raw", context.getPackageName()));
			String text = Utils.getTXT2String(inputStream);
			Bundle bundle = new Bundle();
			bundle.putString("agreement", text);
			Intent intent = new Intent(context, AgreementActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		if (arg0==tv_regist_phone) {
			
			iCallback.commitCodeAction(null);

		}

		if (arg0==iv_back) {
			iCallback.returnLoginXML();

		}
		// The checks run in order and stop at the first failure with a toast: empty name, length
		// 6–20 (on the untrimmed text), letters and digits only, empty password, agreement
		// unchecked. Only input that passes all of them starts a request.
		if (i == getResources().getIdentifier("login2", "id", context.getPackageName())) {
			// 静默注册
			if (userText2.getText().toString() == null
					|| userText2.getText().toString().trim().equals("")) {
				ShowToast("请输入用户名");

			} else if (userText2.getText().toString().length()< 6 || userText2.getText().toString().length() > 20) {
				ShowToast("用户名长度需为6~20位数");

			} else if (!Utils.isWordAndNum(userText2.getText().toString().trim())) {
				ShowToast("用户名必须是字母或者数字");

			} else if (pwdText2.getText().toString() == null
					|| pwdText2.getText().toString().trim().equals("")) {
				ShowToast("请输入密码");

			} else if (!cb.isChecked()) {
				ShowToast("你没有同意协议");
			} else {
				// A new task is created on each valid tap, because an AsyncTask can be executed
				// only once.
				new RegisterThread().execute();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	class RegisterThread extends AsyncTask<String, String, HttpPostResultVo> {

 		/**
 		 * These are set in doInBackground and read again in onPostExecute to build the saved
 		 * record.
 		 */
 		private String userPassword;
		private String userName;

		@Override
		protected void onPreExecute() {
			mLoadingDialog.setMessage("注册中,请稍候...");
			mLoadingDialog.show();
		}

		@Override
		protected HttpPostResultVo doInBackground(String... arg0) {
			// 把用户名密码提交到服务器注册
			userName = userText2.getText().toString().trim();
			userPassword = pwdText2.getText().toString().trim();
			return LoginHttpRequest.getInstance().toRegister(userName, userPassword,null,context,false);
		}

		@Override
		protected void onPostExecute(HttpPostResultVo result) {
			super.onPostExecute(result);
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}

			// The result is used without a null check, and any code other than SUCCESS shows its
			// content as the message.
			if (result.getResultCode()==YXHttpPost.SUCCESS) {

				Gson gson = new Gson();
				LoginResponseVo resultVo = null;
				try {
					resultVo = gson.fromJson(result.getResultContent(),LoginResponseVo.class);
				} catch (Exception e) {
					
				}

				if (resultVo != null) {
					Intent intent = new Intent();
					// State "1" means success. The Constant fields are set from the reply, and the
					// account is saved to the file and inserted through UserLoginInfoDao, the DAO
					// the login screen loads its saved users from.
					if (resultVo.getState().equals("1")) {
						ShowToast("恭喜您,注册成功!");
						//保存数据
						Constant.USERNAME=resultVo.getUsername();
						Constant.GAMENAME= resultVo.getGamename();
						Constant.GAMEID = resultVo.getGameId19196();
						Constant.GAMETOKEN = resultVo.getGameToken();
						UserLoginInfoVo user =new UserLoginInfoVo();
						user.setUserName(userName);
						user.setPassWord(userPassword);

						UserLoginInfoDao info = new UserLoginInfoDao(context);
						info.saveData(userName, userPassword);
						String time = Utils.getCurrentTime();
						user.setLastLoginTime(time);
						user.setToken(resultVo.getToken());
				        user.setTokenTime(time);

						mUserInfoDao.insert(user);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("state", "success");
						intent.putExtra("userName", resultVo.getUsername());
						intent.putExtra("token", resultVo.getToken());
						// Success is reported to LoginService with a CLEAR_TOP intent, and then
						// the host activity is finished.
						LoginService.getInstance().registerCallback(context,intent);
						
					getActivity().finish();
					}else{
						Toast.makeText(context, resultVo.getErrcMsg(), Toast.LENGTH_SHORT).show();

						//返回数据
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("state", "fail");
						// A failure is reported with state "fail", but the activity stays open so
						// the user can try again.
						LoginService.getInstance().registerCallback(context,intent);

					}
				} else {
					ShowToast("注册失败，请检查网络是否正常，稍后重试！");
				}
			} else {
				ShowToast(result.getResultContent());
			}
			
			
		}
		
	}

}
