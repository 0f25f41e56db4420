package com.yx19196.handler;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.yx19196.activity.PersonalUpdatePwdAcitvity;
import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.BaseResponse;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.db.UserLoginInfoDao;
import com.yx19196.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 凭原密码修改密码: 修改密码请求不带 ignore, 由服务器校验原密码
 */
public class CheckPwdAsynctask extends AsyncTask<String, Integer, HttpPostResultVo> {

	private PersonalUpdatePwdAcitvity activity;
	private String userName;
	private String newPwd;

	public CheckPwdAsynctask(PersonalUpdatePwdAcitvity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.showLoading("密码修改中...");
	}

	@Override
	protected HttpPostResultVo doInBackground(String... params) {
		userName = params[0];
		newPwd = params[2];
		String pid = Utils.getApplicationMetaData(activity, "PID");
		String pkey = Utils.getApplicationMetaData(activity, "PKEY");
		String time = Utils.getCurrentTime();
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", userName);
		map.put("password", params[1]);
		map.put("newPassword", newPwd);
		map.put("pid", pid);
		map.put("time", time);
		map.put("flag", Utils.md5(userName + time + pid + pkey));
		return YXHttpPost.getAsyncHttpRequest(map, "https://api.usercenter.example/Api/updatePassword", activity);
	}

	@Override
	protected void onPostExecute(HttpPostResultVo result) {
		activity.dismissLoading();
		if (result.getResultCode() == 66560) {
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
		} else {
			activity.ShowToast(result.getResultContent());
		}
	}
}
