package com.yx19196.bean;

/**
 * 用户信息返回结果
 */
public class UserInfoResultVo extends BaseResponse {

	private String user_phone;

	public String getUser_phone() {
		return user_phone;
	}

	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}
}
