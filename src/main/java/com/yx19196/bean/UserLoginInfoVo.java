/*
 * Mirrors one row of the saved accounts table, which UserLoginInfoDao writes and reads column by
 * column under the same names, with userName as the primary key.
 */
package com.yx19196.bean;

/**
 * 本地保存的登录账号
 */
public class UserLoginInfoVo implements java.io.Serializable {

	private String userName;

	private String passWord;

	/**
	 * Stored in an INTEGER column that defaults to 0, like autoLogin.
	 */
	private int remberPass;

	private int autoLogin;

	/**
	 * Kept as text but sorted as a number: the DAO casts it to INTEGER to order accounts newest
	 * first.
	 */
	private String lastLoginTime;

	private String token;

	private String tokenTime;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public int getRemberPass() {
		return remberPass;
	}

	public void setRemberPass(int remberPass) {
		this.remberPass = remberPass;
	}

	public int getAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(int autoLogin) {
		this.autoLogin = autoLogin;
	}

	public String getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTokenTime() {
		return tokenTime;
	}

	public void setTokenTime(String tokenTime) {
		this.tokenTime = tokenTime;
	}
}
