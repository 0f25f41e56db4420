package com.yx19196.callback;

import android.content.Context;
import android.content.Intent;

/**
 * 注册结果回调, state 为 success / fail
 */
public interface IRegisterDispatcherCallback {

	void onFinished(Context context, Intent intent);
}
