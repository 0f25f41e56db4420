/*
 * Runs the set-new-password request off the main thread with the params username and new password.
 * Back on the main thread it parses the BaseResponse. On state "1" it writes the new credentials
 * to the auto-login file through UserLoginInfoDao.saveData and closes the page. CheckPwdAsynctask
 * reuses this result handling with its own request.
 */
package com.yx19196.handler;

import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.yx19196.activity.PersonalUpdatePwdAcitvity;
import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.BaseResponse;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.db.UserLoginInfoDao;
import com.yx19196.service.FindPwdHttpRequest;

/**
 * 验证码校验通过后设置新密码
 */
public class UpdatePwdAsnycTask extends AsyncTask<String, Integer, HttpPostResultVo> {

	/**
	 * Protected so CheckPwdAsynctask can fill them; onPostExecute reads userName and newPwd after
	 * doInBackground sets them.
	 */
	protected PersonalUpdatePwdAcitvity activity;
	protected String userName;
	protected String newPwd;

	public UpdatePwdAsnycTask(PersonalUpdatePwdAcitvity activity) {
		this.activity = activity;
	}

	@Override
	protected HttpPostResultVo doInBackground(String... params) {
		userName = params[0];
		newPwd = params[1];
		HttpPostResultVo result = null;
		try {
			result = new FindPwdHttpRequest(activity).updatePwd(userName, newPwd);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(HttpPostResultVo result) {
		// 校验验证码时打开的加载框在这里关闭
		activity.dismissLoading();
		if (result != null && result.getResultCode() == YXHttpPost.SUCCESS) {
			BaseResponse response = null;
			try {
				response = new Gson().fromJson(result.getResultContent(), BaseResponse.class);
			} catch (Exception e) {
			}
			if (response == null) {
				activity.ShowToast("修改密码失败，请检查网络是否正常，稍后重试！");
			} else if (response.getState().equals("1")) {
				new UserLoginInfoDao(activity).saveData(userName, newPwd);
				activity.ShowToast("修改密码成功！");
				activity.finish();
			} else {
				activity.ShowToast(response.getErrcMsg());
			}
		} else if (result != null) {
			activity.ShowToast(result.getResultContent());
		}
	}
}
