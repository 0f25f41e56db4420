/*
 * Response carrying the user's claimed gifts as a list under data.
 */
package com.yx19196.bean;

import java.util.List;

/**
 * 我的礼包返回结果
 */
public class UserOwnGiftList extends BaseResponse {

	private List<UserOwnGift> data;

	public List<UserOwnGift> getData() {
		return data;
	}
}
