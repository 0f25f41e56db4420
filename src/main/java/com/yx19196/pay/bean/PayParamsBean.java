/*
 * Base response for payment parameters: it extends BaseResponse with client-side fields that the
 * pay-specific subclasses inherit.
 */
package com.yx19196.pay.bean;

import com.yx19196.base.Constant;
import com.yx19196.bean.BaseResponse;
import com.yx19196.pay.IPayUICallback;

/**
 * 支付参数返回结果: state "OK" 代金券已全额支付, "0" 出错, 其余继续支付(龙币: "1" 成功, "0" 失败)
 */
public class PayParamsBean extends BaseResponse {

	// 以下为客户端字段, 不参与解析
	private transient Constant.PAY_TYPE payMethod;

	/**
	 * transient keeps these fields out of Java serialization as well as out of parsing, so they
	 * are lost from any serialized copy and must be set again.
	 */
	private transient IPayUICallback payUICallback;

	// 点卡/民生银行的支付页面
	private transient String htmlContent;

	public Constant.PAY_TYPE getPayMethod() {
		return payMethod;
	}

	public void setPayMethod(Constant.PAY_TYPE payMethod) {
		this.payMethod = payMethod;
	}

	public IPayUICallback getPayUICallback() {
		return payUICallback;
	}

	public void setPayUICallback(IPayUICallback payUICallback) {
		this.payUICallback = payUICallback;
	}

	public String getHtmlContent() {
		return htmlContent;
	}

	public void setHtmlContent(String htmlContent) {
		this.htmlContent = htmlContent;
	}
}
