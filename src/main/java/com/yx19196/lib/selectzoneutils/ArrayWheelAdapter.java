/*
 * Adapts any array to a wheel: the count is the array length and each item's text is its
 * toString().
 */
package com.yx19196.lib.selectzoneutils;

import android.content.Context;

/**
 * 以数组为内容的滚轮
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		return items[index].toString();
	}
}
