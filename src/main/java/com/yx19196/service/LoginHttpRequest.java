/*
 * Builds and sends login, registration and notice requests for the user-center API. Each public
 * method first calls getManifestParams, which refreshes shared fields on the single lazily created
 * instance: PID, PKEY, timestamp, IMEI, phone number, device model and IP address. The method then
 * copies those fields into its request map, so the refresh must come first. Login and registration
 * sign with an MD5 of username, time, PID and key, while the notice request hashes PID, username
 * and key in that order and sends no time.
 */
package com.yx19196.service;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.yx19196.base.Constant;
import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 普通登录 请求
 */
public class LoginHttpRequest {

	static LoginHttpRequest login;

	/**
	 * This and the fields below are overwritten by getManifestParams before every request and stay
	 * null until its first run.
	 */
	private String PID;

	private String PKEY;

	private String currentTime;

	private String imei;

	private String phone;

	private String unit;

	private String userIp;

	public static LoginHttpRequest getInstance() {
		if (login == null)
			login = new LoginHttpRequest();
		return login;
	}

	/**
	 * 账号登录请求
	 * 
	 * @param UserName
	 * @param UserPassword
	 * @param context
	 * @return HttpPostResultVo
	 */
	public HttpPostResultVo toLogin(String UserName, String UserPassword,
			Context context) {

		Map<String, String> map = new HashMap<String, String>();

		getManifestParams(context);

		// The login password passes through Utils.getRawString before sending, whereas toRegister
		// sends UserPassword unchanged.
		String rawPassword = Utils.getRawString(UserPassword);

		// 组装所需请求数据
		map.put("username", UserName);
		map.put("password", rawPassword);
		map.put("pid", PID);
		map.put("imei", imei);
		map.put("ip", userIp);
		map.put("time", currentTime);
		String flag = Utils.md5(UserName + currentTime + PID + PKEY);
		map.put("flag", flag);

		return YXHttpPost.getAsyncHttpRequest(map,
				"https://api.usercenter.example/Api/login", context);

	}

	/**
	 * 注册请求
	 * 
	 * @param UserName
	 * @param UserPassword
	 * @param context
	 * @return HttpPostResultVo
	 */
	public HttpPostResultVo toRegister(String UserName, String UserPassword,
			String Code, Context context, boolean isIgnoreCode) {

		Map<String, String> map = new HashMap<String, String>();

		getManifestParams(context);

		// 获取当前注册方式
		String type = getType(UserName);
		// 组装所需请求数据
		map.put("username", UserName);
		map.put("password", UserPassword);
		map.put("type", type);
		// Only type "3" (a mobile-number username) carries the SMS code. For other types both Code
		// and isIgnoreCode are dropped; ignore_code is added only when isIgnoreCode is true.
		if (type.equals("3")) {
			map.put("code", Code);
			if (isIgnoreCode) {
				map.put("ignore_code", "1");
			}
		}
		map.put("otherid", Constant.OTHER);
		map.put("sourceid", Constant.SOURCEID);
		map.put("pid", PID);
		map.put("imei", imei);
		map.put("unit", unit);
		map.put("phone", phone);
		map.put("introduction", Constant.INTRODUCTION);
		map.put("ip", userIp);
		map.put("time", currentTime);
		String flag = Utils.md5(UserName + currentTime + PID + PKEY);
		map.put("flag", flag);

		return YXHttpPost.getAsyncHttpRequest(map,
				"https://api.usercenter.example/Api/reg", context);
	}

	/**
	 * 获取网站公告请求
	 * 
	 * @param UserName
	 * @param context
	 * @return HttpPostResultVo
	 */
	public HttpPostResultVo showNotice(String UserName, Context context) {
		Map<String, String> map = new HashMap<String, String>();
		getManifestParams(context);

		map.put("userName", UserName);
		map.put("pid", PID);
		// Here the order is PID, name, key: pid "7", name "alice" and key "K" hash "7aliceK",
		// unlike the name-first order of login and registration.
		map.put("flag", Utils.md5(PID + UserName + PKEY));

		return YXHttpPost.getAsyncHttpRequest(map,
				"https://api.usercenter.example/Apiv2/showNotice", context);
	}

	/**
	 * Has to run before a request map is filled, since every field it sets is read right
	 * afterwards; it also performs a network lookup for the public IP.
	 */
	private void getManifestParams(Context context) {
		// 从manifest文件获得数据
		PID = Utils.getApplicationMetaData(context, "PID");
		PKEY = Utils.getApplicationMetaData(context, "PKEY");

		// 获得 当前时间
		currentTime = Utils.getCurrentTime();

		// 获得 手机imei号
		imei = Utils.getImei(context);

		// 获得 手机号码
		phone = Utils.getPhoneNum(context);

		// 获得 手机型号
		unit = Build.MODEL;

		// 获得 网络ip
		userIp = Utils.GetNetIp("https://pv.sohu.com/cityjson");
		if (TextUtils.isEmpty(userIp)) {
			userIp = Utils.getWifiIpAddress(context);
			if (TextUtils.isEmpty(userIp))
				userIp = "127.0.0.1";
		}

	}

	/**
	 * 判断 注册方式
	 * 
	 * @param UserName
	 * @return
	 */
	private String getType(String UserName) {

		// The mobile check runs first, so a name that passes both checks is typed "3"; anything
		// that is neither a mobile number nor an email becomes "1".
		if (Utils.isMobileNo(UserName)) {
			return "3";
		} else {
			if (Utils.isEmail(UserName) == true) {
				return "2";
			} else {
				return "1";
			}
		}
	}

}
