/*
 * Balance reply. coin is an int, so it stays 0 when the reply omits it.
 */
package com.yx19196.bean;

/**
 * 龙币(或赠送龙币)余额返回结果, coinstate "0" 为帐户冻结
 */
public class LBBalanceResponseVo extends BaseResponse {

	private String coinstate;

	private int coin;

	public String getCoinstate() {
		return coinstate;
	}

	public int getCoin() {
		return coin;
	}
}
