/*
 * Fetches one page of pay records for Constant.USERNAME on its own thread and posts the raw result
 * as msg.obj to the given handler, such as PayRecordHandler.
 */
package com.yx19196.handler;

import android.os.Handler;
import android.os.Message;

import com.yx19196.activity.MyPayRecordActivity;
import com.yx19196.base.Constant;
import com.yx19196.base.HttpRequest;
import com.yx19196.bean.HttpPostResultVo;

/**
 * 充值记录 接口访问线程; 页面的 page 从 0 开始, 接口的页码从 1 开始
 */
public class PayRecordThread extends Thread {

	private MyPayRecordActivity activity;
	private Handler handler;

	public PayRecordThread(MyPayRecordActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		// The activity's page is zero-based, so page 0 is sent as "1".
		HttpPostResultVo response = HttpRequest.getInstance().getPayRecord(activity, Constant.USERNAME,
				(activity.getPage() + 1) + "");
		Message msg = handler.obtainMessage();
		msg.obj = response;
		handler.sendMessage(msg);
	}
}
