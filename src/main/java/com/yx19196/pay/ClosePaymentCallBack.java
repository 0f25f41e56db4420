/*
 * Single-method callback that is told when payment is closed, with a result string.
 */
package com.yx19196.pay;

import android.content.Context;

/**
 * 用户退出支付时的回调
 */
public interface ClosePaymentCallBack {

	void onClosePay(Context context, String closePayResult);
}
