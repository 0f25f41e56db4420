/*
 * Reports the display height in pixels from the activity's current resources, so the value follows
 * screen rotation.
 */
package com.yx19196.lib.selecttimeutils;

import android.app.Activity;

/**
 * 屏幕尺寸
 */
public class ScreenInfo {

	private Activity activity;

	public ScreenInfo(Activity activity) {
		this.activity = activity;
	}

	public int getHeight() {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}
}
