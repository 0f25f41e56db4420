package com.yx19196.bean;

/**
 * 支付方式: id 1 支付宝, 2 盛付通, 3 龙币, 4 点卡, 5 民生银行
 */
public class PayImage {

	private int id;

	private String payname;

	public int getId() {
		return id;
	}

	public String getPayname() {
		return payname;
	}
}
