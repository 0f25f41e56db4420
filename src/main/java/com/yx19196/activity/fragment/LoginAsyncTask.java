/*
 * Runs a login off the UI thread with the name and password of the UserLoginInfoVo given to
 * execute, showing a loading dialog meanwhile. It hands the result to the fragment tagged
 * "login_fragment" in the bound activity. setActivity rebinds the task: while unfinished it builds
 * the dialog, and once finished it delivers the stored result again, so a new activity instance
 * still gets the outcome. onPreExecute uses that dialog, so setActivity with a non-null activity
 * comes before execute.
 */
package com.yx19196.activity.fragment;

import android.os.AsyncTask;

import com.yx19196.activity.YXLoginAndRegActivity;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.bean.UserLoginInfoVo;
import com.yx19196.service.LoginHttpRequest;
import com.yx19196.widget.LoadingDialog;

import java.io.Serializable;

public class LoginAsyncTask extends AsyncTask<UserLoginInfoVo, Integer, HttpPostResultVo> implements Serializable{
	/**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;
	private UserLoginInfoVo user;
    private YXLoginAndRegActivity mActivity;
    private HttpPostResultVo mResult;
    /**
     * Set in onPostExecute. After that, setActivity redelivers mResult instead of building a new
     * dialog.
     */
    private boolean isCompleted;
    private LoadingDialog mLoadingDialog;
    
    public LoginAsyncTask(YXLoginAndRegActivity activity) {
        mActivity = activity;
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mLoadingDialog.setMessage("\u6b63\u5728\u767b\u5f55,\u8bf7\u7a0d\u5019...");
        mLoadingDialog.show();
    }

	@Override
	protected HttpPostResultVo doInBackground(UserLoginInfoVo... params) {
		user= params[0];
		String userName = user.getUserName();
        String userPassword = user.getPassWord();
		return LoginHttpRequest.getInstance().toLogin(userName, userPassword, mActivity);
	}
	
	 @Override
	protected void onPostExecute(HttpPostResultVo result) {
	   super.onPostExecute(result);
       isCompleted = true;
       mResult = result;
       notifyActivityTaskCompleted(result);
       if (mLoadingDialog != null) {
           mLoadingDialog.dismiss();
       }
	}
	private void notifyActivityTaskCompleted(HttpPostResultVo result) {
        if (null != mActivity) {       	        	
        // The fragment is found by tag on each call, so the result reaches the instance in
        // whichever activity is bound at that moment.
        YXLoginFragment fragment = (YXLoginFragment)mActivity.getSupportFragmentManager().findFragmentByTag("login_fragment");
        if (null != fragment) {
            fragment.onTaskCompleted(mResult);
        }
  
        }
    }
	 public void setActivity(YXLoginAndRegActivity activity) {
		 if(activity == null){
			 mLoadingDialog.dismiss();
		 }
	        mActivity = activity;
	        if (mActivity != null && !isCompleted) {
	            mLoadingDialog = new LoadingDialog(mActivity);
	            mLoadingDialog.setMessage("\u767b\u5f55\u4e2d,\u8bf7\u7a0d\u5019...");
	        }
	        if (isCompleted) {
	            notifyActivityTaskCompleted(mResult);
	        }
	    }
}
