/*
 * Screen for recovering a password through the phone bound to an account. Asking for a code first
 * looks up the typed account (GetBindPhoneTask) and keeps its bound phone in bindUserPhoneStr. It
 * checks that the phone is present and is a mobile number, then asks the server to send a code to
 * it (GetVerifyTask) and starts a countdown on the resend button. Submitting checks the account
 * and a six-character code, looks the account up again, then verifies the code against the bound
 * phone (checkVerify). On success it hands the account name to the host through resetPwdAction.
 * Requests run in AsyncTasks, and the countdown runs on its own thread, updating the button
 * through timerUI.
 */
package com.yx19196.activity.fragment;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yx19196.base.Constant;
import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.BaseResponse;
import com.yx19196.bean.GetVerifyResponseVo;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.bean.UserInfoResultVo;
import com.yx19196.service.CheckUserInfoService;
import com.yx19196.service.FindPwdHttpRequest;
import com.yx19196.utils.Utils;

/**
 * 找回密码fragment
 *
 */
public class FindPwdFragment extends BaseFragment implements View.OnClickListener, TextWatcher {
    private View view;
    private EditText mTextUserName;//账号
    private Button mBtnResendVerify;//获取验证码按钮
    private Button mBtnCheckVerify;//下一步
    private EditText mEtVerifyCode;//验证码输入框
    /**
     * Resource ids looked up by name in initView and compared with the clicked view's id in
     * onClick.
     */
    private int resendVerifyId;
    private int verifySubmitId;
    private FindPwdHttpRequest mFindPwdService;
    private Gson mGson;
    /**
     * Message code the timer thread posts to timerUI for each tick.
     */
    private final int UPDATE_TIMER = 1;// 更新倒计时
    /**
     * Countdown value shared by the timer thread, which decrements it, and timerUI, which shows
     * it. It is reset to 60 on each successful send.
     */
    private int seconds = 60;
    private Thread mTimer;
    /**
     * Bound phone from the last successful account lookup. While it is empty, checkVerify sends
     * the typed account text in its place.
     */
    private String bindUserPhoneStr = "";
    /**
     * Trimmed account text, refreshed on every edit by onTextChanged. getCode reads this field
     * rather than the EditText.
     */
    String userName = "";
    private ImageView iv_back;

