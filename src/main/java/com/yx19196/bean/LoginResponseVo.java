/*
 * Shared reply for several calls, adding user name, tokens, game name, game id and a free data
 * string to state and errcMsg. It has no setters, so values come only from parsing.
 */
package com.yx19196.bean;

/**
 * 登录/注册/公告等返回结果
 */
public class LoginResponseVo extends BaseResponse {

	private String username;

	private String token;

	private String gameToken;

	private String gamename;

	private String gameId19196;

	private String data;

	public String getUsername() {
		return username;
	}

	public String getToken() {
		return token;
	}

	public String getGameToken() {
		return gameToken;
	}

	public String getGamename() {
		return gamename;
	}

	public String getGameId19196() {
		return gameId19196;
	}

	public String getData() {
		return data;
	}
}
