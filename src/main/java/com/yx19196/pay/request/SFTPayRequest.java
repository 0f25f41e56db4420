/*
 * Starts a Shengpay payment. getPayParams copies the order fields of an SFTPayParamsBean into a
 * JSONObject. performPay sends that object as a string in the "orderInfo" extra to the SDK's
 * HybridClientActivity, with the PROD stage and debug off, and starts it for result with request
 * code 1001 from mContext, which must be an Activity.
 */
package com.yx19196.pay.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.shengpay.smc.HybridClientActivity;
import com.shengpay.smc.enums.Stage;
import com.yx19196.pay.bean.PayParamsBean;
import com.yx19196.pay.bean.SFTPayParamsBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 盛付通支付请求
 */
public class SFTPayRequest extends PayRequest {

	public SFTPayRequest(Context context, PayParamsBean payParams) {
		super(context, payParams);
	}

	@Override
	public void performPay() {
		JSONObject orderInfoStr = getPayParams();
		if (orderInfoStr != null) {
			// Any exception while building or starting the intent is caught and ignored, so
			// performPay returns with no payment screen and no error reported.
			try {
				Intent intent = new Intent();
				intent.putExtra("orderInfo", orderInfoStr.toString());
				intent.putExtra("stage", Stage.PROD.toString());
				intent.putExtra("isDebug", false);
				intent.setClass(mContext, HybridClientActivity.class);
				((Activity) mContext).startActivityForResult(intent, 1001);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public JSONObject getPayParams() {
		// With org.json, putting a null value removes the key, so a field whose getter returns
		// null is absent from the JSON rather than set to null.
		JSONObject _orderInfo = new JSONObject();
		// Assumes the bean is an SFTPayParamsBean; otherwise a ClassCastException is thrown before
		// the try block.
		SFTPayParamsBean orderParams = (SFTPayParamsBean) mPayParams;
		try {
			 _orderInfo.put("serviceCode", orderParams.getServiceCode());
			 _orderInfo.put("version", orderParams.getVersion());
			 _orderInfo.put("charset", orderParams.getCharset());
			 _orderInfo.put("traceNo", orderParams.getTraceNo());
			 _orderInfo.put("senderId", orderParams.getSenderId());
			 _orderInfo.put("sendTime", orderParams.getSendTime());
			 _orderInfo.put("orderNo", orderParams.getOrderNo());
			 _orderInfo.put("orderAmount", orderParams.getOrderAmount());
			 _orderInfo.put("orderTime", orderParams.getOrderTime());
			 _orderInfo.put("currency", orderParams.getCurrency());
			 _orderInfo.put("pageUrl", orderParams.getPageUrl());
			 _orderInfo.put("notifyUrl", orderParams.getNotifyUrl());
			 _orderInfo.put("productName", orderParams.getProductName());
			 _orderInfo.put("buyerIp",orderParams.getBuyerIp());
			 // Stored as a JSON boolean, unlike the other fields.
			 _orderInfo.put("signFromClient", orderParams.isSignFromClient());
			 _orderInfo.put("signType", orderParams.getSignType());
			 _orderInfo.put("signMsg", orderParams.getSignMsg());
			 _orderInfo.put("ext1", orderParams.getExt1());
		} catch (JSONException e) {
			// Fields after the one that failed are not added, and the partly filled object is
			// still returned.
			e.printStackTrace();
		}

		return _orderInfo;
	}

}
