/*
 * Carries the user's profile between the profile response, the edit page and the save request. It
 * is Serializable so PersonalInfoUpdateHandler can return it as the "editInfo" Intent extra.
 * UserInfoOtherHandler fills one shared instance in place with Gson, which matches JSON keys to
 * the field names, not to the accessor names.
 */
package com.yx19196.bean;

import java.io.Serializable;

/**
 * 个人资料 (getUserOther / updateUserOther)
 */
public class PersonalInfo implements Serializable {

	/**
	 * A fixed version lets an instance serialized into an Intent be read back as this class.
	 */
	private static final long serialVersionUID = 1L;
	/** 昵称 */
	private String nickname;
	private String realname;
	private String birthday;
	private String phone;
	private String email;
	/** 详细地址 */
	private String address;
	/** 头像地址 */
	private String image;
	private String province;
	private String city;
	private String zone;
	/** 所在地显示文字 "省-市-区" */
	private String tvAddress;
	/** 所在地在三个滚轮中的位置 "省-市-区" */
	private String localid;

	/**
	 * Reads and writes the nickname field; the accessor name differs from the JSON key nickname.
	 */
	public String getUserIName() {
		return nickname;
	}

	public void setUserIName(String userIName) {
		this.nickname = userIName;
	}

	public String getRealName() {
		return realname;
	}

	public void setRealName(String realName) {
		this.realname = realName;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Backs onto the image field, so JSON supplies this value under the key image.
	 */
	public String getImageUrl() {
		return image;
	}

	public void setImageUrl(String imageUrl) {
		this.image = imageUrl;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getZone() {
		return zone;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public String getTvAddress() {
		return tvAddress;
	}

	public void setTvAddress(String tvAddress) {
		this.tvAddress = tvAddress;
	}

	/**
	 * Backs onto localid, the wheel positions described above, not a city id field.
	 */
	public String getCityiId() {
		return localid;
	}

	public void setCityiId(String cityiId) {
		this.localid = cityiId;
	}
}
