/*
 * Shared reply fields. Callers such as PersonalSecurityActivity compare state with "1" for success
 * and show errcMsg otherwise.
 */
package com.yx19196.bean;

/**
 * 服务器返回的基本结果
 */
public class BaseResponse {

	private String state;

	private String errcMsg;

	public String getState() {
		return state;
	}

	public String getErrcMsg() {
		return errcMsg;
	}
}
