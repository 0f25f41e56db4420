/*
 * Immutable request outcome handed from YXHttpPost to callers. resultCode is YXHttpPost.SUCCESS, a
 * non-200 HTTP status, or 0 after an exception.
 */
package com.yx19196.bean;

import java.io.Serializable;

/**
 * 网络请求结果: resultCode 为 0x00010400 时 resultContent 是服务器返回内容, 否则是错误提示
 */
public class HttpPostResultVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int resultCode;

	private String resultContent;

	public HttpPostResultVo(int resultCode, String resultContent) {
		this.resultCode = resultCode;
		this.resultContent = resultContent;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getResultContent() {
		return resultContent;
	}
}
