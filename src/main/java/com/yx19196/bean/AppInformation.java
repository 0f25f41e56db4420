/*
 * Mutable holder for three channel strings, each null until set; the id accessors are spelled
 * getSouceid and setSouceid.
 */
package com.yx19196.bean;

/**
 * 渠道信息
 */
public class AppInformation {

	private String introduction;

	private String souceid;

	private String other;

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getSouceid() {
		return souceid;
	}

	public void setSouceid(String souceid) {
		this.souceid = souceid;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}
}
