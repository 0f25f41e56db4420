/*
 * Feeds AddressData.PROVINCES to a wheel, so item index p is the province index used into CITIES
 * and COUNTIES.
 */
package com.yx19196.lib.selectzoneutils;

import android.content.Context;

/**
 * 省份滚轮
 */
public class CountryAdapter extends AbstractWheelTextAdapter {

	public CountryAdapter(Context context) {
		super(context);
	}

	@Override
	public int getItemsCount() {
		return AddressData.PROVINCES.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		return AddressData.PROVINCES[index];
	}
}
