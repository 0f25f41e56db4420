/*
 * Sends the extended game data on its own thread, so the network call stays off the caller's
 * thread; the result is dropped.
 */
package com.yx19196.handler;

import android.content.Context;

import com.yx19196.base.HttpRequest;
import com.yx19196.bean.ExtendDataInfo;

/**
 * 提交游戏角色数据(不关心结果)
 */
public class SubmitGameInfoThread extends Thread {

	private Context mContext;

	private ExtendDataInfo mInfo;

	public SubmitGameInfoThread(Context context, ExtendDataInfo info) {
		mContext = context;
		mInfo = info;
	}

	@Override
	public void run() {
		HttpRequest.getInstance().submitGameInfo(mContext, mInfo);
	}
}
