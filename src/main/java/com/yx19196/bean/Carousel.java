/*
 * Ad item with an image address and a target link. It has getters only, so the values come from
 * reflective parsing.
 */
package com.yx19196.bean;

/**
 * 广告: 图片地址和点击打开的链接
 */
public class Carousel {

	private String carousel_image;

	private String carousel_link;

	public String getCarousel_image() {
		return carousel_image;
	}

	public String getCarousel_link() {
		return carousel_link;
	}
}
