/*
 * Receives a user-info HTTP result on the thread this handler is bound to and parses its JSON
 * body. When the server state is "1", it passes the bound phone number to the activity given at
 * construction. The result is read from the message's data bundle under the key "userInfo", and a
 * missing result is ignored without a message.
 */
package com.yx19196.handler;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yx19196.activity.WinBagActivity;
import com.yx19196.base.YXHttpPost;
import com.yx19196.bean.HttpPostResultVo;
import com.yx19196.bean.UserInfoResultVo;

public class WinbagGetUserPhoneHandler extends Handler {

	private WinBagActivity mActivity;

	public WinbagGetUserPhoneHandler(WinBagActivity activity) {
		this.mActivity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
        // The bundle value is cast directly, so anything stored under "userInfo" must be an
        // HttpPostResultVo.
        HttpPostResultVo resultUserInfo = (HttpPostResultVo) msg.getData().get("userInfo");
        // Only result code YXHttpPost.SUCCESS is parsed; any other code shows the result content as a toast.
        if (resultUserInfo != null&&resultUserInfo.getResultCode()==YXHttpPost.SUCCESS) {
			Gson gson = new Gson();
			UserInfoResultVo response = null;
			try {
				// A parse exception leaves response null, which leads to the "failed to get user
				// info" toast below.
				response = gson.fromJson(resultUserInfo.getResultContent(), UserInfoResultVo.class);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (response != null) {
				// Any state other than "1" is dropped silently, and the activity's phone is left
				// unchanged.
				if (response.getState().equals("1")) {
					mActivity.setUserBindPhone(response.getUser_phone());
				}
			} else {
				Toast.makeText(mActivity, "获取用户信息失败！", Toast.LENGTH_SHORT).show();
			}
		} else if (resultUserInfo != null) {
			Toast.makeText(mActivity, resultUserInfo.getResultContent(), Toast.LENGTH_SHORT).show();
		}
	}

}
