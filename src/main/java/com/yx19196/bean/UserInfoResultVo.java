/*
 * Parses the user info response on top of BaseResponse's state and message. PersonalCenterHandler
 * reads every field, showing vip_exp out of vip_next as a progress bar.
 */
package com.yx19196.bean;

/**
 * 用户信息返回结果
 */
public class UserInfoResultVo extends BaseResponse {

	private String user_phone;

	/** 龙币余额, 可用代金券数, VIP 等级, 累计充值和下一级所需充值 (个人中心) */
	private int coin;
	private int voucher_num;
	private int vip_level;
	private int vip_exp;
	private int vip_next;

	public String getUser_phone() {
		return user_phone;
	}

	public int getCoin() {
		return coin;
	}

	public int getVoucher_num() {
		return voucher_num;
	}

	public int getVip_level() {
		return vip_level;
	}

	public int getVip_exp() {
		return vip_exp;
	}

	public int getVip_next() {
		return vip_next;
	}
}