    @SuppressLint("NewApi")
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// super builds the loading dialog that the tasks here show and dismiss.
		super.onCreateView(inflater, container, savedInstanceState);
		context = getActivity();
		YXLoginFragment.isAuto = false;
		// Layout and view ids are resolved by name at run time from the host package's resources,
		// so resources with these names must exist in the app that hosts this screen.
		int layoutId = getResources().getIdentifier("yl_find_pwd_by_phone", "layout", context.getPackageName());
		view = inflater.inflate(layoutId, container, false);
		initView();
		mFindPwdService = new FindPwdHttpRequest(getActivity());
		return view;

	}

    /**
     * 根据id初始化view
     */
    private void initView() {
        int findpwd_index_et_username = view.getResources().getIdentifier(
                "findpwd_index_et_username", "id", context.getPackageName());
        mTextUserName = (EditText) view.findViewById(findpwd_index_et_username);
        mTextUserName.addTextChangedListener(this);
        // Any editor action on the account field, such as the keyboard's done key, requests a
        // code. Returning true consumes the action.
        mTextUserName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	         @Override
	         public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	        	 getCode();
	         	return true;
	         }
	    });
        resendVerifyId = view.getResources().getIdentifier(
                "btn_resend_veri_code", "id", context.getPackageName());
        verifySubmitId = view.getResources().getIdentifier(
                "findpwd_verify_btn_submit", "id",
                context.getPackageName());
        iv_back = (ImageView)view.findViewById(getResources().getIdentifier("iv_back", "id", context.getPackageName()));
        iv_back.setOnClickListener(this);
        int et_veri_code = view.getResources().getIdentifier(
                "et_veri_code", "id", context.getPackageName());
        mBtnResendVerify = (Button) view.findViewById(resendVerifyId);
        mBtnCheckVerify = (Button) view.findViewById(verifySubmitId);
        mEtVerifyCode = (EditText) view.findViewById(et_veri_code);
        mBtnResendVerify.setOnClickListener(this);
        mBtnCheckVerify.setOnClickListener(this);
        mGson = new Gson();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // The back arrow returns to the login screen through the host's callback.
        if (view == iv_back){
            iCallback.returnLoginXML();
        }
        if (i == resendVerifyId) {
            getCode();
        } else if (i == verifySubmitId) {
            verifySubmit();
        }
    }

    /**
     * Validation runs on the text as last seen by onTextChanged. A failure stops here with the
     * service's message as a toast.
     */
    private void getCode() {
        if (validateUserName(userName)) {
            new GetBindPhoneTask().execute(userName);
        }
    }

    /**
     * 验证用户名
     *
     * @param userName
     * @return boolean
     */
    private boolean validateUserName(String userName) {
        // An empty or null message from the service means the name is accepted; any text is the
        // reason it is not.
        String errorInfo = mFindPwdService.validateUsername(userName);
        if (!TextUtils.isEmpty(errorInfo)) {
            ShowToast(errorInfo);
            return false;
        }
        return true;
    }

    /**
     * 手机号中间用*代替
     *
     * @param phoneNum
     * @return
     */
    private String getPhoneNumber(String phoneNum) {
        String beforeStr = phoneNum.substring(0, 3);
        String afterStr = phoneNum.substring(7, phoneNum.length());
        String str = phoneNum.substring(3, 7);
        StringBuffer sbStr = new StringBuffer("");
        char[] t = str.toCharArray();
        for (int i = 0; i < (t.length); i++) {
            String s = String.valueOf(t[i]).replace(String.valueOf(t[i]), "*");
            sbStr = sbStr.append(s);
        }
        return beforeStr + sbStr + afterStr;
    }


    /**
     * 验证验证码是否正确
     */
    private void checkVerify() {
        final String userInput = mTextUserName.getText().toString().trim();
        final String userInputVerify = mEtVerifyCode.getText().toString().trim();
        // The code is checked against the bound phone when one is known. With no bound phone, the
        // account text itself is sent as the phone.
        final String sendPhone = TextUtils.isEmpty(bindUserPhoneStr) ? userInput : bindUserPhoneStr;
        new AsyncTask<String, Integer, HttpPostResultVo>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected HttpPostResultVo doInBackground(String... params) {
                try {
                    // A NameNotFoundException from the service is logged and becomes a null
                    // result.
                    return mFindPwdService.checkVerify(sendPhone, userInputVerify);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(HttpPostResultVo result) {
                // Only result code YXHttpPost.SUCCESS leads to parsing the body. Any other non-null result
                // shows its content as the message, and a null result shows nothing.
                if (result != null && result.getResultCode() == YXHttpPost.SUCCESS) {
                    BaseResponse resultVo = null;
                    try {
                        resultVo = mGson.fromJson(result.getResultContent(), BaseResponse.class);
                    } catch (Exception e) {
                    }
                    if (resultVo != null) {
                        // State "1" accepts the code and moves on to the reset step, passing the
                        // account name as typed, not the phone.
                        if (resultVo.getState().equals("1")) {
                            Bundle data = new Bundle();
                            data.putString("userName", userInput);
                            iCallback.resetPwdAction(data);
                        } else {
                            ShowToast(resultVo.getErrcMsg());
                        }
                    } else {
                        // A body that can't be parsed shows a fixed failure message.
                        ShowToast("\u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u6b63\u5e38\uff0c\u7a0d\u540e\u91cd\u8bd5\uff01");
                    }
                } else if (result != null) {
                    ShowToast(result.getResultContent());
                }
                super.onPostExecute(result);
            }

        }.execute("");
    }

    /**
     * 校验账号和验证码
     */
    private void verifySubmit() {
        final String userNameStr = mTextUserName.getText().toString().trim();
        final String userVeriCodeStr = mEtVerifyCode.getText().toString().trim();
        // Both checks run locally before any request. An empty account, or a code that is not
        // exactly six characters, shows a fixed message and sends nothing.
        if (TextUtils.isEmpty(userNameStr)) {
            ShowToast("\u8bf7\u8f93\u5165\u8d26\u53f7!");
            return;
        }
        if (Utils.isNullOrEmpty(userVeriCodeStr) || 6 != userVeriCodeStr.length()) {
            ShowToast("\u8bf7\u8f93\u51656\u4f4d\u7684\u9a8c\u8bc1\u7801!");
            return;
        }

        new AsyncTask<String, Integer, HttpPostResultVo>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected HttpPostResultVo doInBackground(String... params) {
                HttpPostResultVo result = null;
                try {
                    // The account is looked up again, so bindUserPhoneStr belongs to the account
                    // now typed, not to one typed before the code was requested.
                    result = CheckUserInfoService.getInstance().getUserInfo(Constant.USER_INFO_FLAG.USERINFO, userNameStr, null, context);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(HttpPostResultVo result) {
                dismissLoading();
                if (result != null && result.getResultCode() == YXHttpPost.SUCCESS) {
                    UserInfoResultVo userInfo = null;
                    try {
                        userInfo = mGson.fromJson(result.getResultContent(), UserInfoResultVo.class);
                        // The bound phone is stored before the state is checked, so a reply with
                        // any state replaces it. A null parse result throws here and is handled
                        // like a parse failure.
                        bindUserPhoneStr = userInfo.getUser_phone();
                    } catch (Exception e) {
                        userInfo = null;
                    }
                    if (userInfo != null) {
                        // State "0" shows the server's message, state "1" goes on to verify the
                        // code, and any other state does nothing.
                        if (userInfo.getState().equals("0")) {
                            ShowToast(userInfo.getErrcMsg());
                        } else if (userInfo.getState().equals("1")) {
                            checkVerify(); //账号校验成功,再验证验证码
                        }
                    } else {
                        ShowToast("\u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u6b63\u5e38\uff0c\u7a0d\u540e\u91cd\u8bd5\uff01");
                    }
                } else {
                // A result without success code shows its content, and no result at all shows the
                // fixed failure message.
                ShowToast(result != null ? result.getResultContent() : "\u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u6b63\u5e38\uff0c\u7a0d\u540e\u91cd\u8bd5\uff01");
				}
			}

		}.execute("");
	}


    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    /**
     * The resend button is enabled only while the account field has non-blank text. During a
     * countdown, typing re-enables it until the next tick disables it again.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        userName = mTextUserName.getText().toString().trim();
        if ("".equals(userName)) {
            mBtnResendVerify.setEnabled(false);
        } else {
            mBtnResendVerify.setEnabled(true);
        }
    }

    /**
     * Built on the thread that creates the fragment, so ticks posted by the timer thread are
     * handled there and can change the button. At zero or below, the button is re-enabled with a
     * fixed resend label. Above zero it shows the remaining seconds and stays disabled.
     */
    @SuppressLint("HandlerLeak") public Handler timerUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_TIMER) {
                    if (seconds <= 0) {
                        mBtnResendVerify.setEnabled(true);
                        mBtnResendVerify.setText("\u91cd\u65b0\u83b7\u53d6\u9a8c\u8bc1\u7801");
                    } else {
                        mBtnResendVerify.setText(seconds + "s");
                        mBtnResendVerify.setEnabled(false);
                    }
            }
        }

    };
    /**
     * Counts down on its own thread so the one-second sleeps don't block the UI thread; all button
     * changes happen in timerUI.
     */
    private class MyTimer implements Runnable {
		@Override
		public void run() {
			// The count in seconds starts at 60, and each pass decrements it, sleeps one second
			// and posts a tick. The ticks show 59s down to 1s, then 0 re-enables the button. One
			// more pass at -1 posts again and exits, so there are 61 ticks in about 61 seconds.
			while (true) {
				seconds = seconds - 1;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				timerUI.obtainMessage(UPDATE_TIMER).sendToTarget();
				if(seconds < 0){
					break;
				}
			}
		}

	}

    /**
     * 查找绑定手机号
     */
    private class GetBindPhoneTask extends AsyncTask<String, Integer, HttpPostResultVo>{
        /**
         * Holds params[0], the account name passed in by getCode.
         */
        String userName;
        @Override
        protected void onPreExecute() {
            showLoading("\u6b63\u5728\u8bf7\u6c42...");
        }

        @Override
        protected HttpPostResultVo doInBackground(String... params) {
            HttpPostResultVo result = null;
            userName = params[0];
            try {
                // The same account lookup as in verifySubmit. A NameNotFoundException leaves the
                // result null, which onPostExecute reports with the fixed failure message.
                result = CheckUserInfoService.getInstance().getUserInfo(Constant.USER_INFO_FLAG.USERINFO, userName, null, context);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(HttpPostResultVo result) {
            dismissLoading();
            if (result != null && result.getResultCode() == YXHttpPost.SUCCESS) {
                UserInfoResultVo userInfo = null;
                try {
                    userInfo = mGson.fromJson(result.getResultContent(), UserInfoResultVo.class);
                    // Stored before the state check, for use by the send step below and later by
                    // checkVerify.
                    bindUserPhoneStr = userInfo.getUser_phone(); //绑定手机号码
                } catch (Exception e) {
                    userInfo = null;
                }
                if (userInfo != null) {
                    if (userInfo.getState().equals("0")) {
                        ShowToast(userInfo.getErrcMsg());
                    } else if (userInfo.getState().equals("1")) {
                        // With state "1", the send goes ahead only when a bound phone is present
                        // and Utils.isMobileNo accepts it. Otherwise a fixed message is shown and
                        // no code is requested.
                        if (TextUtils.isEmpty(bindUserPhoneStr)) {
                            ShowToast("\u8bf7\u5148\u7ed1\u5b9a\u624b\u673a\u53f7\u7801\uff01");
                            return;
                        }
                        if (!Utils.isMobileNo(bindUserPhoneStr)) {
                            ShowToast("\u60a8\u7ed1\u5b9a\u7684\u4e3a\u975e\u624b\u673a\u53f7\u7801\uff0c\u8bf7\u8054\u7cfb\u5e73\u53f0\u5ba2\u670d\uff01");
                            return;
                        }
                        // The code goes to the bound phone, not to the account text.
                        new GetVerifyTask().execute(bindUserPhoneStr);
                    }
                } else {
                    ShowToast("\u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u6b63\u5e38\uff0c\u7a0d\u540e\u91cd\u8bd5\uff01");
                }
            } else {
                ShowToast(result != null ? result.getResultContent() : "\u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u6b63\u5e38\uff0c\u7a0d\u540e\u91cd\u8bd5\uff01");
            }
        }
    }

    /**
     * 发送验证码
     *
     */
    private class GetVerifyTask extends AsyncTask<String, Integer, HttpPostResultVo> {
        private String phoneNum = "";

        @Override
        protected void onPreExecute() {
            showLoading("\u6b63\u5728\u83b7\u53d6\u9a8c\u8bc1\u7801...");
        }

        @Override
        protected HttpPostResultVo doInBackground(String... params) {
            HttpPostResultVo result = null;
            // The bound phone passed in by GetBindPhoneTask.
            phoneNum = params[0];
            try {
                result = mFindPwdService.getVerify(phoneNum);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(HttpPostResultVo result) {
            dismissLoading();
            if (result != null && result.getResultCode() == YXHttpPost.SUCCESS) {
                GetVerifyResponseVo resultVo = mGson.fromJson(result.getResultContent(), GetVerifyResponseVo.class);
                if (resultVo.getState().equals("1")) {
                    // The countdown starts only once the server reports state "1" for the send.
                    // seconds is reset so each send counts down from 60; a countdown still running
                    // goes on from there, so only one timer thread counts.
                    seconds = 60;
                    if (mTimer == null || !mTimer.isAlive()) {
                        mTimer = new Thread(new MyTimer());
                        mTimer.start();
                    }
                } else {
                    ShowToast(resultVo.getErrcMsg());
                }
            } else if (result != null) {
                ShowToast(result.getResultContent());
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
