/*
 * Pays through a web page: the HTML held by the params bean goes in the "html" extra to
 * CMBCWebViewActivity, which is started for result with request code 5009 from mContext. mContext
 * must be an Activity.
 */
package com.yx19196.pay.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yx19196.activity.CMBCWebViewActivity;
import com.yx19196.pay.bean.PayParamsBean;

/**
 * CMBC 网页支付请求
 */
public class CMBCRequest extends PayRequest {

	public CMBCRequest(Context context, PayParamsBean payParams) {
		super(context, payParams);
	}

	@Override
	public void performPay() {
		String html = getPayParams();
		Intent intent = new Intent();
		intent.putExtra("html", html);
		intent.setClass(mContext, CMBCWebViewActivity.class);
		((Activity) mContext).startActivityForResult(intent, 5009);
	}

	@Override
	public String getPayParams() {
		// Returns the bean's HTML content as a String; a null content throws NullPointerException.
		return mPayParams.getHtmlContent().toString();

	}

}
