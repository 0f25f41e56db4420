/*
 * Role data for HttpRequest.submitGameInfo, which sends all four fields and signs with username
 * because it is listed first. Any null field is left out of the request.
 */
package com.yx19196.bean;

/**
 * 游戏角色扩展数据
 */
public class ExtendDataInfo {

	private String username;

	private String serverNum;

	private String roleId;

	private String roleName;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getServerNum() {
		return serverNum;
	}

	public void setServerNum(String serverNum) {
		this.serverNum = serverNum;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
}
