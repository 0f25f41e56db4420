/*
 * One gift in the gift hall list, exposed through getters only. gift_number counts what remains
 * out of gift_total, and had_get marks whether the current user already claimed it.
 */
package com.yx19196.bean;

/**
 * 礼包大厅中的一个礼包
 */
public class WinBagList {

	private int gift_id;

	private String gift_name;

	/** 剩余数量 */
	private int gift_number;

	/** 总量 */
	private int gift_total;

	private String gift_content;

	/** 截止日期(显示用文字) */
	private String gift_etime;

	/** 当前用户是否已领取 */
	private boolean had_get;

	public int getGift_id() {
		return gift_id;
	}

	public String getGift_name() {
		return gift_name;
	}

	public int getGift_number() {
		return gift_number;
	}

	public int getGift_total() {
		return gift_total;
	}

	public String getGift_content() {
		return gift_content;
	}

	public String getGift_etime() {
		return gift_etime;
	}

	public boolean isHad_get() {
		return had_get;
	}
}
