/*
 * Base for each payment channel: it keeps the context and params bean, and subclasses build their
 * own parameters and launch the payment. The generic getPayParams lets each subclass return its
 * own type, such as String or JSONObject.
 */
package com.yx19196.pay.request;

import android.content.Context;

import com.yx19196.pay.bean.PayParamsBean;

public abstract class PayRequest {

	protected Context mContext;
	protected PayParamsBean mPayParams;

	public PayRequest(Context context, PayParamsBean payParams) {
		mContext = context;
		mPayParams = payParams;
	}

	/**
	 * 发起支付
	 */
	public abstract void performPay();

	/**
	 * 获取支付参数
	 */
	public abstract <T> T getPayParams();
}
