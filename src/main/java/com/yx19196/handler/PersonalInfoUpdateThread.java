/*
 * Sends the given PersonalInfo for Constant.USERNAME on a background thread and posts the outcome
 * as msg.obj for PersonalInfoUpdateHandler. A NameNotFoundException leaves that object null.
 */
package com.yx19196.handler;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.yx19196.activity.PersonalInfoEditActivity;
import com.yx19196.base.Constant;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.bean.PersonalInfo;
import com.yx19196.service.CheckUserInfoService;

/**
 * 提交修改后的个人资料
 */
public class PersonalInfoUpdateThread extends Thread {

	private PersonalInfoEditActivity activity;
	private Handler handler;
	private PersonalInfo info;

	public PersonalInfoUpdateThread(PersonalInfoEditActivity activity, Handler handler, PersonalInfo info) {
		this.activity = activity;
		this.handler = handler;
		this.info = info;
	}

	@Override
	public void run() {
		HttpPostResultVo result = null;
		try {
			result = CheckUserInfoService.getInstance().updateUserOtherInfo(Constant.USERNAME, info, activity);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Message msg = handler.obtainMessage();
		// Posting even on failure is what lets the handler dismiss the progress dialog.
		msg.obj = result;
		handler.sendMessage(msg);
	}
}
