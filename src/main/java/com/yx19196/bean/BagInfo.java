package com.yx19196.bean;

/**
 * 礼包(旧接口)
 */
public class BagInfo {
}
