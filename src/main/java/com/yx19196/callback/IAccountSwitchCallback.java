package com.yx19196.callback;

import android.content.Context;
import android.content.Intent;

/**
 * 切换账号回调, state 为 switch / none
 */
public interface IAccountSwitchCallback {

	void onSwitch(Context context, Intent intent);
}
