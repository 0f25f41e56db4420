/*
 * Holds one voucher as parsed from the voucher list response, keeping every value, including
 * amounts and thresholds, as a string. The using and isSelect flags start at "0";
 * VoucherListHandler counts a voucher as unused only when using equals "0".
 */
package com.yx19196.bean;

/**
 * 代金券
 */
public class PayVoucher {

	private String type_name;

	private String type_id;

	private String type_Minimum;

	private String type_amount;

	private String voucher_key;

	/**
	 * Defaults to "0", so a voucher whose JSON omits this field still counts as unused.
	 */
	private String using = "0";

	private String isSelect = "0";

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getType_Minimum() {
		return type_Minimum;
	}

	public void setType_Minimum(String type_Minimum) {
		this.type_Minimum = type_Minimum;
	}

	public String getType_amount() {
		return type_amount;
	}

	public void setType_amount(String type_amount) {
		this.type_amount = type_amount;
	}

	public String getVoucher_key() {
		return voucher_key;
	}

	public String getUsing() {
		return using;
	}

	public void setUsing(String using) {
		this.using = using;
	}

	public String getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(String isSelect) {
		this.isSelect = isSelect;
	}
}
