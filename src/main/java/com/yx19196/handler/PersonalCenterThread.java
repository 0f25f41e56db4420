/*
 * Calls CheckUserInfoService off the main thread for the given flag. It posts a message even when
 * the lookup throws NameNotFoundException; in that case the Bundle holds null and the handlers
 * return early.
 */
package com.yx19196.handler;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yx19196.base.Constant;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.service.CheckUserInfoService;

/**
 * 获取当前用户的基本信息(USERINFO)或个人资料(USERINFOOTHER), 结果放在消息 Bundle 的 "userInfo" 中
 */
public class PersonalCenterThread extends Thread {

	private Context context;
	private Handler handler;
	private Constant.USER_INFO_FLAG flag;

	public PersonalCenterThread(Context context, Handler handler, Constant.USER_INFO_FLAG flag) {
		this.context = context;
		this.handler = handler;
		this.flag = flag;
	}

	@Override
	public void run() {
		HttpPostResultVo result = null;
		try {
			result = CheckUserInfoService.getInstance().getUserInfo(flag, Constant.USERNAME, null, context);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Message msg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		// putSerializable accepts the null result too, so the handler must check for null.
		bundle.putSerializable("userInfo", result);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
