/*
 * Advertising reply: the shared state and errcMsg plus a list of Carousel items in data.
 */
package com.yx19196.bean;

import java.util.List;

/**
 * 广告信息的返回结果
 */
public class AdvertisingResponse extends BaseResponse {

	private List<Carousel> data;

	public List<Carousel> getData() {
		return data;
	}
}
