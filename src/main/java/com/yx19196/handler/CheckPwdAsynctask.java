/*
 * Changes a password by sending the old one. The params are username, old password and new
 * password. The request is signed with an md5 flag built from username, time, PID and PKEY, the
 * last two read from the app's meta-data. The inherited onPostExecute then saves the new password
 * and finishes the page on success.
 */
package com.yx19196.handler;

import com.yx19196.activity.PersonalUpdatePwdAcitvity;
import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 凭原密码修改密码: 修改密码请求不带 ignore, 由服务器校验原密码; 结果处理同 UpdatePwdAsnycTask
 */
public class CheckPwdAsynctask extends UpdatePwdAsnycTask {

	public CheckPwdAsynctask(PersonalUpdatePwdAcitvity activity) {
		super(activity);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.showLoading("密码修改中...");
	}

	@Override
	protected HttpPostResultVo doInBackground(String... params) {
		// Stored in the inherited fields because onPostExecute reads them once the request
		// returns.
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
}
