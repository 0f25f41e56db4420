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

	public void setUsername(String username) {
		this.username = username;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getGameToken() {
		return gameToken;
	}

	public void setGameToken(String gameToken) {
		this.gameToken = gameToken;
	}

	public String getGamename() {
		return gamename;
	}

	public void setGamename(String gamename) {
		this.gamename = gamename;
	}

	public String getGameId19196() {
		return gameId19196;
	}

	public void setGameId19196(String gameId19196) {
		this.gameId19196 = gameId19196;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
