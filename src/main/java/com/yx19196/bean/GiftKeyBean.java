/*
 * Gift-key reply with public fields; data and its gift_key stay null when the reply carries none.
 */
package com.yx19196.bean;

/**
 * 领取礼包返回结果: data.gift_key 为礼包码
 */
public class GiftKeyBean {

	public String state;

	public String errcMsg;

	public GiftKey data;

	public static class GiftKey {

		public String gift_key;
	}
}
