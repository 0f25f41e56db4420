/*
 * Runs a phone-number registration screen: checking that a number is not yet registered,
 * requesting an SMS code, and verifying the code typed back. A click or the keyboard action on the
 * phone field leads to getCode, then isExistUserThread, which starts GetCodeThread only when the
 * user lookup does not return state "1". A successful code request resets seconds and starts a
 * MyTimer thread, which posts to timerUI once a second so the button text counts down. sendCode
 * runs SendCodeThread, and a state "1" reply hands the phone and code to
 * iCallback.registerAction(1, ...).
 */
package com.yx19196.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.yx19196.bean.BaseResponse;
import com.yx19196.bean.GetVerifyResponseVo;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.service.CheckPhoneCodeService;
import com.yx19196.service.CheckUserInfoService;
import com.yx19196.utils.Utils;

import java.io.InputStream;

/**
 * Acts as its own click listener and as the text watcher of the phone field, so onClick and
 * onTextChanged handle events from several views.
 */
public class VeriCodeFragment extends BaseFragment implements View.OnClickListener,TextWatcher{
	private View view;
	
	private int labelPhoneId;
    private EditText tv_label_phone;
    private int etPhoneCodeId;
    private EditText et_phone_code;
	public EditText et_veri_code;
	private int getPhoneCodeId;
	private Button getPhoneCode;
	private int sendPhoneCodeId;
	private Button sendPhoneCode;
	private int registNormalId;
	private TextView tv_regist_normal;
	private int registBackId;
	private ImageView regist_back;
	private CheckBox cb;
	private TextView tv_agreement_text;
	
	/**
	 * Written by onTextChanged and onClick on the UI thread, then read by the async tasks'
	 * doInBackground, so a request sends the values held when it was started.
	 */
	public String phoneNum;
	public String phoneCode;
	
