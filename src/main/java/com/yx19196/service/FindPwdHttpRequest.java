/*
 * Drives password recovery against the user-center API: sending an SMS code to a phone, checking
 * that code and setting a new password, plus a local length check on a username. Each request
 * reads PID and PKEY from the manifest of the context given to the constructor and timestamps with
 * the device clock in milliseconds. It then signs with an MD5 flag over the identifying value
 * (phone or username), time, PID and key. The three requests match the steps send code, check
 * code, set password, yet the class keeps no state between them, so nothing here enforces that
 * order.
 */
package com.yx19196.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.utils.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FindPwdHttpRequest {
	private final String TAG = "FindPwdService";
	/**
	 * Used to read manifest metadata and handed to the HTTP helper on every request.
	 */
	private Context mContext;

	public FindPwdHttpRequest(Context context) {
		mContext = context;
	}

	/**
	 * 验证用户名
	 * 
	 * @param userName
	 * @return
	 */
	public String validateUsername(String userName) {
		// An empty string means the name is acceptable. Null, empty and 6 to 20 character names
		// all pass, while "abc" (3 characters) or a 21-character name returns the message; only
		// the length is tested here.
		if (!TextUtils.isEmpty(userName)
				&& (userName.length() < 6 || userName.length() > 20)) {
			return "用户名长度6-20位数字或字母!";
		}
		return "";
	}

	/**
	 * 获取验证码
	 * 
	 * @param phone
	 * @return
	 * @throws NameNotFoundException
	 */
	public HttpPostResultVo getVerify(String phone)
			throws PackageManager.NameNotFoundException {
		Map<String, String> map = new HashMap<String, String>();
		ApplicationInfo appInfo = mContext.getPackageManager()
				.getApplicationInfo(mContext.getPackageName(),
						PackageManager.GET_META_DATA);
		String pid = appInfo.metaData.get("PID").toString();
		String pkey = appInfo.metaData.get("PKEY").toString();
		String currentTime = getCurrentTime();
		map.put("phone", phone);
		map.put("pid", pid);
		map.put("time", currentTime);
		// The flag joins phone, time, PID and key, so with phone "13800000000", time "T", pid "7"
		// and key "K" the hashed string is "13800000000T7K".
		String flag = Utils.md5(phone + currentTime + pid + pkey);
		map.put("flag", flag);
		return YXHttpPost.getAsyncHttpRequest(map,
				"https://api.usercenter.example/Api/sendPhoneCode", this.mContext);
	}

	/**
	 * 验证短信验证码验证接口
	 * 
	 * @param phone
	 * @return
	 * @throws NameNotFoundException
	 */
	public HttpPostResultVo checkVerify(String phone, String verify)
			throws PackageManager.NameNotFoundException {
		Map<String, String> map = new HashMap<String, String>();
		ApplicationInfo appInfo = mContext.getPackageManager()
				.getApplicationInfo(mContext.getPackageName(),
						PackageManager.GET_META_DATA);
		String pid = appInfo.metaData.get("PID").toString();
		String pkey = appInfo.metaData.get("PKEY").toString();
		String currentTime = getCurrentTime();
		map.put("phone", phone);
		map.put("code", verify);
		map.put("pid", pid);
		map.put("time", currentTime);
		// Only phone, time, PID and key are hashed; the code field is sent alongside but is not
		// part of the flag.
		String flag = Utils.md5(phone + currentTime + pid + pkey);
		map.put("flag", flag);
		return YXHttpPost.getAsyncHttpRequest(map,
				"https://api.usercenter.example/Api/checkPhoneCode", this.mContext);
	}

	/**
	 * 更改用户密码接口
	 * 
	 * @param userName
	 * @param passWord
	 * @return
	 * @throws NameNotFoundException
	 */
	public HttpPostResultVo updatePwd(String userName, String passWord)
			throws PackageManager.NameNotFoundException {
		Map<String, String> map = new HashMap<String, String>();
		ApplicationInfo appInfo = mContext.getPackageManager()
				.getApplicationInfo(mContext.getPackageName(),
						PackageManager.GET_META_DATA);
		String pid = appInfo.metaData.get("PID").toString();
		String pkey = appInfo.metaData.get("PKEY").toString();
		String currentTime = getCurrentTime();
		map.put("username", userName);
		map.put("pid", pid);
		// The new password travels under newPassword, not password as in the login requests, and
		// the ignore field is fixed at "1" on every call.
		map.put("newPassword", passWord);
		map.put("time", currentTime);
		map.put("ignore", "1");
		String flag = Utils.md5(userName + currentTime + pid + pkey);
		map.put("flag", flag);
		return YXHttpPost.getAsyncHttpRequest(map,
				"https://api.usercenter.example/Api/updatePassword", this.mContext);
	}

	/**
	 * 获得手机当前时间,无分隔标识
	 * 
	 * @return
	 */
	private String getCurrentTime() {
		String currentTime = "";
		// Milliseconds since the epoch from the device clock as a plain decimal string, so a
		// skewed device clock also changes the value that goes into the signed flag.
		currentTime = (new Date().getTime()) + "";
		return currentTime;
	}

}
