/*
 * Stand-in for the Shengpay SDK's transaction states (outside code no registry serves), as the returnValue
 * text its pay activity answers with: anything neither SUCCESS nor FAILED counts as cancelled.
 */
package com.shengpay.smc.enums;

public enum TransStatus {
	SUCCESS, FAILED, CANCEL;

	public static boolean isSuccess(String value) {
		return SUCCESS.name().equals(value);
	}

	public static boolean isFailed(String value) {
		return FAILED.name().equals(value);
	}
}
