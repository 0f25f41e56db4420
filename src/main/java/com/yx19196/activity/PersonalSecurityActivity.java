/*
 * Binds a phone number to the account in two steps. Both buttons share onClick, which first checks
 * the phone number. The get-code button starts GetCodeTask, which asks the server for a code and,
 * on success, locks the button for a 60 s countdown. The confirm button checks for a six-character
 * code, records the number in mPhone and starts BindPhoneAsyncTask with the user name, number and
 * code. thirdStage swaps the input layout for the done layout and, when the personal center page
 * is set, updates its bound number and status text.
 */
package com.yx19196.activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yx19196.base.FloatBaseActivity;
import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.GetVerifyResponseVo;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.handler.BindPhoneAsyncTask;
import com.yx19196.service.BindPhoneHttpRequest;
import com.yx19196.utils.Utils;

/**
 * 账号安全: 未绑定手机时绑定手机 (输入手机号取验证码, 输入验证码绑定, 显示已绑定)
 */
public class PersonalSecurityActivity extends FloatBaseActivity implements View.OnClickListener {

	private String userName;
	/**
	 * Number last submitted for binding. thirdStage displays this value rather than the text
	 * field, so edits made after pressing confirm are not shown.
	 */
	private String mPhone;
	private EditText etPhone, etCode;
	private Button btnGetCode, btnConfirm;
	private LinearLayout bindLayout, doneLayout;
	private TextView tvDone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("float_personal_security", "layout", getPackageName()));
		setTitle("账号安全");
		mTopBack.setVisibility(View.VISIBLE);
		mTopClose.setVisibility(View.INVISIBLE);
		userName = getIntent().getStringExtra("userName");
		etPhone = (EditText) findViewById(getResources().getIdentifier("et_bind_phone", "id", getPackageName()));
		etCode = (EditText) findViewById(getResources().getIdentifier("et_bind_code", "id", getPackageName()));
		btnGetCode = (Button) findViewById(getResources().getIdentifier("btn_bind_get_code", "id", getPackageName()));
		btnConfirm = (Button) findViewById(getResources().getIdentifier("btn_bind_confirm", "id", getPackageName()));
		bindLayout = (LinearLayout) findViewById(getResources().getIdentifier("ll_bind_phone", "id", getPackageName()));
		doneLayout = (LinearLayout) findViewById(getResources().getIdentifier("ll_bind_done", "id", getPackageName()));
		tvDone = (TextView) findViewById(getResources().getIdentifier("tv_bind_done", "id", getPackageName()));
		btnGetCode.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The phone check runs for either button, so confirm is also refused while the number
		// field is invalid.
		String phone = etPhone.getText().toString().trim();
		if (!Utils.isMobileNo(phone)) {
			ShowToast("请输入正确的手机号码");
		} else if (v == btnGetCode) {
			new GetCodeTask().execute(phone);
		} else {
			String code = etCode.getText().toString().trim();
			// Length is checked after trimming, so " 12345 " counts as five characters and is
			// rejected. Any six characters pass this check.
			if (code.length() != 6) {
				ShowToast("请输入6位的验证码");
				return;
			}
			mPhone = phone;
			new BindPhoneAsyncTask(this).execute(userName, phone, code);
		}
	}

	/**
	 * 绑定成功: 显示已绑定的手机, 个人中心也随之更新
	 */
	public void thirdStage() {
		bindLayout.setVisibility(View.GONE);
		doneLayout.setVisibility(View.VISIBLE);
		tvDone.setText("已绑定手机：" + PersonalBindSecurityAcitivity.maskPhone(mPhone));
		// Static reference that is null-checked, since the personal center page may not be set, in
		// which case only this page changes.
		FloatPersonalMainActivity main = FloatPersonalMainActivity.instanceActivity;
		if (main != null) {
			main.setBindingPhoneNum(mPhone);
			main.getTvUserState().setText("已绑定手机");
		}
	}

	/**
	 * 向手机发送验证码, 成功后 60 秒内不能重发
	 */
	class GetCodeTask extends AsyncTask<String, Integer, HttpPostResultVo> {

		@Override
		protected void onPreExecute() {
			showLoading("正在获取验证码,请稍候...");
		}

		@Override
		protected HttpPostResultVo doInBackground(String... params) {
			try {
				// params[0] is the phone number already validated in onClick.
				return new BindPhoneHttpRequest(PersonalSecurityActivity.this).getVerify(params[0]);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(HttpPostResultVo result) {
			dismissLoading();
			// Null only after the NameNotFoundException above; the dialog has been closed and
			// nothing else is shown.
			if (result == null) {
				return;
			}
			// On failure resultContent already holds the network or server error text built by
			// YXHttpPost.
			if (result.getResultCode() != YXHttpPost.SUCCESS) {
				ShowToast(result.getResultContent());
				return;
			}
			GetVerifyResponseVo resultVo = null;
			try {
				// Parse errors are swallowed, which leaves resultVo null so the generic failure
				// toast appears.
				resultVo = new Gson().fromJson(result.getResultContent(), GetVerifyResponseVo.class);
			} catch (Exception e) {
			}
			if (resultVo == null) {
				ShowToast("获取验证码失败！");
			} else if (!"1".equals(resultVo.getState())) {
				ShowToast(resultVo.getErrcMsg());
			} else {
				ShowToast("已将验证码发送到您的手机!");
				btnGetCode.setEnabled(false);
				// Counts down 60 s in 1 s ticks, with the label showing whole seconds left (45300
				// ms shows 45). onFinish enables the button again.
				new CountDownTimer(60000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						btnGetCode.setText(millisUntilFinished / 1000 + "秒后重新获取验证码");
					}

					@Override
					public void onFinish() {
						btnGetCode.setEnabled(true);
						btnGetCode.setText("重新获取验证码");
					}
				}.start();
			}
		}
	}
}
