/*
 * Looks up resource ids by name in the context's package, returning 0 when the name is absent, and
 * forwards dip2px to Utils.
 */
package com.yx19196.utils;

import android.content.Context;

/**
 * 按名称查找资源
 */
public class OftenTools {

	public static int getResourceId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}

	public static int dip2px(Context context, int dip) {
		return Utils.dip2px(context, dip);
	}
}
