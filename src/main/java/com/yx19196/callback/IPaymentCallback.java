package com.yx19196.callback;

/**
 * 支付结果回调: "1" 成功, "0" 失败, "-1" 取消, "2" 处理中
 */
public interface IPaymentCallback {

	void onPaymentFinished(String status);
}
