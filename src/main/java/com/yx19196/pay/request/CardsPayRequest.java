/*
 * Opens YXWebActivity for result with request code 5008 and passes the params bean's HTML content
 * in the "html" extra. The cast in performPay requires mContext to be an Activity.
 */
package com.yx19196.pay.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yx19196.activity.YXWebActivity;
import com.yx19196.pay.bean.PayParamsBean;

public class CardsPayRequest extends PayRequest {

	public CardsPayRequest(Context context, PayParamsBean payParams) {
		super(context, payParams);
	}

	@Override
	public void performPay() {
		String html = getPayParams();
		Intent intent = new Intent();
		intent.putExtra("html", html);
		intent.setClass(mContext, YXWebActivity.class);
		((Activity) mContext).startActivityForResult(intent, 5008);
	}

	@Override
	public String getPayParams() {
		return mPayParams.getHtmlContent().toString();

	}

}
