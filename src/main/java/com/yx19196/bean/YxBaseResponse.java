/*
 * Read-only result of the older endpoints, exposing only errorCode and errorMessge.
 */
package com.yx19196.bean;

/**
 * 旧接口的返回结果: errorCode 为 "0" 时成功
 */
public class YxBaseResponse {

	private String errorCode;

	private String errorMessge;

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMessge() {
		return errorMessge;
	}
}
