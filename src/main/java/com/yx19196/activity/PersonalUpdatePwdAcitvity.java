/*
 * Lets a user change their account password in one of two modes, chosen by the "bindPhone" intent
 * extra. With no bound phone, the user types the original password, and CheckPwdAsynctask gets the
 * username, the original password and the new password. With a bound phone, GetCodeThread asks the
 * server to text a code, and SendCodeThread checks the typed code before UpdatePwdAsnycTask gets
 * the username and the new password. After a code is sent, a Handler-driven countdown disables the
 * get-code button and relabels it each second.
 */
package com.yx19196.activity;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yx19196.base.Constant;
import com.yx19196.base.FloatBaseActivity;
import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.BaseResponse;
import com.yx19196.bean.GetVerifyResponseVo;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.handler.CheckPwdAsynctask;
import com.yx19196.handler.UpdatePwdAsnycTask;
import com.yx19196.service.CheckPhoneCodeService;
import com.yx19196.utils.Utils;

import java.util.Timer;

/**
 * 修改密码页面
 *
 */
public class PersonalUpdatePwdAcitvity extends FloatBaseActivity implements View.OnClickListener
{
    private EditText etOriginalPwd;
    private EditText etNewPwd;
    private EditText etCode;
    private EditText etConfirmPwd;
    private Button btnConfirm;
    private Button btnGetCode;
    /**
     * Resource ids resolved by name in initView; getIdentifier returns 0 for a name it cannot find
     * in this package.
     */
    private int etOriginalPwdId;
    private int etNewPwdId;
    private int etConfirmPwdId;
    private int btnConfirmId;
    private int ivCodeId;
    private int etCodeId;
    private int btnGetCodeId;
    private CheckPwdAsynctask mCheckPwdAsynctask;
    /**
     * Filled by checkOriginalPwd and read later by the background tasks, so the tasks use the
     * values as they were when Confirm was pressed.
     */
    private String originalPwdText;
    private String mConfirmPwdText;
    private String mCode;
    /**
     * Bound phone number from the intent. Empty or null selects the original-password mode;
     * otherwise it is the number the code service is called with.
     */
    private String mPhone;
    private LinearLayout originalLayout;
    private LinearLayout phoneCodeLayout;
    private View lineView;
    private Timer mTimer;
    private Handler mHandler;
    private UpdatePwdAsnycTask mUpdatePwdAsynctask;

    /**
     * Countdown seconds left. GetCodeThread sets it to 60 before each countdown, and runTimer
     * starts nothing while it is 0 or below.
     */
    public int seconds = 20;
    /**
     * The what-code carried by every countdown tick message.
     */
    private final int TIME_HANDLER = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        int viewId = getResources().getIdentifier("float_personal_update_pwd", "layout", getPackageName());

        setContentView(viewId);
        mTimer = new Timer();
        setTitle("修改密码");
        mTopBack.setVisibility(View.VISIBLE);
        mTopClose.setVisibility(View.INVISIBLE);
        // Must run before any countdown, because runTimer does nothing while mHandler is null.
        checkRunTime();
        initView();
        // getExtras() must be non-null here, so the launching intent has to carry at least one
        // extra.
        mPhone = this.getIntent().getExtras().getString("bindPhone");
        // Empty phone shows the original-password row and hides the code row and its divider; a
        // bound phone does the reverse.
        if (TextUtils.isEmpty(mPhone))
        {
            originalLayout.setVisibility(View.VISIBLE);
            phoneCodeLayout.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
        else
        {
            originalLayout.setVisibility(View.GONE);
            phoneCodeLayout.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
        }

        // Runs after initView, because the buttons must already be found.
        registerListener();
    }

    /**
     * Looks up each view by resource name; must run after setContentView, since findViewById
     * searches the content set there.
     */
    private void initView()
    {
        etOriginalPwdId = getResources().getIdentifier("et_update_pwd_original_pwd", "id", getPackageName());
        etNewPwdId = getResources().getIdentifier("et_update_pwd_new_pwd", "id", getPackageName());
        etConfirmPwdId = getResources().getIdentifier("et_update_pwd_confirm_pwd", "id", getPackageName());
        etCodeId = getResources().getIdentifier("et_update_pwd_code", "id", getPackageName());
        btnConfirmId = getResources().getIdentifier("btn_update_pwd_confirm", "id", getPackageName());
        btnGetCodeId = getResources().getIdentifier("getPhoneCode", "id", getPackageName());
        etOriginalPwd = (EditText) findViewById(etOriginalPwdId);
        etNewPwd = (EditText) findViewById(etNewPwdId);
        etConfirmPwd = (EditText) findViewById(etConfirmPwdId);
        etCode = (EditText) findViewById(etCodeId);
        btnConfirm = (Button) findViewById(btnConfirmId);
        btnGetCode = (Button) findViewById(btnGetCodeId);
        originalLayout = (LinearLayout) findViewById(getResources().getIdentifier("ll_original_pwd", "id", getPackageName()));
        phoneCodeLayout = (LinearLayout) findViewById(getResources().getIdentifier("ll_phone_code", "id", getPackageName()));
        lineView = findViewById(getResources().getIdentifier("line_code", "id", getPackageName()));

    }


