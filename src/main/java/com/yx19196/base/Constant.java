/*
 * Mutable static fields hold session and channel values for the whole process. Each string starts
 * empty and SCREEN_WIDTH starts at 0 until set. HttpRequest reads USERNAME and GAMEID and signs
 * with them in its gift requests.
 */
package com.yx19196.base;

/**
 * SDK 全局状态与常量
 */
public final class Constant {

	public static String USERNAME = "";

	public static String TOKEN = "";

	public static String GAMETOKEN = "";

	public static String GAMENAME = "";

	public static String GAMEID = "";

	// 渠道信息
	public static String INTRODUCTION = "";

	public static String SOURCEID = "";

	public static String OTHER = "";

	public static boolean isAutoLogin = true;

	public static int SCREEN_WIDTH;

	public enum PAY_TYPE {
		ALIPAY, CARDPAY, CMBC, LBPAY, SFTPAY, YLZSPAY
	}

	public enum ERROR_TYPE {
		NET_WORK_ERROR, SERVER_ERROR
	}

	public enum VOUCHER_PAY_STATE {
		NONE, SUCCESS, ERROR
	}

	public enum USER_INFO_FLAG {
		USERINFO, USERINFOOTHER
	}

	public enum LB_FLAG {
		GET_USER_COIN_URL, GET_USER_COIN_OTHER_URL
	}
}
