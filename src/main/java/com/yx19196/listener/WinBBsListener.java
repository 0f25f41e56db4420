/*
 * Wires the forum web screen. The back and close buttons both finish the activity, and a
 * swipe-to-refresh gesture reloads the activity's web view.
 */
package com.yx19196.listener;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.yx19196.activity.WinBBsActivity;

public class WinBBsListener {
	private WinBBsActivity activity;

	/**
	 * The activity's views must be available before construction, because addListener reads them
	 * at once.
	 */
	public WinBBsListener(WinBBsActivity activity) {
		this.activity = activity;
		addListener();
	}

	private void addListener() {
		activity.getBackBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		activity.getCloseBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		activity.getSwipeRefreshLayout().setOnRefreshListener(
				new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						activity.getBbsWebView().reload();
					}
				});
	}
}