    private void registerListener()
    {
        btnGetCode.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v == btnGetCode)
        {
            // Without a bound phone no request is sent, and a toast tells the user to bind a phone
            // number first.
            if (TextUtils.isEmpty(mPhone))
            {
                Toast.makeText(context, "帐号未绑定，请前往个人中心首页进行绑定手机号操作.", Toast.LENGTH_LONG)
                        .show();
                return;
            }
            new GetCodeThread().execute(mPhone);
        }
        if (v == btnConfirm)
        {
            checkOriginalPwd();
        }


    }

    /**
     * Checks the fields in a fixed order and stops at the first problem, with one toast. Once the
     * new and confirm texts match, the confirm text is sent as the new password. Example: with a
     * bound phone and both passwords "abc123", the code "12345" gets the six-digit toast, while
     * "123456" starts SendCodeThread.
     */
    private void checkOriginalPwd()
    {
        originalPwdText = etOriginalPwd.getText().toString().trim();
        String NewPwdText = etNewPwd.getText().toString().trim();
        mConfirmPwdText = etConfirmPwd.getText().toString().trim();
        // The code is not trimmed, so spaces around it count toward the six characters.
        mCode = etCode.getText().toString();
        // The original password is required only while its row is visible, which is the unbound
        // mode.
        if (TextUtils.isEmpty(originalPwdText) && originalLayout.getVisibility() == View.VISIBLE)
        {
            Toast.makeText(PersonalUpdatePwdAcitvity.this, "请输入原始密码", Toast.LENGTH_SHORT).show();
        }
        else if (TextUtils.isEmpty(NewPwdText))
        {
            Toast.makeText(PersonalUpdatePwdAcitvity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
        }
        else if (TextUtils.isEmpty(mConfirmPwdText))
        {
            Toast.makeText(PersonalUpdatePwdAcitvity.this, "请输入确认新密码", Toast.LENGTH_SHORT).show();
        }
        else if (!NewPwdText.equals(mConfirmPwdText))
        {
            Toast.makeText(PersonalUpdatePwdAcitvity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
        }
        else if (!TextUtils.isEmpty(mPhone))
        {
            // Only the length is checked here; the server decides whether the code is right.
            if (!Utils.isNullOrEmpty(mCode) && (6 == mCode.length()))
            {
                new SendCodeThread().execute();
            }
            else
            {
                ShowToast("请输入6位的验证码");
            }
        }
        else
        {
            // Unbound mode sends the username, the original password and the new password in that
            // order.
            mCheckPwdAsynctask = new CheckPwdAsynctask(this);
            mCheckPwdAsynctask.execute(Constant.USERNAME, originalPwdText, mConfirmPwdText);
        }
    }

    /**
     * Requests a verification code for the phone number passed as the first parameter. Any result
     * code other than YXHttpPost.SUCCESS shows the result content as the message.
     */
    class GetCodeThread extends AsyncTask<String, String, HttpPostResultVo>
    {
        @Override
        protected HttpPostResultVo doInBackground(String... params)
        {
            String phoneParam = params[0];
            HttpPostResultVo result = null;
            try
            {
                // A NameNotFoundException leaves result null, and onPostExecute then shows the
                // generic failure text.
                result = CheckPhoneCodeService.getInstance().getCode(phoneParam, context);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(HttpPostResultVo result)
        {
            super.onPostExecute(result);

            dismissLoading();
            if (result != null && result.getResultCode() == YXHttpPost.SUCCESS)
            {

                Gson gson = new Gson();
                GetVerifyResponseVo resultVo = null;
                try
                {
                    // Content that cannot be parsed leaves resultVo null, which leads to the
                    // failure toast below.
                    resultVo = gson.fromJson(result.getResultContent(), GetVerifyResponseVo.class);
                }
                catch (Exception e)
                {
                }
                if (resultVo != null)
                {
                    // Any state other than "1" is a refusal, and the server's message is shown as
                    // it is.
                    if (!resultVo.getState().equals("1"))
                    {
                        ShowToast(resultVo.getErrcMsg());
                    }
                    else if (resultVo.getState().equals("1"))
                    {
                        ShowToast("已将验证码发送到您的手机!");
                        // Reset before runTimer, which starts only while seconds is above 0.
                        PersonalUpdatePwdAcitvity.this.seconds = 60;
                        runTimer();
                    }
                }
                else
                {
                    ShowToast("获取验证码失败！");

                }
            }
            else
            {
                ShowToast(result != null ? result.getResultContent() : "获取验证码失败！");
            }

        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            showLoading("正在获取验证码,请稍候...");
        }
    }

    /**
     * Checks mPhone and mCode with the code service and, on state "1", hands over to
     * UpdatePwdAsnycTask. The loading dialog opened in onPreExecute is closed here on each failure
     * path but stays open on success while the update task runs.
     */
    class SendCodeThread extends AsyncTask<String, String, HttpPostResultVo>
    {
        @Override
        protected HttpPostResultVo doInBackground(String... params)
        {
            HttpPostResultVo result = null;
            try
            {
                // Reads the fields captured by checkOriginalPwd instead of taking execute
                // parameters.
                result = CheckPhoneCodeService.getInstance().checkCode(mPhone, mCode, context);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(HttpPostResultVo result)
        {
            super.onPostExecute(result);

            if (result != null && result.getResultCode() == YXHttpPost.SUCCESS)
            {
                Gson gson = new Gson();
                BaseResponse resultVo = null;
                try
                {
                    resultVo = gson.fromJson(result.getResultContent(), BaseResponse.class);
                }
                catch (Exception e)
                {
                }
                if (resultVo != null)
                {
                    if (resultVo.getState().equals("0"))
                    {
                        dismissLoading();
                        ShowToast(resultVo.getErrcMsg());
                    }
                    else if (resultVo.getState().equals("1"))
                    {

                        mUpdatePwdAsynctask = new UpdatePwdAsnycTask(PersonalUpdatePwdAcitvity.this);
                        mUpdatePwdAsynctask.execute(Constant.USERNAME, mConfirmPwdText);
                    }
                }
                else
                {
                    dismissLoading();
                    ShowToast("验证失败，请检查网络是否正常，稍后重试！");
                }
            }
            else
            {
                dismissLoading();
                ShowToast(result != null ? result.getResultContent() : "验证失败，请检查网络是否正常，稍后重试！");
            }

        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            showLoading("密码修改中...");
        }
    }


    public Button getBtnGetCode()
    {
        return btnGetCode;
    }


    public void setBtnGetCode(Button btnGetCode)
    {
        this.btnGetCode = btnGetCode;
    }


    public Timer getmTimer()
    {
        return mTimer;
    }


    public void setmTimer(Timer mTimer)
    {
        this.mTimer = mTimer;
    }

    /**
     * Builds the main-thread handler that drives the countdown. Each TIME_HANDLER message does one
     * tick and queues the next one a second later, so a single message keeps the loop going.
     */
    @SuppressLint("HandlerLeak")
    public void checkRunTime()
    {
        mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case TIME_HANDLER:
                        timeChange();
                        // The next tick is queued before the check. When seconds reaches 0,
                        // removeTimer then removes that message and the loop ends.
                        mHandler.sendEmptyMessageDelayed(TIME_HANDLER, 1000);
                        if (seconds <= 0)
                        {
                            removeTimer();
                        }
                        break;

                }

            }
        };
    }


    /**
     * With seconds at 60, the first tick shows 59 seconds. When it reaches 0 the button is
     * re-enabled with the retry label.
     */
    private void timeChange()
    {
        seconds--;
        if (seconds <= 0)
        {
            btnGetCode.setEnabled(true);
            btnGetCode.setText("重新获取验证码");
        }
        else
        {
            btnGetCode.setText(seconds + "秒后重新获取验证码");
            btnGetCode.setEnabled(false);
        }
    }

    /**
     * Sends the first tick at once; the handler chains the rest. Example: from 60, the label
     * counts 59 down to 1, one step per second, and shows the retry text at 0, about 60 seconds
     * after the code was sent.
     */
    private void runTimer()
    {
        if (seconds > 0 && mHandler != null)
        {
            Message mes = mHandler.obtainMessage(TIME_HANDLER);
            mes.sendToTarget();
        }
    }


    /**
     * Removing pending TIME_HANDLER messages stops the countdown; seconds keeps its current value.
     */
    public void removeTimer()
    {
        if (mHandler != null)
        {
            mHandler.removeMessages(TIME_HANDLER);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Cancels the Timer created in onCreate before the activity is torn down.
        mTimer.cancel();
        super.onDestroy();
    }
}
