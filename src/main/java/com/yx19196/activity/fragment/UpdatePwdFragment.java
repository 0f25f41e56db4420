/*
 * Lets a user set a new password for the account named by the "userName" argument. A click on
 * confirm trims the input and checks that it is 6 to 20 characters. An AsyncTask then submits it
 * through FindPwdHttpRequest. When the server answers with state "1", the credentials are saved
 * through UserLoginInfoDao, LoginService logs in again with them, and the host activity finishes.
 * Other clicks are forwarded to the inherited iCallback. One instance is shared through a static
 * field, which onDestroy clears.
 */
package com.yx19196.activity.fragment;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.BaseResponse;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.bean.UserLoginInfoVo;
import com.yx19196.db.UserLoginInfoDao;
import com.yx19196.service.FindPwdHttpRequest;
import com.yx19196.service.LoginService;
import com.yx19196.utils.Utils;

public class UpdatePwdFragment extends BaseFragment implements View.OnClickListener {
	private TextView tv_regist_normal;
	private Button mBtnConfirm;
	private EditText mEtPassWord;
	private static UpdatePwdFragment fragment;
	private ImageView back;
	private View view;
	private FindPwdHttpRequest mFindPwdService;
	private Gson mGson;
	private String mUserName;
	private String mUpdatePwd;

	/**
	 * Returns the shared instance if one exists and replaces its arguments on every call. The
	 * bundle must carry "userName" for initData.
	 */
	public static UpdatePwdFragment getInstance(Bundle bundle) {
		if (fragment == null) {
			fragment = new UpdatePwdFragment();
		}
		fragment.setArguments(bundle);
		return fragment;

	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		int resource = getResources().getIdentifier("yl_reset_pwd", "layout", context.getPackageName());
		view = inflater.inflate(resource, container, false);
		initView();
		initData();
		mGson = new Gson();
		return view;
	}

	private void initData() {
		// getArguments must not be null here, so callers must go through getInstance with a
		// bundle.
		mUserName = getArguments().getString("userName");
		mFindPwdService = new FindPwdHttpRequest(getActivity());
	}

	private void initView() {
		int btnConfirm = view.getResources().getIdentifier("update_btn_pwd", "id", context.getPackageName());
		int etPassWord = view.getResources().getIdentifier("update_pwd_et_pwd", "id", context.getPackageName());
		tv_regist_normal = (TextView) view
				.findViewById(getResources().getIdentifier("tv_regist_normal", "id", context.getPackageName()));
		tv_regist_normal.setOnClickListener(this);
		back = (ImageView) view.findViewById(getResources().getIdentifier("iv_back", "id", context.getPackageName()));
		back.setOnClickListener(this);
		mBtnConfirm = (Button) view.findViewById(btnConfirm);
		mBtnConfirm.setOnClickListener(this);
		mEtPassWord = (EditText) view.findViewById(etPassWord);
	}

	@Override
	public void onClick(View v) {
		// The checks are separate ifs, but a clicked view matches at most one of them.
		if (v == tv_regist_normal) {
			iCallback.registerAction(2, null);
		}
		if (v == back) {
			iCallback.returnLoginXML();
		}
		if (v == mBtnConfirm) {
			updatePwd();
		}
	}

	private void updatePwd() {
		// The input is trimmed first, so "  abc123 " is checked and sent as "abc123".
		mUpdatePwd = mEtPassWord.getText().toString().trim();
		if (TextUtils.isEmpty(mUpdatePwd)) {
			ShowToast("请输入确认密码！");
		} else if (validatePassWord(mUpdatePwd)) {
			new AsyncTask<Void, Integer, HttpPostResultVo>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					showLoading("正在提交...");
				}

				@Override
				protected HttpPostResultVo doInBackground(Void... params) {
					HttpPostResultVo result = null;
					try {
						result = mFindPwdService.updatePwd(mUserName, mUpdatePwd);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					return result;
				}

				@Override
				protected void onPostExecute(HttpPostResultVo result) {
					dismissLoading();
					if (result != null && result.getResultCode() == YXHttpPost.SUCCESS) {
						BaseResponse response = null;
						try {
							response = mGson.fromJson(result.getResultContent(), BaseResponse.class);
						} catch (Exception e) {
						}
						if (response != null) {
							// Order on success: store the credentials, log in again, write a fresh
							// login row, show a toast, then finish the activity.
							if (response.getState().equals("1")) {
								UserLoginInfoDao info = new UserLoginInfoDao(getActivity());
								info.saveData(mUserName, mUpdatePwd);
								LoginService.getInstance().autoOtherLogin(mUserName, mUpdatePwd);
								updateUserDb();
								ShowToast("修改密码成功！");
								getActivity().finish();
							} else {
								ShowToast(response.getErrcMsg());
							}
						} else {
							ShowToast("修改密码失败，请检查网络是否正常，稍后重试！");
						}
					} else if (result != null) {
						ShowToast(result.getResultContent());
					} else {
						ShowToast("修改密码失败，请检查网络是否正常，稍后重试！");
					}
					super.onPostExecute(result);
				}
			}.execute();
		}
	}

	/**
	 * Inserts a login record with the new password, an empty token and token time, and the current
	 * time as the last login.
	 */
	private void updateUserDb() {
		UserLoginInfoVo user = new UserLoginInfoVo();
		user.setUserName(mUserName);
		user.setPassWord(mUpdatePwd);
		user.setToken("");
		user.setTokenTime("");
		user.setLastLoginTime(Utils.getCurrentTime());
		UserLoginInfoDao dao = new UserLoginInfoDao(getActivity());
		dao.insert(user);
	}

	private boolean validatePassWord(String passWord) {
		if (TextUtils.isEmpty(passWord)) {
			ShowToast("请输入密码!");
		}
		// The bounds are inclusive: 5 characters fails, 6 and 20 pass, and 21 fails.
		if (passWord.length() < 6 || passWord.length() > 20) {
			ShowToast("密码为6-20位数字或字母!");
			return false;
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the static field makes the next getInstance build a new fragment instead of
		// returning a destroyed one.
		fragment = null;
	}
}
