/*
 * Builds signed POST requests that read or update a user's profile on the user-center API. Both
 * methods read the PID and PKEY entries from the app's manifest metadata and stamp the request
 * with the current time. They then add a flag field: the MD5 of username, time, PID and key joined
 * in that order, so the key itself never goes into the map. The shared HTTP helper's result is
 * returned unchanged, and one eager instance is reached through getInstance.
 */
package com.yx19196.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.yx19196.base.Constant;
import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.bean.PersonalInfo;
import com.yx19196.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取基本信息和更新个人信息
 */
public class CheckUserInfoService {
	
	/**
	 * Created when the class loads, so getInstance never returns null and needs no locking.
	 */
	static CheckUserInfoService userInfo =new CheckUserInfoService();

	private CheckUserInfoService(){
		
	}
	public static CheckUserInfoService getInstance (){
			return userInfo;
	}
	
	public HttpPostResultVo getUserInfo(Constant.USER_INFO_FLAG URLFLAG,String username,String pwd,Context context) throws PackageManager.NameNotFoundException {
		Map<String, String> map = new HashMap<String, String>();
		ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
				context.getPackageName(), PackageManager.GET_META_DATA);
		String pid = appInfo.metaData.get("PID").toString();
		String key = appInfo.metaData.get("PKEY").toString();
		String time = Utils.getCurrentTime();
		String requestURL = "";
		map.put("password", pwd);
		map.put("username", username);
		map.put("pid", pid);
		map.put("time", time);
		// The join order matters: with username "alice", time "T", pid "7" and key "K", the hashed
		// string is "aliceT7K", and any reordering gives a different flag.
		String flag = Utils.md5(username + time + pid + key);
		map.put("flag", flag);
		
	    // If URLFLAG is neither USERINFO nor USERINFOOTHER, requestURL stays empty and is still
	    // passed to the request helper.
	    if (URLFLAG == Constant.USER_INFO_FLAG.USERINFO){

			requestURL = "https://api.usercenter.example/Api/getUserInfo";
			
		}else if (URLFLAG == Constant.USER_INFO_FLAG.USERINFOOTHER){

			requestURL = "https://api.usercenter.example/Api/getUserOther";
			
		} 

		return YXHttpPost.getAsyncHttpRequest(map,
				requestURL, context);

	}
	
	
	/**
	 * Each PersonalInfo field is copied under the server's parameter name: nickname comes from
	 * getUserIName and localid from getCityiId. The flag still hashes only username, time, PID and
	 * key, so the profile values are sent but not part of the hash.
	 */
	public HttpPostResultVo updateUserOtherInfo(String username,PersonalInfo data,Context context) throws PackageManager.NameNotFoundException {
		
		Map<String, String> map = new HashMap<String, String>();
		
		ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
				context.getPackageName(), PackageManager.GET_META_DATA);
		String pid = appInfo.metaData.get("PID").toString();
		
		String key = appInfo.metaData.get("PKEY").toString();
		String time = Utils.getCurrentTime();
		map.put("image", data.getImageUrl());
		map.put("username", username);
		map.put("address", data.getAddress());
		map.put("phone", data.getPhone());
		map.put("realname", data.getRealName());
		map.put("birthday", data.getBirthday());
		map.put("nickname", data.getUserIName());
		map.put("province", data.getProvince());
		map.put("city", data.getCity());
		map.put("localid", data.getCityiId());
		map.put("zone", data.getZone());
		map.put("email", data.getEmail());
		map.put("pid", pid);
		map.put("time", time);
		String flag = Utils.md5(username + time + pid + key);
		map.put("flag", flag);
		return YXHttpPost.getAsyncHttpRequest(map, "https://api.usercenter.example/Api/updateUserOther",
				context);
	
	}
	

}
