/*
 * Binds a phone number to a user account. doInBackground sends the user name, phone and code
 * through BindPhoneHttpRequest. onPostExecute then runs on the UI thread, parses the reply as
 * BaseResponse, and either moves PersonalSecurityActivity to its third stage or toasts the
 * server's message.
 */
package com.yx19196.handler;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yx19196.activity.PersonalSecurityActivity;
import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.BaseResponse;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.service.BindPhoneHttpRequest;

/**
 * 绑定手机
 *
 */
public class BindPhoneAsyncTask extends AsyncTask<String,Integer,HttpPostResultVo> {
    String userName = "";
    String userPhone = "";
    String code = "";
    private PersonalSecurityActivity activity;

    private BindPhoneHttpRequest mBindPhoneHttpRequest;

    public BindPhoneAsyncTask(PersonalSecurityActivity activity) {
        this.activity = activity;
        mBindPhoneHttpRequest = new BindPhoneHttpRequest(activity);
    }

    @Override
    protected HttpPostResultVo doInBackground(String... params) {
        // execute must get at least three strings in this order: user name, phone, code. Fewer
        // throws ArrayIndexOutOfBoundsException.
        userName = params[0];
        userPhone = params[1];
        code = params[2];
        HttpPostResultVo resultVo = null;
        try {
            resultVo = mBindPhoneHttpRequest.bindPhone(userName , userPhone , code);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return resultVo;
    }

    @Override
    protected void onPostExecute(HttpPostResultVo result) {
        if(result!=null&&result.getResultCode()==YXHttpPost.SUCCESS){
            Gson gson=new Gson();
            BaseResponse checkResponseVo=gson.fromJson(result.getResultContent(),BaseResponse.class);
            // State "1" means the binding succeeded; any other state shows errcMsg.
            if(checkResponseVo.getState().equals("1")){
                activity.thirdStage();
            }else{
                Toast.makeText(activity, checkResponseVo.getErrcMsg(), Toast.LENGTH_SHORT).show();
            }
        }else if(result!=null){
            Toast.makeText(activity,result.getResultContent(),Toast.LENGTH_SHORT).show();
        }
    }
}
