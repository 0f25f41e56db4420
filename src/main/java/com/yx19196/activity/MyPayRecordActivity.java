/*
 * Shows the current user's recharge records in a RecyclerView inside a floating-style activity.
 * onCreate loads the layout by resource name, shows a loading dialog, then starts a
 * PayRecordThread that is given a PayRecordHandler built with this activity, and only after that
 * binds the views and the adapter. The long run of getters and setters gives outside code, such as
 * that handler and thread, which receive this activity, access to the views, adapter, dialog,
 * paging counter and "more" flag. Header text comes from static fields on Constant.
 */
package com.yx19196.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yx19196.activity.adapter.RechargeRecordAdapt;
import com.yx19196.base.Constant;
import com.yx19196.base.FloatBaseActivity;
import com.yx19196.bean.PayRecord;
import com.yx19196.handler.PayRecordHandler;
import com.yx19196.handler.PayRecordThread;
import com.yx19196.utils.OftenTools;
import com.yx19196.widget.LoadingDialog;

import java.util.List;

public class MyPayRecordActivity extends FloatBaseActivity {
	private ListView listView;

	/*包含充值记录列表的布局*/
	LinearLayout layoutRecordList;

	TextView tvNoneRecord;
	/*账号*/
	TextView tvUsername;
	/*游戏*/
	TextView tvGamename;

	private boolean isMore;
	private LoadingDialog loadingDialog;

	/**
	 * Starts at 0 and is only changed through setPage; nothing in this class reads it.
	 */
	int page = 0;


	private RecyclerView mRecyclerView;
	private RecyclerView.LayoutManager mLayoutManager;
	List<PayRecord> payRecordsList;
	private RechargeRecordAdapt recordAdapt;

	private PayRecordThread thread;
	private PayRecordHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout is looked up by name at runtime rather than through R, so the name must match
		// a layout resource in the running package.
		int layoutId = getResources().getIdentifier("my_pay_record_list", "layout", getPackageName());
		setContentView(layoutId);

		mTopBack.setVisibility(View.VISIBLE);
		mTopClose.setVisibility(View.INVISIBLE);

		// The dialog stays on screen after onCreate returns; this class never dismisses it, so it
		// is reachable through getLoadingDialog.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage("加载中...");
		loadingDialog.show();

		// The handler is built first because the thread needs it in its constructor; both are
		// given this activity.
		handler = new PayRecordHandler(this,1);
		thread = new PayRecordThread(this,handler);
		// The thread starts before init() runs, so the view and adapter fields are assigned only
		// after the background work has begun.
		thread.start();


		init();
		showView();
	}


	private void init() {
		int tvNoneRecordId = getResources().getIdentifier("tv_none_record", "id", getPackageName());
		tvNoneRecord = (TextView)findViewById(tvNoneRecordId);

		int tvUsernameId = getResources().getIdentifier("tv_f_username", "id", getPackageName());
		tvUsername = (TextView)findViewById(tvUsernameId);
		int tvGamenameId = getResources().getIdentifier("tv_f_gamename", "id", getPackageName());
		tvGamename = (TextView)findViewById(tvGamenameId);

		int layoutRecordListId = getResources().getIdentifier("layout_record", "id", getPackageName());
		layoutRecordList = (LinearLayout)findViewById(layoutRecordListId);

		mRecyclerView = (RecyclerView) findViewById(OftenTools.getResourceId(this, "recharge_record_recyclerview", "id"));

		// Lets RecyclerView skip re-measuring itself when the adapter's contents change.
		mRecyclerView.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);

		// payRecordsList is not assigned anywhere in this class before this point, so the adapter
		// gets null unless setPayRecordsList has already run.
		recordAdapt = new RechargeRecordAdapt(this,payRecordsList);
		mRecyclerView.setAdapter(recordAdapt);

	}

	/**
	 * The labels read "Account:" and "Game:" followed by the static values in Constant.
	 */
	private void showView() {
		tvUsername.setText("账号："+ Constant.USERNAME);
		tvGamename.setText("游戏："+Constant.GAMENAME);
	}


	public List<PayRecord> getPayRecordsList() {
		return payRecordsList;
	}

	public void setPayRecordsList(List<PayRecord> payRecordsList) {
		this.payRecordsList = payRecordsList;
	}

	public TextView getTvNoneRecord() {
		return tvNoneRecord;
	}

	public void setTvNoneRecord(TextView tvNoneRecord) {
		this.tvNoneRecord = tvNoneRecord;
	}

	public TextView getTvUsername() {
		return tvUsername;
	}

	public void setTvUsername(TextView tvUsername) {
		this.tvUsername = tvUsername;
	}

	public TextView getTvGamename() {
		return tvGamename;
	}

	public void setTvGamename(TextView tvGamename) {
		this.tvGamename = tvGamename;
	}
	public ListView getListView() {
		return listView;
	}
	public void setListView(ListView listView) {
		this.listView = listView;
	}
	public RechargeRecordAdapt getRecordAdapt() {
		return recordAdapt;
	}
	public void setRecordAdapt(RechargeRecordAdapt recordAdapt) {
		this.recordAdapt = recordAdapt;
	}
	public LinearLayout getLayoutRecordList() {
		return layoutRecordList;
	}

	public void setLayoutRecordList(LinearLayout layoutRecordList) {
		this.layoutRecordList = layoutRecordList;
	}

	/**
	 * Exposed for outside code; this class never reads or sets the flag itself.
	 */
	public boolean isMore() {
		return isMore;
	}
	public void setMore(boolean isMore) {
		this.isMore = isMore;
	}

	public PayRecordHandler getHandler() {
		return handler;
	}

	public void setHandler(PayRecordHandler handler) {
		this.handler = handler;
	}

	public PayRecordThread getThread() {
		return thread;
	}

	public void setThread(PayRecordThread thread) {
		this.thread = thread;
	}

	public RecyclerView getmRecyclerView() {
		return mRecyclerView;
	}

	public void setmRecyclerView(RecyclerView mRecyclerView) {
		this.mRecyclerView = mRecyclerView;
	}

	public RecyclerView.LayoutManager getmLayoutManager() {
		return mLayoutManager;
	}

	public void setmLayoutManager(RecyclerView.LayoutManager mLayoutManager) {
		this.mLayoutManager = mLayoutManager;
	}

	public LoadingDialog getLoadingDialog() {
		return loadingDialog;
	}

	public void setLoadingDialog(LoadingDialog loadingDialog) {
		this.loadingDialog = loadingDialog;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
