/*
 * Finds a child view by id and casts it to whatever view type the caller expects.
 */
package com.yx19196.activity.adapter;

import android.view.View;

/**
 * 按 id 取列表项中的控件
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View parent, int id) {
		return (T) parent.findViewById(id);
	}
}
