/*
 * All four fields are plain strings with getters only, kept as the server sent them, so amounts
 * and times are not parsed here.
 */
package com.yx19196.bean;

/**
 * 充值记录
 */
public class PayRecord {

	/** 订单号 */
	private String recharge_pidOrder;
	/** 完成时间 */
	private String recharge_finishTime;
	/** 支付方式 */
	private String recharge_bank;
	/** 金额 */
	private String recharge_amount;

	public String getRecharge_pidOrder() {
		return recharge_pidOrder;
	}

	public String getRecharge_finishTime() {
		return recharge_finishTime;
	}

	public String getRecharge_bank() {
		return recharge_bank;
	}

	public String getRecharge_amount() {
		return recharge_amount;
	}
}
