/*
 * Handles the profile result that PersonalCenterThread puts under "userInfo". It checks the state
 * with a plain BaseResponse parse, then parses the same text a second time into PersonalInfo. That
 * second parse writes into the instance passed to the constructor instead of a new one, so whoever
 * holds that instance sees the loaded fields. The nickname and, when present, the head image are
 * then shown on FloatPersonalMainActivity.
 */
package com.yx19196.handler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yx19196.activity.FloatPersonalMainActivity;
import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.BaseResponse;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.bean.PersonalInfo;

import java.lang.reflect.Type;

/**
 * 个人中心: 读取个人资料到页面持有的 PersonalInfo 中, 显示昵称和头像
 */
public class UserInfoOtherHandler extends Handler {

	private FloatPersonalMainActivity activity;
	private PersonalInfo personalInfo;

	public UserInfoOtherHandler(FloatPersonalMainActivity activity, PersonalInfo personalInfo) {
		this.activity = activity;
		this.personalInfo = personalInfo;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		HttpPostResultVo result = (HttpPostResultVo) msg.getData().get("userInfo");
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
			if (response != null && "1".equals(response.getState())) {
				// 填入同一个对象, 编辑页拿到的就是它
				new GsonBuilder().registerTypeAdapter(PersonalInfo.class, new InstanceCreator<PersonalInfo>() {
					@Override
					public PersonalInfo createInstance(Type type) {
						return personalInfo;
					}
				}).create().fromJson(result.getResultContent(), PersonalInfo.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (response == null) {
			Toast.makeText(activity, "获取用户信息失败！", Toast.LENGTH_SHORT).show();
		} else if (!"1".equals(response.getState())) {
			Toast.makeText(activity, response.getErrcMsg(), Toast.LENGTH_SHORT).show();
		} else {
			activity.getTvNickName().setText(personalInfo.getUserIName());
			// An empty image URL leaves the current head image and the stored URL unchanged.
			if (!TextUtils.isEmpty(personalInfo.getImageUrl())) {
				activity.setUserHeadUrl(personalInfo.getImageUrl());
				ImageLoader.getInstance().displayImage(personalInfo.getImageUrl(), activity.getIvUpdateHeadimage());
			}
		}
	}
}