	private final int UPDATE_TIMER = 1;
	/**
	 * Shared between the MyTimer thread, which decrements it, and timerUI, which reads it to label
	 * the button.
	 */
	public int seconds=60;
	/**
	 * Kept so a code request that succeeds while a countdown is still running does not start a
	 * second timer thread.
	 */
	private Thread myThread;
	
	
	@SuppressLint("NewApi") 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Clears the static flag on YXLoginFragment every time this view is created.
		YXLoginFragment.isAuto=false;
		// The layout and every view id are looked up by name at runtime against the context's
		// package name, not through a generated R class.
		int layoutId = getResources().getIdentifier("yl_reg_phone_code", "layout", context.getPackageName());
		view = inflater.inflate(layoutId, container, false);
		getResouceId();
		return view;
	}
	
	private void getResouceId() { 
		labelPhoneId = view.getResources().getIdentifier("et_label_phone", "id", context.getPackageName());
		etPhoneCodeId = view.getResources().getIdentifier("et_phone_code", "id", context.getPackageName());
		getPhoneCodeId = view.getResources().getIdentifier("getPhoneCode", "id", context.getPackageName());
		sendPhoneCodeId = view.getResources().getIdentifier("sendPhoneCode", "id", context.getPackageName());
		registNormalId = view.getResources().getIdentifier("tv_regist_normal", "id", context.getPackageName());
		registBackId = view.getResources().getIdentifier("regist_back", "id", context.getPackageName());
		
		tv_label_phone = (EditText) view.findViewById(labelPhoneId);
		tv_label_phone.addTextChangedListener(this);
		// The keyboard action goes straight to getCode, using the phoneNum the text watcher last
		// stored, and returning true consumes the action.
		tv_label_phone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	getCode();
                return true;
            }
        });
		et_phone_code = (EditText) view.findViewById(etPhoneCodeId);
		getPhoneCode  = (Button)view.findViewById(getPhoneCodeId);
		getPhoneCode.setOnClickListener(this);
		sendPhoneCode = (Button)view.findViewById(sendPhoneCodeId);
		sendPhoneCode.setOnClickListener(this);
		tv_regist_normal = (TextView)view.findViewById(registNormalId);
		tv_regist_normal.setOnClickListener(this);
		cb = (CheckBox)view.findViewById(getResources().getIdentifier("cb_regist_phone", "id", context.getPackageName()));
		regist_back=(ImageView)view.findViewById(registBackId);
		regist_back.setOnClickListener(this);
		tv_agreement_text = (TextView) view.findViewById(getResources().getIdentifier("tv_agreement_text", "id", context.getPackageName()));
		tv_agreement_text.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both fields are re-read on every click, before dispatch, so getCode and sendCode
		// validate the text shown at that moment.
		phoneNum = tv_label_phone.getText().toString().trim();
		phoneCode = et_phone_code.getText().toString().trim();
		// btn_next_step手机验证码注册下一步按钮
		int btnNextId = getResources().getIdentifier("btn_next_step", "id", context.getPackageName());
		int id = v.getId();
		// Matched by view identity, outside the id chain below; after the activity starts, the
		// chain still runs but matches none of its branches unless another id equals this view's
		// id.
		if(v == tv_agreement_text){
			// The agreement text is read from a raw resource and passed whole as the "agreement"
			// extra of the Intent.
			InputStream inputStream = getResources().openRawResource(getResources().getIdentifier("yl_agreement", "raw", context.getPackageName()));//通过raw得到数据资源  
			String  agreementText = Utils.getTXT2String(inputStream);
			Bundle bundle = new Bundle();
			bundle.putString("agreement",agreementText);
			Intent intent = new Intent(context, AgreementActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		if(id == btnNextId)
		{
			onNextStep();
		} 
		else if(id == getPhoneCodeId)
		{
			//调用getCode
			getCode();
		}
		else if(id == sendPhoneCodeId){
			//调用sendCode
			sendCode();
		}
		else if( id == registNormalId)
		{
			// Mode 2 with no data switches to the normal registration flow; mode 1 is used by
			// SendCodeThread for a verified code.
			iCallback.registerAction(2, null);
		}else if(id == registBackId)
		{
			iCallback.returnLoginXML();
		}
	}

	public void getCode(){
		// Validation stops at the first failed check, so an empty number only shows the first
		// toast and starts no request.
		if (Utils.isNullOrEmpty(phoneNum)) {
			ShowToast("请输入手机号");
		} else if (!Utils.isMobileNo(phoneNum)) {
			ShowToast("请输入正确的手机号");
		} else {
			new isExistUserThread().execute();
		}
	}
	public void sendCode(){
		// The checkbox must be checked before any field is validated, so with it unchecked only
		// the agreement toast appears.
		if(cb.isChecked()){
			// 验证手机号码
			if (Utils.isNullOrEmpty(phoneNum)) {
				ShowToast("请输入手机号");
			} else if (!Utils.isMobileNo(phoneNum)) {
				ShowToast("请输入正确的手机号");
			} else if (Utils.isNullOrEmpty(phoneCode) || 6!=phoneCode.length()) {
				ShowToast("请输入6位的验证码");
			} else {
				new SendCodeThread().execute();
			}
		}else{
			ShowToast("请同意19196平台协议");
		}
	}
	public void onNextStep(){
		// Only prompts when the field is empty; this method starts no request.
		String veri_code = et_veri_code.getText().toString();
		if(veri_code.length()==0){
			ShowToast("请输入手机验证码");
		}
	}
	class GetCodeThread extends AsyncTask<String, String, HttpPostResultVo> {
		@Override
		protected HttpPostResultVo doInBackground(String... arg0) {
			HttpPostResultVo result = null;
			try {
				// A NameNotFoundException leaves result null, which onPostExecute reports with the
				// failure toast.
				result =  CheckPhoneCodeService.getInstance().getCode(VeriCodeFragment.this.phoneNum,context);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(HttpPostResultVo result) {
			super.onPostExecute(result);
			dismissLoading();
			// Only result code YXHttpPost.SUCCESS has its content parsed as JSON; any other code shows the raw
			// content as the message, and a null result the failure message.
			if(result != null && result.getResultCode()==YXHttpPost.SUCCESS){
				Gson gson = new Gson();
				GetVerifyResponseVo resultVo = null;
				try {
					resultVo = gson.fromJson(result.getResultContent(), GetVerifyResponseVo.class);
				} catch (Exception e) {
					resultVo = null;
				}
				if(resultVo != null){
					// Any state other than "1" shows the server's error message; only "1" starts
					// the countdown.
					if(!resultVo.getState().equals("1")){
						ShowToast(resultVo.getErrcMsg());
					}else if(resultVo.getState().equals("1")){
						ShowToast("已将验证码发送到您的手机!");
						// Reset before starting the thread so the countdown always begins from 60; a
						// countdown still running goes on from there, so only one timer thread counts.
						seconds = 60;
						if (myThread == null || !myThread.isAlive()) {
							myThread = new Thread(new MyTimer());//创建后台倒计时线程，每秒更新一次按钮
							myThread.start();	
						}
					}
				 }else{
						ShowToast("获取验证码失败！");
				 }
			}else{
				ShowToast(result != null ? result.getResultContent() : "获取验证码失败！");
			}
			
		} 

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading("正在获取验证码,请稍候...");
		}
	}
	private class MyTimer implements Runnable {
		@Override
		public void run() {
			// Decrements before sleeping and posts once per second until seconds drops below 0.
			// Starting from 60, it posts 59, 58, ..., 0, -1, which is 61 messages over about 61
			// seconds.
			do {
				try {
					seconds--;
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The button is updated through timerUI rather than from this background thread,
				// and each message is sent after the sleep and the decrement.
				timerUI.obtainMessage(UPDATE_TIMER).sendToTarget();
			} while (seconds >= 0);
		}
	}
	@SuppressLint("HandlerLeak") 
	public Handler timerUI = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UPDATE_TIMER:
					// Both final messages, for 0 and -1, land here, so the button is re-enabled
					// with the retry text; for example, a value of 59 shows "59秒后重新获取验证码" and
					// keeps it disabled.
					if(seconds <= 0){
						getPhoneCode.setEnabled(true);
						getPhoneCode.setText("重新获取验证码");
					}else{
						getPhoneCode.setText(seconds+"秒后重新获取验证码");
						getPhoneCode.setEnabled(false);
					}
					
				break;
			}
		};
	};
	class SendCodeThread extends AsyncTask<String, String, HttpPostResultVo> {
		@Override
		protected HttpPostResultVo doInBackground(String... arg0) {
			HttpPostResultVo result = null;
			try {
				// Sends the phone number together with the code typed by the user; a
				// NameNotFoundException leaves result null.
				result =  CheckPhoneCodeService.getInstance().checkCode(VeriCodeFragment.this.phoneNum,VeriCodeFragment.this.phoneCode,context);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(HttpPostResultVo result) {
			super.onPostExecute(result);
			dismissLoading();
			if(result != null && result.getResultCode()==YXHttpPost.SUCCESS){
				Gson gson = new Gson();
				BaseResponse resultVo = null;
				try {
					resultVo = gson.fromJson(result.getResultContent(), BaseResponse.class);
				} catch (Exception e) {
					resultVo = null;
				}
				
				if(resultVo != null){
					// State "0" shows the server message and "1" moves on to registration; any
					// other state, or a non-success result code in the else branch, shows no
					// success path.
					if(resultVo.getState().equals("0")){
						ShowToast(resultVo.getErrcMsg());
					}else if(resultVo.getState().equals("1")){
						Bundle b = new Bundle();
						// The verified phone number and code travel to the next registration step
						// under the keys "phone" and "code".
						b.putString("phone",phoneNum);
						b.putString("code", phoneCode);
						iCallback.registerAction(1,b);
					}
				}else{
					ShowToast("验证失败，请检查网络是否正常，稍后重试！");
				}
			}else{
				ShowToast(result != null ? result.getResultContent() : "验证失败，请检查网络是否正常，稍后重试！");
			}
			
		} 

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading("验证码校验中,请稍候...");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Keeps phoneNum current on every keystroke, which the editor action relies on since it
		// does not go through onClick.
		phoneNum = tv_label_phone.getText().toString().trim();
		// Input of only spaces trims to empty and also disables the code button.
		if ("".equals(tv_label_phone.getText().toString().trim())) {
			getPhoneCode.setEnabled(false);
		} else {
			getPhoneCode.setEnabled(true);
		}
	}
	class isExistUserThread extends AsyncTask<String, String, HttpPostResultVo> {
		@Override
		protected HttpPostResultVo doInBackground(String... arg0) {
			HttpPostResultVo result = null;
			try {
				result =  CheckUserInfoService.getInstance().getUserInfo(Constant.USER_INFO_FLAG.USERINFO,VeriCodeFragment.this.phoneNum,null,context);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(HttpPostResultVo result) {
			super.onPostExecute(result);
			dismissLoading();
			// A null result, from a NameNotFoundException in the background call, shows the
			// failure message.
			if(result != null){
				if(result.getResultCode()==YXHttpPost.SUCCESS){
					Gson gson = new Gson();
					BaseResponse resultVo = null;
					try {
						resultVo = gson.fromJson(result.getResultContent(), BaseResponse.class);
					} catch (Exception e) {
						resultVo = null;
					}
					
					if(resultVo != null){
						// Any state other than "1" is taken as a free number and goes on to
						// request the code; the empty string argument is ignored by GetCodeThread.
						if(!resultVo.getState().equals("1")){
							new GetCodeThread().execute(new String[]{""});
						}else if(resultVo.getState().equals("1")){
							ShowToast("该手机已被注册!");
						}
					}else{
						ShowToast("验证码获取失败，请检查网络是否正常，稍后重试！");
					}
				}else{
					// A non-success result code shows the raw response content directly as a short
					// toast.
					Toast.makeText(context,result.getResultContent(), Toast.LENGTH_SHORT).show();
				}
			}else{
				ShowToast("验证码获取失败，请检查网络是否正常，稍后重试！");
			}
		} 

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading("正在获取验证码，请稍候...");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
