/*
 * Static address tables kept in parallel: CITIES[p] lists the cities of PROVINCES[p], and
 * COUNTIES[p][c] lists the counties of CITIES[p][c], so each outer length must match.
 */
package com.yx19196.lib.selectzoneutils;

/**
 * 省, 市, 区县 (下标一一对应)
 */
public class AddressData {

	public static final String[] PROVINCES = { "广东", "浙江", "江苏", "四川" };

	public static final String[][] CITIES = {
			{ "广州", "深圳", "珠海" },
			{ "杭州", "宁波", "温州" },
			{ "南京", "苏州" },
			{ "成都", "绵阳" } };

	public static final String[][][] COUNTIES = {
			{ { "天河区", "越秀区", "海珠区" }, { "福田区", "南山区", "罗湖区" }, { "香洲区", "斗门区" } },
			{ { "西湖区", "上城区", "滨江区" }, { "海曙区", "江北区" }, { "鹿城区", "龙湾区" } },
			{ { "玄武区", "鼓楼区" }, { "姑苏区", "吴中区", "虎丘区" } },
			{ { "锦江区", "青羊区", "武侯区" }, { "涪城区", "游仙区" } } };
}
