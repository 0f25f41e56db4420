/*
 * Base for wheel contents: WheelView asks a subclass for the item count and each item's text, and
 * reads the optional text size.
 */
package com.yx19196.lib.selectzoneutils;

import android.content.Context;

/**
 * 滚轮的文字项
 */
public abstract class AbstractWheelTextAdapter {

	protected Context context;
	/** 文字大小(sp), 0 为默认 */
	private int textSize;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public abstract int getItemsCount();

	public abstract CharSequence getItemText(int index);

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}
}
