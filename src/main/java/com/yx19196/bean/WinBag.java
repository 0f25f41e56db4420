/*
 * Response for the gift hall: data nests a WinBagData holding this page's WinBagList items, with
 * total and max_page for paging.
 */
package com.yx19196.bean;

import java.util.List;

/**
 * 礼包大厅返回结果: 本游戏的礼包(按页), 礼包总数与总页数
 */
public class WinBag extends BaseResponse {

	private WinBagData data;

	public WinBagData getData() {
		return data;
	}

	/**
	 * Static nested, so it needs no enclosing WinBag instance to be created.
	 */
	public static class WinBagData {

		/** 礼包总数 */
		private int total;

		/** 总页数 */
		private int max_page;

		/** 游戏图标地址, 可为空 */
		private String game_log;

		/** 本页礼包 */
		private List<WinBagList> data;

		public int getTotal() {
			return total;
		}

		public int getMax_page() {
			return max_page;
		}

		public String getGame_log() {
			return game_log;
		}

		public List<WinBagList> getData() {
			return data;
		}
	}
}
