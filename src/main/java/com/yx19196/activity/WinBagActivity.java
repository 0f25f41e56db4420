/*
 * Shows a gift-bag list in a RecyclerView and connects to the AIDL service of the package
 * "com.youlongnet.lulu" when that service can be bound. onCreate checks whether that package is
 * installed, starts binding its service, and builds the views. It then starts a thread that
 * fetches the user's bound phone number, shows a loading dialog, and queues a BagCenterThread on a
 * single-thread executor. The two handlers and the bag thread are all given this activity, and the
 * accessors at the bottom expose the views, list, paging and service state they can read or
 * replace. onDestroy unbinds the service and shuts the executor down.
 */
package com.yx19196.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youlongnet.lulu.aidl.Lulu;
import com.yx19196.activity.adapter.BagCenterAdapter;
import com.yx19196.base.Constant;
import com.yx19196.bean.WinBagList;
import com.yx19196.handler.BagCenterHandler;
import com.yx19196.handler.BagCenterThread;
import com.yx19196.handler.PersonalCenterThread;
import com.yx19196.handler.WinbagGetUserPhoneHandler;
import com.yx19196.utils.OftenTools;
import com.yx19196.utils.Utils;
import com.yx19196.widget.LoadingDialog;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WinBagActivity extends Activity{
	/** 
	 * 组件声明 
	 */
	private ImageView closeBtn, win_bag_gamelog;
	private TextView titleText, win_bag_sum, win_bag_gametitle, emptyTV;
	private RecyclerView mRecyclerView;
	/** 
	 * RecyclerView的布局管理器和适配器 
	 */
	private RecyclerView.LayoutManager mLayoutManager;
	private BagCenterAdapter mAdapter;
	/** 
	 * 激活码的数据和线程声明 
	 */
	private BagCenterThread bagCenterThread, bagGiftInfoThread;
	private BagCenterHandler bagCenterHandler;
	/**
	 * Null until setList is called; initView passes this null value to BagCenterAdapter, and
	 * setList later reassigns only this field.
	 */
	private List<WinBagList> list;
	private LoadingDialog loadingDialog;
	/**
	 * isInstall is re-read from the package manager in both onCreate and onResume; isMore is
	 * changed only through setMore.
	 */
	private boolean isInstall, isMore;
	/**
	 * A single worker thread runs submitted tasks one at a time, in the order they were submitted.
	 */
	private ExecutorService singleTaskExecutor;
	private String moreUrl, gameId;
	/**
	 * Null until onServiceConnected runs and reset to null on disconnect, so every use must allow
	 * for null.
	 */
	private Lulu luluService;
	private String userBindPhone;
	/**
	 * Starts at 1 in the constructor and afterwards changes only through setPage.
	 */
	private int page;
	
	/**
	 * The executor and the first page are set at construction, so both exist before onCreate
	 * queues the first fetch.
	 */
	public WinBagActivity() {
		singleTaskExecutor = Executors.newSingleThreadExecutor();
		page = 1;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isInstall = Utils.isAppAvilible("com.youlongnet.lulu", this);
		// Binding is asynchronous: luluService stays null for the rest of onCreate and is set
		// later by the connection callback.
		bindLuluService();
		// The layout id is resolved by name, and it must be set before initView runs its
		// findViewById lookups.
		setContentView(OftenTools.getResourceId(this, "win_bag", "layout"));
		initView();
		showView();
		// 先获取用户绑定的手机号, 领取礼包时提交
		new PersonalCenterThread(this, new WinbagGetUserPhoneHandler(this), Constant.USER_INFO_FLAG.USERINFO).start();
		
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage("加载中...");
		loadingDialog.show();
		
		// The handler is built before the thread because BagCenterThread takes it in its
		// constructor.
		bagCenterHandler = new BagCenterHandler(this, 1);
		bagCenterThread = new BagCenterThread(this, bagCenterHandler);
		// Runs the fetch on the executor's worker thread instead of the main thread.
		singleTaskExecutor.execute(bagCenterThread);
	}
	
	/**
	 * bindService delivers these callbacks on the main thread, so luluService is written there.
	 */
	private ServiceConnection con = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			setLuluService(null);
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// asInterface wraps the raw binder in the AIDL proxy for the Lulu interface.
			setLuluService(Lulu.Stub.asInterface(service));
		}
	};
	
	/**
	 * Targets the service by action plus explicit package. BIND_AUTO_CREATE starts it if it is not
	 * running. If the package is absent, bindService fails and luluService stays null.
	 */
	private void bindLuluService() {
		Intent intent = new Intent();
		intent.setAction("com.youlongnet.lulu.aidl.Lulu");
		intent.setPackage("com.youlongnet.lulu");
		bindService(intent, con, BIND_AUTO_CREATE);
	}
	
	/**
	 * The close button and title are looked up inside the "win_bar" view, not the whole layout, so
	 * they must be children of it.
	 */
	private void initView() {
		win_bag_gamelog = (ImageView) findViewById(OftenTools.getResourceId(this, "win_bag_gamelog", "id"));
		win_bag_sum = (TextView) findViewById(OftenTools.getResourceId(this, "win_bag_sum", "id"));
		win_bag_gametitle = (TextView) findViewById(OftenTools.getResourceId(this, "win_bag_gametitle", "id"));
		emptyTV = (TextView) findViewById(OftenTools.getResourceId(this, "tv_empty", "id"));
		View view = findViewById(OftenTools.getResourceId(this, "win_bar", "id"));
		closeBtn = (ImageView) view.findViewById(OftenTools.getResourceId(this, "win_close", "id"));
		titleText = (TextView) view.findViewById(OftenTools.getResourceId(this, "win_title", "id"));
		mRecyclerView = (RecyclerView) findViewById(OftenTools.getResourceId(this, "win_bag_recyclerview", "id"));
		
		// Tells RecyclerView that adapter changes do not change its own size, which lets it skip a
		// relayout on item updates.
		mRecyclerView.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mAdapter = new BagCenterAdapter(list, this);
		mRecyclerView.setAdapter(mAdapter);
		
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void showView() {
		titleText.setText("礼包中心");
		closeBtn.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The package may have been installed or removed while this screen was in the background,
		// so the flag is refreshed and every row is rebound.
		isInstall = Utils.isAppAvilible("com.youlongnet.lulu", this);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the bindService call in onCreate; already-queued tasks still finish after
		// shutdown, but no new ones are accepted.
		unbindService(con);
		singleTaskExecutor.shutdown();
	}

	/**
	 * The accessors below only read or swap fields; the setters do not update any view, the
	 * adapter or the executor.
	 */
	public ImageView getCloseBtn() {
		return closeBtn;
	}

	public void setCloseBtn(ImageView closeBtn) {
		this.closeBtn = closeBtn;
	}

	public TextView getTitleText() {
		return titleText;
	}

	public void setTitleText(TextView titleText) {
		this.titleText = titleText;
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

	public BagCenterAdapter getmAdapter() {
		return mAdapter;
	}

	public void setmAdapter(BagCenterAdapter mAdapter) {
		this.mAdapter = mAdapter;
	}

	public BagCenterThread getBagCenterThread() {
		return bagCenterThread;
	}

	public void setBagCenterThread(BagCenterThread bagCenterThread) {
		this.bagCenterThread = bagCenterThread;
	}

	public BagCenterHandler getBagCenterHandler() {
		return bagCenterHandler;
	}

	public void setBagCenterHandler(BagCenterHandler bagCenterHandler) {
		this.bagCenterHandler = bagCenterHandler;
	}

	public List<WinBagList> getList() {
		return list;
	}

	public void setList(List<WinBagList> list) {
		this.list = list;
	}

	public TextView getWin_bag_sum() {
		return win_bag_sum;
	}

	public void setWin_bag_sum(TextView win_bag_sum) {
		this.win_bag_sum = win_bag_sum;
	}

	public TextView getWin_bag_gametitle() {
		return win_bag_gametitle;
	}

	public void setWin_bag_gametitle(TextView win_bag_gametitle) {
		this.win_bag_gametitle = win_bag_gametitle;
	}

	public BagCenterThread getBagGiftInfoThread() {
		return bagGiftInfoThread;
	}

	public void setBagGiftInfoThread(BagCenterThread bagGiftInfoThread) {
		this.bagGiftInfoThread = bagGiftInfoThread;
	}

	public ImageView getWin_bag_gamelog() {
		return win_bag_gamelog;
	}

	public void setWin_bag_gamelog(ImageView win_bag_gamelog) {
		this.win_bag_gamelog = win_bag_gamelog;
	}

	public boolean isInstall() {
		return isInstall;
	}

	public void setInstall(boolean isInstall) {
		this.isInstall = isInstall;
	}

	public boolean isMore() {
		return isMore;
	}

	public void setMore(boolean isMore) {
		this.isMore = isMore;
	}

	public LoadingDialog getLoadingDialog() {
		return loadingDialog;
	}

	public void setLoadingDialog(LoadingDialog loadingDialog) {
		this.loadingDialog = loadingDialog;
	}

	public ExecutorService getSingleTaskExecutor() {
		return singleTaskExecutor;
	}

	public void setSingleTaskExecutor(ExecutorService singleTaskExecutor) {
		this.singleTaskExecutor = singleTaskExecutor;
	}

	public String getMoreUrl() {
		return moreUrl;
	}

	public void setMoreUrl(String moreUrl) {
		this.moreUrl = moreUrl;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public Lulu getLuluService() {
		return luluService;
	}

	public void setLuluService(Lulu luluService) {
		this.luluService = luluService;
	}

	public String getUserBindPhone() {
		return userBindPhone;
	}

	public void setUserBindPhone(String userBindPhone) {
		this.userBindPhone = userBindPhone;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public TextView getEmptyTV() {
		return emptyTV;
	}

	public void setEmptyTV(TextView emptyTV) {
		this.emptyTV = emptyTV;
	}
	
}
