/*
 * Sends an Alipay payment and reports its outcome to the caller's UI callback. getPayParams turns
 * the AliPayParamsBean into a quoted key=value order string. performPay hands that string to the
 * SDK's PayTask on a worker thread. The raw result comes back through mHandler, which reads its
 * resultStatus, maps it to a PayResponseBean state and calls the callback held in mPayParams.
 * mContext must be an Activity.
 */
package com.yx19196.pay.request;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.yx19196.base.Constant;
import com.yx19196.pay.bean.AliPayParamsBean;
import com.yx19196.pay.bean.PayParamsBean;
import com.yx19196.pay.bean.PayResponseBean;

public class AlipayRequest extends PayRequest {

	/**
	 * The what value that routes the PayTask result to mHandler's only case.
	 */
	private static final int RQF_PAY = 1;// 发送支付

	public AlipayRequest(Context context, PayParamsBean payParams) {
		super(context, payParams);

	}

	@Override
	public void performPay() {
		// 获得支付参数
		final String payParams = getPayParams();

		// 调用支付
		new Thread() {
			// PayTask.pay blocks until the user finishes, so it runs off the UI thread; the cast
			// throws ClassCastException if mContext is not an Activity.
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask((Activity) mContext);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payParams);
				// The result is handed to mHandler so the callback runs on the looper of the
				// thread that constructed this request, not on the worker thread.
				Message msg = new Message();
				msg.what = RQF_PAY;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public String getPayParams() {
		// Assumes the bean is an AliPayParamsBean; any other PayParamsBean subclass throws
		// ClassCastException here.
		AliPayParamsBean params = (AliPayParamsBean) mPayParams;
		// 获取签名后支付参数字串
		String orderParam = "partner=" + "\"" + params.getPartner() + "\"";
		orderParam += "&";
		orderParam += "total_fee=" + "\"" + params.getTotal_fee() + "\"";
		orderParam += "&";
		orderParam += "notify_url=" + "\"" + params.getNotify_url() + "\"";
		orderParam += "&";
		orderParam += "seller_id=" + "\"" + params.getSeller_id() + "\"";
		orderParam += "&";
		orderParam += "out_trade_no=" + "\"" + params.getOut_trade_no() + "\"";
		orderParam += "&";
		orderParam += "subject=" + "\"" + params.getSubject() + "\"";
		orderParam += "&";
		orderParam += "body=" + "\"" + params.getBody() + "\"";
		// service and payment_type are fixed literals and are never read from the bean.
		orderParam += "&service=\"mobile.securitypay.pay\"";
		orderParam += "&payment_type=\"1\"";
		orderParam += "&_input_charset=" + "\"" + params.get_input_charset()
				+ "\"";
		// The sign is taken as supplied by the bean; nothing is signed here. sign and sign_type
		// are always the last two pairs.
		orderParam += "&sign=" + "\"" + params.getSign() + "\"" + "&"
				+ "sign_type=\"" + params.getSign_type() + "\"";
		return orderParam;
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RQF_PAY:
				String ret = (String) msg.obj;

				String resultStatus = "";
				try {
					// The result is split on ';' and only a segment starting with resultStatus is
					// parsed, e.g. "resultStatus={9000}" yields "9000".
					String[] temps = ret.split(";");
					for (String s : temps) {
						if (s.startsWith("resultStatus")) {
							resultStatus = gatValue(s, "resultStatus");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (resultStatus != null) {
					PayResponseBean payResponse = new PayResponseBean();

					// 6001 maps to CANCLE, 9000 to SUCCESS and 8000 to CHECKING; any other value,
					// including "", maps to ERROR.
					if (resultStatus.trim().equals("6001")) {
						payResponse.setPayResultState(PayResponseBean.PAY_RESULT_STATE.CANCLE);
					} else if (resultStatus.trim().equals("9000")) {
						payResponse.setPayResultState(PayResponseBean.PAY_RESULT_STATE.SUCCESS);
					} else if (resultStatus.trim().equals("8000")) {
						payResponse
								.setPayResultState(PayResponseBean.PAY_RESULT_STATE.CHECKING);
					} else {
						payResponse.setPayResultState(PayResponseBean.PAY_RESULT_STATE.ERROR);
					}

					payResponse.setPaymethod(Constant.PAY_TYPE.ALIPAY);

					// 原始返回结果
					payResponse.setPayResult(ret);
					// The callback comes from the params bean, so it must be set before performPay
					// is called.
					mPayParams.getPayUICallback().onPayResponse(payResponse);
				}

				break;
			}
		}
	};

	/**
	 * Returns the text between rep + "={" and the first '}' in content. If that '}' comes before
	 * the prefix, substring throws and the caller's catch handles it.
	 */
	private String gatValue(String content, String rep) {
		String prefix = rep + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(),
				content.indexOf("}"));
	}
}
