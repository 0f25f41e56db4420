/*
 * One claimed gift as parsed from the my-gifts response; it has getters only, so nothing in this
 * class sets its fields.
 */
package com.yx19196.bean;

/**
 * 用户已领取的一个礼包
 */
public class UserOwnGift {

	/** 游戏图标地址 */
	private String game_log;

	private String gift_name;

	/** 礼包码 */
	private String gift_key;

	/** 截止日期(显示用文字) */
	private String gift_etime;

	public String getGame_log() {
		return game_log;
	}

	public String getGift_name() {
		return gift_name;
	}

	public String getGift_key() {
		return gift_key;
	}

	public String getGift_etime() {
		return gift_etime;
	}
}
