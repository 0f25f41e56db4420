package com.yx19196.callback;

import android.content.Context;
import android.content.Intent;

/**
 * 登录结果回调, state 为 success / fail / cancel
 */
public interface ILoginDispatcherCallback {

	void onFinished(Context context, Intent intent);
}
