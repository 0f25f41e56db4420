/*
 * Adds one string, data, to the shared state and errcMsg fields; there is no setter for it.
 */
package com.yx19196.bean;

/**
 * 下载地址返回结果: data 为安装包地址
 */
public class DownLoadResponse extends BaseResponse {

	private String data;

	public String getData() {
		return data;
	}
}
