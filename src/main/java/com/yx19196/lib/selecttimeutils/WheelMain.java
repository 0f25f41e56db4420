/*
 * Drives three WheelView pickers for a date. The year wheel lists START_YEAR up to the current
 * year, the month wheel lists 1 to 12, and the day wheel is rebuilt from the chosen year and
 * month. initDateTimePicker must run before getTime, because it installs the adapters and the
 * listener that keeps the day count right. Wheel positions are indexes that getTime turns back
 * into numbers.
 */
package com.yx19196.lib.selecttimeutils;

import android.app.Activity;
import android.view.View;

import com.yx19196.lib.selectzoneutils.ArrayWheelAdapter;
import com.yx19196.lib.selectzoneutils.OnWheelChangedListener;
import com.yx19196.lib.selectzoneutils.WheelView;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 年月日三个滚轮的日期选择 (布局 _yl_timepicker 中的 year, month, day)
 */
public class WheelMain {

	private static final int START_YEAR = 1900;
	public int screenheight;
	private WheelView wvYear, wvMonth, wvDay;
	private Activity activity;

	public WheelMain(View view, Activity activity) {
		this.activity = activity;
		wvYear = (WheelView) view.findViewById(id("year"));
		wvMonth = (WheelView) view.findViewById(id("month"));
		wvDay = (WheelView) view.findViewById(id("day"));
	}

	private int id(String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	/**
	 * @param month 从 0 开始
	 */
	public void initDateTimePicker(int year, int month, int day) {
		int endYear = Calendar.getInstance().get(Calendar.YEAR);
		wvYear.setViewAdapter(new ArrayWheelAdapter<String>(activity, numbers(START_YEAR, endYear)));
		wvMonth.setViewAdapter(new ArrayWheelAdapter<String>(activity, numbers(1, 12)));
		// Indexes are offsets from the first item: year 1990 becomes index 90, and the 0-based
		// month is used as is.
		wvYear.setCurrentItem(year - START_YEAR);
		wvMonth.setCurrentItem(month);
		// The day wheel gets its adapter here, so this must come before the day is set.
		updateDays();
		wvDay.setCurrentItem(day - 1);
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wvYear.addChangingListener(listener);
		wvMonth.addChangingListener(listener);
	}

	/** 当月的天数 */
	private void updateDays() {
		// Days come from the real calendar: February 2000 gives 29, and a selected day 31 (index
		// 30) is clamped to index 28.
		int days = new GregorianCalendar(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1)
				.getActualMaximum(Calendar.DAY_OF_MONTH);
		int day = wvDay.getCurrentItem();
		wvDay.setViewAdapter(new ArrayWheelAdapter<String>(activity, numbers(1, days)));
		wvDay.setCurrentItem(Math.min(day, days - 1));
	}

	private static String[] numbers(int from, int to) {
		String[] items = new String[to - from + 1];
		for (int i = 0; i < items.length; i++) {
			items[i] = String.valueOf(from + i);
		}
		return items;
	}

	/**
	 * "年-月-日", 月从 1 开始
	 */
	public String getTime() {
		// There is no zero padding: 1990, March 5 gives "1990-3-5".
		return (START_YEAR + wvYear.getCurrentItem()) + "-" + (wvMonth.getCurrentItem() + 1) + "-"
				+ (wvDay.getCurrentItem() + 1);
	}
}
