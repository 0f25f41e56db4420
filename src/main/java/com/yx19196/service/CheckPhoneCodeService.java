/*
 * Eager singleton that sends signed requests to have a phone verification code sent and to check
 * it. Both calls read PID and PKEY from the manifest meta-data of the given context and add the
 * current time in milliseconds. They sign with flag = md5(phone + time + PID + PKEY) and post
 * through YXHttpPost.getAsyncHttpRequest.
 */
package com.yx19196.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class CheckPhoneCodeService {

	// 单例
	static CheckPhoneCodeService instance = new CheckPhoneCodeService();

	private CheckPhoneCodeService() {
	}

	public static CheckPhoneCodeService getInstance() {
		// Returns the one instance created at class load; it holds no state, since each call
		// receives its own Context.
		return instance;
	}
	/**
	 * 请求获取手机验证码信息
	 * <p>
	 * 联网访问服务器
	 */
	public HttpPostResultVo getCode(String phoneNumber, Context context)
			throws PackageManager.NameNotFoundException {
		Map<String, String> map = new HashMap<String, String>();

		// 获取参加数据
		String PID = "";
		String PKEY = "";

		

		// Throws NameNotFoundException if the package is unknown; missing meta-data or a missing
		// PID or PKEY entry throws NullPointerException.
		ApplicationInfo info = context.getPackageManager().getApplicationInfo(
				context.getPackageName(), PackageManager.GET_META_DATA);

		Object pid = info.metaData.get("PID");
		PID = pid.toString();
		Object pkey = info.metaData.get("PKEY");
		PKEY = pkey.toString();
		String currentTime = getCurrentTime();

		map.put("phone", phoneNumber);
		map.put("pid", PID);

		map.put("time", currentTime);
		// For phone "138", time "12345" and PID "7", the hash input is "138123457" + PKEY; PKEY is
		// never sent as a field.
		map.put("flag",
				Utils.md5(phoneNumber + currentTime + PID + PKEY));
		return YXHttpPost
				.getAsyncHttpRequest(map,
						"https://api.example/Api/sendPhoneCode", context);
	}

	/**
	 * 检验手机验证码
	 */
	public HttpPostResultVo checkCode(String phoneNumber, String code,
			Context context) throws PackageManager.NameNotFoundException {
		Map<String, String> map = new HashMap<String, String>();

		// 获取参加数据
		String PID = "";
		String PKEY = "";

		
		ApplicationInfo info = context.getPackageManager().getApplicationInfo(
				context.getPackageName(), PackageManager.GET_META_DATA);

		Object pid = info.metaData.get("PID");
		PID = pid.toString();
		Object pkey = info.metaData.get("PKEY");
		PKEY = pkey.toString();
		String currentTime = getCurrentTime();

		map.put("phone", phoneNumber);
		// The code is sent as its own field but is not part of the flag, so the hash is the same
		// as in getCode for the same phone and time.
		map.put("code",code);
		map.put("pid", PID);

		map.put("time", currentTime);
		map.put("flag",
				Utils.md5(phoneNumber + currentTime + PID + PKEY));
		return YXHttpPost.getAsyncHttpRequest(map,
				"https://api.example/Api/checkPhoneCode",
				context);
	}

	/**
	 * 获取当前时间
	 * 
	 * @return 当前时间
	 */
	private String getCurrentTime() {
		// Same value as new Date().getTime(): milliseconds since the epoch as a decimal string.
		return String.valueOf(System.currentTimeMillis());
	}
}
