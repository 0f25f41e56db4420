/*
 * Receives the result that PersonalCenterThread places under "userInfo" in the message Bundle and
 * parses it into UserInfoResultVo. It then writes phone binding, voucher count, coin balance and
 * VIP progress into FloatPersonalMainActivity.
 */
package com.yx19196.handler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yx19196.activity.FloatPersonalMainActivity;
import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.bean.UserInfoResultVo;

/**
 * 个人中心: 显示绑定手机状态, 代金券数, 龙币余额和 VIP 等级
 */
public class PersonalCenterHandler extends Handler {

	private FloatPersonalMainActivity activity;

	public PersonalCenterHandler(FloatPersonalMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Closing the loading dialog first clears it on every outcome, a null result included.
		activity.dismissLoading();
		HttpPostResultVo result = (HttpPostResultVo) msg.getData().get("userInfo");
		// Null when the thread caught NameNotFoundException; nothing is shown.
		if (result == null) {
			return;
		}
		if (result.getResultCode() != YXHttpPost.SUCCESS) {
			Toast.makeText(activity, result.getResultContent(), Toast.LENGTH_SHORT).show();
			return;
		}
		UserInfoResultVo response = null;
		try {
			response = new Gson().fromJson(result.getResultContent(), UserInfoResultVo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (response == null) {
			Toast.makeText(activity, "获取用户信息失败！", Toast.LENGTH_SHORT).show();
		} else if (!"1".equals(response.getState())) {
			Toast.makeText(activity, response.getErrcMsg(), Toast.LENGTH_SHORT).show();
		} else {
			activity.setBindingPhoneNum(response.getUser_phone());
			// An empty or null phone counts as not bound; the number itself is kept on the
			// activity.
			activity.getTvUserState().setText(TextUtils.isEmpty(response.getUser_phone()) ? "未绑定手机" : "已绑定手机");
			activity.getTvVouNum().setText(response.getVoucher_num() + "张");
			activity.getTvLB().setText(String.valueOf(response.getCoin()));
			activity.getTvVIPLevel().setText("VIP" + response.getVip_level());
			// setMax goes first because setProgress clamps to the current maximum; with vip_exp
			// 150 and vip_next 500 the bar and text show 150/500.
			activity.getProgressBar().setMax(response.getVip_next());
			activity.getProgressBar().setProgress(response.getVip_exp());
			activity.getTvVIPProgress().setText(response.getVip_exp() + "/" + response.getVip_next());
		}
	}
}
