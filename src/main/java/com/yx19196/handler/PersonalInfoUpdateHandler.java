/*
 * Handles the save-profile response posted by PersonalInfoUpdateThread, including the one
 * UploadHeadTask starts, and closes the activity's dialog first. Only state "1" counts as saved:
 * the submitted PersonalInfo is returned under "editInfo" with RESULT_OK and the edit page
 * finishes. Every other outcome shows a toast and keeps the page open.
 */
package com.yx19196.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yx19196.activity.PersonalInfoEditActivity;
import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.BaseResponse;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.bean.PersonalInfo;

/**
 * 保存个人资料的结果: 成功后把新资料交回个人中心(editInfo)并关闭编辑页
 */
public class PersonalInfoUpdateHandler extends Handler {

	private PersonalInfoEditActivity activity;
	private PersonalInfo info;

	public PersonalInfoUpdateHandler(PersonalInfoEditActivity activity, PersonalInfo info) {
		this.activity = activity;
		this.info = info;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.getDialog().dismiss();
		HttpPostResultVo result = (HttpPostResultVo) msg.obj;
		// Null when the service threw before sending; the dialog is already gone, so the page just
		// stays open.
		if (result == null) {
			return;
		}
		if (result.getResultCode() != YXHttpPost.SUCCESS) {
			Toast.makeText(activity, result.getResultContent(), Toast.LENGTH_SHORT).show();
			return;
		}
		BaseResponse response = null;
		try {
			response = new Gson().fromJson(result.getResultContent(), BaseResponse.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (response == null) {
			Toast.makeText(activity, "保存失败，请检查网络是否正常，稍后重试！", Toast.LENGTH_SHORT).show();
		} else if ("1".equals(response.getState())) {
			Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
			Intent data = new Intent();
			data.putExtra("editInfo", info);
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
		} else {
			Toast.makeText(activity, response.getErrcMsg(), Toast.LENGTH_SHORT).show();
		}
	}
}
