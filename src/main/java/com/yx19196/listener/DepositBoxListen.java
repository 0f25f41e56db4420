/*
 * Wires the deposit box screen's controls. The back view closes the activity, the two tab labels
 * switch the ViewPager to page 0 or 1, and page changes recolour the tabs and slide the underline.
 * The constructor reads the activity's views right away, so it must be created after they exist.
 */
package com.yx19196.listener;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.yx19196.activity.DepositBoxActivity;
import com.yx19196.utils.OftenTools;

/**
 * 我的存号箱 事件: 返回, 切换代金券/礼包标签, 翻页时移动标签下的光标
 */
public class DepositBoxListen {

	private DepositBoxActivity activity;

	public DepositBoxListen(DepositBoxActivity activity) {
		this.activity = activity;
		addListener();
	}

	private void addListener() {
		activity.getmTopBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		activity.getTvVoucher().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.getVpDepositBox().setCurrentItem(0);
			}
		});
		activity.getTvBag().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.getVpDepositBox().setCurrentItem(1);
			}
		});
		activity.getVpDepositBox().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// Marks the first tab at start; the underline offset is 0 for position 0, so a view that
		// is not yet measured does not matter.
		selectTab(0);
	}

	/**
	 * 选中标签变色, 光标移到它下面(光标与标签同宽)
	 */
	private void selectTab(int position) {
		int selected = activity.getResources().getColor(OftenTools.getResourceId(activity, "yl_bag_tab_on", "color"));
		int normal = activity.getResources().getColor(OftenTools.getResourceId(activity, "yl_bag_tab_off", "color"));
		TextView[] tabs = { activity.getTvVoucher(), activity.getTvBag() };
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(i == position ? selected : normal);
		}
		// Offsets by whole tab widths: with a 180 px underline, position 1 moves it 180 px to the
		// right.
		activity.getmTabLineIv().setTranslationX(position * activity.getmTabLineIv().getWidth());
	}
}
