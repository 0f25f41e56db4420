/*
 * Sends two signed POST requests: one asks for a phone verification code and one binds a phone to
 * a user name. Each reads PID and PKEY from the app's manifest meta-data, stamps the current time
 * in milliseconds, and sends flag = md5(phone + time + PID + PKEY). Both return the
 * HttpPostResultVo from YXHttpPost.getAsyncHttpRequest.
 */
package com.yx19196.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.utils.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BindPhoneHttpRequest {
	private final String TAG = "BindPhoneService";
	private  Context mContext;

	public BindPhoneHttpRequest(Context context) {
		mContext = context;
	}

	public HttpPostResultVo getVerify(String phoneNumber)
			throws PackageManager.NameNotFoundException {
		Map<String, String> map = new HashMap<String, String>();

		//获取参加数据
		String PID = "";
		String PKEY = "";

		String currentTime = "";

		// Throws NameNotFoundException if the package cannot be found; a missing PID or PKEY
		// entry, or no meta-data at all, causes a NullPointerException below.
		ApplicationInfo info = mContext
				.getPackageManager()
				.getApplicationInfo(mContext.getPackageName(),
						PackageManager.GET_META_DATA);

		Object pid = info.metaData.get("PID");
		PID = pid.toString();
		Object pkey = info.metaData.get("PKEY");
		PKEY = pkey.toString();

		currentTime = getCurrentTime();

		// PKEY itself is never sent; it only enters the flag hash.
		map.put("phone", phoneNumber);
		map.put("pid", PID);
		map.put("time", currentTime);
		// For phone "138", time "12345" and PID "7", the hashed text is "138123457" followed by
		// PKEY, so the server can rebuild it only with the same key.
		map.put(
				"flag",
				Utils.md5(phoneNumber + currentTime + PID
						+ PKEY));
		return YXHttpPost
				.getAsyncHttpRequest(map,
						"https://api.example/Api/sendPhoneCode", mContext);
	}

	public HttpPostResultVo bindPhone(String userName, String phoneNumber,
			String code) throws PackageManager.NameNotFoundException {
		Map<String, String> map = new HashMap<String, String>();

		//获取参加数据
		String PID = "";
		String PKEY = "";

		String currentTime = "";

		ApplicationInfo info = mContext
				.getPackageManager()
				.getApplicationInfo(mContext.getPackageName(),
						PackageManager.GET_META_DATA);

		Object pid = info.metaData.get("PID");
		PID = pid.toString();
		Object pkey = info.metaData.get("PKEY");
		PKEY = pkey.toString();

		currentTime = getCurrentTime();

		// username and code are sent but left out of the flag, which is computed exactly as in
		// getVerify.
		map.put("username", userName);
		map.put("phone", phoneNumber);
		map.put("code", code);
		map.put("pid", PID);
		map.put("time", currentTime);
		map.put(
				"flag",
				Utils.md5(phoneNumber + currentTime + PID
						+ PKEY));
		return YXHttpPost
				.getAsyncHttpRequest(map,
						"https://api.example/Api/bindingPhone", mContext);
	}

	/**
	 * 获取当前时间
	 * 
	 * @return 当前时间
	 */
	private String getCurrentTime() {
		
		// Milliseconds since the epoch as a decimal string, e.g. "12345".
		return new Date().getTime()+"";
	}
}
