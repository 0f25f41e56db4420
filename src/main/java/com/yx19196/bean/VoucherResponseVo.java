/*
 * Response whose data list VoucherListHandler scans to count unused vouchers.
 */
package com.yx19196.bean;

import java.util.List;

/**
 * 代金券列表返回结果
 */
public class VoucherResponseVo extends BaseResponse {

	private List<PayVoucher> data;

	public List<PayVoucher> getData() {
		return data;
	}
}
