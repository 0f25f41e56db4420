/*
 * Pay-method list reply; data may be null, which RechargeGridAdapter shows as an empty grid.
 */
package com.yx19196.bean;

import java.util.List;

/**
 * 支付方式列表返回结果
 */
public class PayListInfo {

	private List<PayImage> data;

	public List<PayImage> getData() {
		return data;
	}
}
