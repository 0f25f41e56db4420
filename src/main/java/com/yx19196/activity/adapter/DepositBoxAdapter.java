/*
 * Pages a list of fragments in a view pager. Page i is element i of the given list, so the list
 * order sets the page order and its size sets the page count.
 */
package com.yx19196.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 我的存号箱 页面适配器: 0 为代金券, 1 为礼包
 */
public class DepositBoxAdapter extends FragmentPagerAdapter {

	/**
	 * Held by reference, so changes to the caller's list show through getItem and getCount.
	 */
	private List<Fragment> fragmentList;

	public DepositBoxAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}
