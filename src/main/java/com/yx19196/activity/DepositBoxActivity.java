/*
 * Builds a two-page swipe screen for vouchers and gifts. The layout and every view are found by
 * resource name, two fragments go into a ViewPager through DepositBoxAdapter, and a
 * DepositBoxListen is then created with this activity. The getters and setters expose the tab
 * labels, the cursor image, the pager, the fragment list and a voucher code string to code outside
 * the activity.
 */
package com.yx19196.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx19196.activity.adapter.DepositBoxAdapter;
import com.yx19196.activity.fragment.MyGiftFragment;
import com.yx19196.activity.fragment.MyVoucherFragment;
import com.yx19196.listener.DepositBoxListen;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的存号箱界面
 */
public class DepositBoxActivity extends FragmentActivity{

	private TextView mTopTitle;
	private ImageView mTopBack;
	private TextView tvVoucher;
	private TextView tvBag;
	private ViewPager vpDepositBox;
	private ImageView mTabLineIv;
	/**
	 * Only stored and returned here; nothing in this class assigns it except its setter.
	 */
	private String strVouCode;
	/**
	 * Page order follows the order of the adds in initView: index 0 is the voucher fragment and
	 * index 1 the gift fragment.
	 */
	private List<Fragment> fragmentList;
	DepositBoxListen depositBoxListen;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getIdentifier resolves the layout by name at run time and returns 0 when the name is not
		// among this package's resources.
		int layoutId = this.getResources().getIdentifier("my_depositbox_layout", "layout", this.getPackageName());
		setContentView(layoutId);
		initView();
		// Created only after initView, so by the time the listener is handed this activity, every
		// view getter already returns the looked-up view.
		depositBoxListen = new DepositBoxListen(this);
	}
	private void initView(){
		mTopTitle = (TextView)this.findViewById(this.getResources().getIdentifier("win_title", "id", this.getPackageName()));
		mTopTitle.setText("我的存号箱");
		mTopBack = (ImageView) this.findViewById(this.getResources().getIdentifier("win_back", "id", this.getPackageName()));
		mTopBack.setVisibility(View.VISIBLE);
		tvVoucher = (TextView)this.findViewById(this.getResources().getIdentifier("tv_voucher", "id", this.getPackageName()));
		tvBag = (TextView)this.findViewById(this.getResources().getIdentifier("tv_gift", "id", this.getPackageName()));
		mTabLineIv = (ImageView)this.findViewById(this.getResources().getIdentifier("iv_cursor", "id", this.getPackageName()));
		vpDepositBox = (ViewPager)this.findViewById(this.getResources().getIdentifier("vp_my_depositbox", "id", this.getPackageName()));
		fragmentList = new ArrayList<Fragment>();
		MyVoucherFragment myVoucherFragment = new MyVoucherFragment();
		MyGiftFragment myGiftFragment = new MyGiftFragment();
		fragmentList.add(myVoucherFragment);
		fragmentList.add(myGiftFragment);
		// The adapter is attached last, once both fragments are in the list, and the pager opens
		// on index 0, the voucher page.
		DepositBoxAdapter adapter = new DepositBoxAdapter(getSupportFragmentManager(), fragmentList);
		vpDepositBox.setAdapter(adapter);
	}
	public ImageView getmTopBack() {
		return mTopBack;
	}
	public void setmTopBack(ImageView mTopBack) {
		this.mTopBack = mTopBack;
	}
	public TextView getTvVoucher() {
		return tvVoucher;
	}
	public void setTvVoucher(TextView tvVoucher) {
		this.tvVoucher = tvVoucher;
	}
	public TextView getTvBag() {
		return tvBag;
	}
	public void setTvBag(TextView tvBag) {
		this.tvBag = tvBag;
	}
	public ImageView getmTabLineIv() {
		return mTabLineIv;
	}
	public void setmTabLineIv(ImageView mTabLineIv) {
		this.mTabLineIv = mTabLineIv;
	}
	public ViewPager getVpDepositBox() {
		return vpDepositBox;
	}
	public void setVpDepositBox(ViewPager vpDepositBox) {
		this.vpDepositBox = vpDepositBox;
	}
	public String getStrVouCode() {
		return strVouCode;
	}
	public void setStrVouCode(String strVouCode) {
		this.strVouCode = strVouCode;
	}
	
	public List<Fragment> getFragmentList() {
		return fragmentList;
	}
	public void setFragmentList(List<Fragment> fragmentList) {
		this.fragmentList = fragmentList;
	}
	
}
