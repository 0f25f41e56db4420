/*
 * Fills a personal-center layout whose views are all looked up by resource name. onCreate inflates
 * the layout and looks up the views, then starts two PersonalCenterThread workers, one per
 * user-info flag, each paired with its own handler built around this activity. A
 * FloatPersonalMainListener is then given the activity, and the long run of getters and setters
 * lets such collaborators read and replace the views, the threads, the handlers and the shared
 * PersonalInfo. A static field tracks the live instance. onActivityResult takes back an edited
 * PersonalInfo to refresh the nickname and avatar.
 */
package com.yx19196.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yx19196.base.Constant;
import com.yx19196.base.FloatBaseActivity;
import com.yx19196.bean.PayVoucher;
import com.yx19196.bean.PersonalInfo;
import com.yx19196.handler.PersonalCenterHandler;
import com.yx19196.handler.PersonalCenterThread;
import com.yx19196.handler.UserInfoOtherHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yx19196.listener.FloatPersonalMainListener;
import com.yx19196.utils.OftenTools;

import java.util.List;

/**
 * 个人中心用户信息组合页面
 *
 */
public class FloatPersonalMainActivity extends FloatBaseActivity {


	/**
	 * Created near the end of onCreate, after every view lookup, and handed this activity.
	 */
	FloatPersonalMainListener personalMainListener;
	private TextView tvUsername;
	/**
	 * The state, voucher-count and balance labels are never written in this class; they are only
	 * exposed through the getters below.
	 */
	private TextView tvUserState,tvVouNum,tvLB;
	private ImageView ivVipLogo;
	private ImageView ivUpdateIName;
	private ImageView ivUpdateHeadimage;
	private TextView tvNickName;
	private Button btnUpdateIName,btnSwitchAccount;
	private Bitmap head;
	/**
	 * Stays null until setVouchersList is called; this class never fills or reads it itself.
	 */
	List<PayVoucher> vouchersList;
	private EditText etNickName;
	private LinearLayout updatePwdLayout,userSafetyLayout,payRecordLayout,myVoucherLayout,lbPayLayout,customerServiceLayout;
	/**
	 * Like vouchersList, only set and returned through its accessors.
	 */
	private String userHeadUrl;
	/**
	 * Runs with the USERINFO flag and reports to handler.
	 */
	PersonalCenterThread thread;
	/**
	 * Runs with the USERINFOOTHER flag and reports to userOtherHandler; both threads are started
	 * together and no order between their results is imposed here.
	 */
	PersonalCenterThread threadOther;
	PersonalCenterHandler handler;
	UserInfoOtherHandler userOtherHandler;
	/**
	 * Created fresh in onCreate and passed to userOtherHandler; onActivityResult can later replace
	 * this field with the object returned from the edit screen.
	 */
	PersonalInfo personalInfo;
	private String bindingPhoneNum;//用户手机号码
	private RelativeLayout updateInfoLayout;
	/**
	 * Static handle to the most recently created instance. It is assigned in onCreate and cleared
	 * when that instance is destroyed.
	 */
	public static FloatPersonalMainActivity instanceActivity = null;
	/**vip等级**/
	private ProgressBar progressBar;
	/**
	 * The VIP level label, progress bar and progress text are not written in this class; they are
	 * only exposed through their getters.
	 */
	private TextView tvVIPLevel;
	private TextView tvVIPProgress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layoutId = this.getResources().getIdentifier("float_personal_info", "layout", this.getPackageName());
		// The layout must be inflated before init, since every findViewById there needs the view
		// tree to exist.
		setContentView(layoutId);
		personalInfo = new PersonalInfo();
		instanceActivity = this;
		showLoading("正在获取数据，请稍等...");
		init();
		// Both handlers are built after init, so the views reachable through this activity have
		// already been found when the handlers receive it.
		handler = new PersonalCenterHandler(this);
		userOtherHandler = new UserInfoOtherHandler(this,personalInfo);
		//获取用户信息
		thread = new PersonalCenterThread(this,handler,Constant.USER_INFO_FLAG.USERINFO);
		//获取是否绑定手机号码
		threadOther = new PersonalCenterThread(this,userOtherHandler,Constant.USER_INFO_FLAG.USERINFOOTHER);
		// Both threads start before the rest of onCreate runs; this method does not wait for
		// either of them.
		thread.start();
		threadOther.start();
		// Constant.USERNAME is read once, at this point, so the label shows whatever name was
		// stored before this screen opened.
		tvUsername.setText(Constant.USERNAME);//设置用户名
		tvUsername.setTextIsSelectable(true);//设置可以长按复制
		personalMainListener = new FloatPersonalMainListener(this);
		setTitle("个人中心");
		// mTopClose and mTopBack are inherited; this screen shows close and hides back with
		// INVISIBLE, so back still keeps its space in the title bar.
		this.mTopClose.setVisibility(View.VISIBLE);
		this.mTopBack.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onDestroy() {
		// Clears the static only while it still points here. If screen A opens, then screen B (the
		// field now holds B), and A is destroyed afterwards, the field stays B.
		if (instanceActivity == this) {
			instanceActivity = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 初始化界面控件
	 */
	private void init(){
		// Each lookup resolves an id by name; a name the layout lacks yields no view, and this
		// field stays null.
		tvUsername = (TextView)this.findViewById(this.getResources().getIdentifier("tv_float_username", "id", this.getPackageName()));
		tvUserState = (TextView)this.findViewById(this.getResources().getIdentifier("tv_safety_state", "id", this.getPackageName()));
		tvVouNum = (TextView)this.findViewById(this.getResources().getIdentifier("tv_voucher_num", "id", this.getPackageName()));
		tvLB = (TextView)this.findViewById(this.getResources().getIdentifier("tv_lb_balance", "id", this.getPackageName()));
		tvNickName = (TextView)this.findViewById(this.getResources().getIdentifier("et_personal_iname", "id", this.getPackageName()));
		etNickName = (EditText)this.findViewById(this.getResources().getIdentifier("et_nickname", "id", this.getPackageName()));
		ivUpdateIName = (ImageView)this.findViewById(this.getResources().getIdentifier("iv_personal_iname", "id", this.getPackageName()));
		ivUpdateHeadimage = (ImageView)this.findViewById(this.getResources().getIdentifier("iv_personal_logo", "id", this.getPackageName()));
		btnUpdateIName = (Button)this.findViewById(this.getResources().getIdentifier("btn_update_iname", "id", this.getPackageName()));
		updatePwdLayout = (LinearLayout)this.findViewById(this.getResources().getIdentifier("layout_update_pwd", "id", this.getPackageName()));
		userSafetyLayout = (LinearLayout)this.findViewById(this.getResources().getIdentifier("layout_user_safety", "id", this.getPackageName()));
		payRecordLayout = (LinearLayout)this.findViewById(this.getResources().getIdentifier("layout_pay_record", "id", this.getPackageName()));
		myVoucherLayout = (LinearLayout)this.findViewById(this.getResources().getIdentifier("layout_voucher", "id", this.getPackageName()));
		customerServiceLayout = (LinearLayout)this.findViewById(this.getResources().getIdentifier("layout_customer_service", "id", this.getPackageName()));
		lbPayLayout = (LinearLayout)this.findViewById(this.getResources().getIdentifier("layout_lb_pay", "id", this.getPackageName()));
		btnSwitchAccount = (Button)this.findViewById(this.getResources().getIdentifier("bnt_switch_account", "id", this.getPackageName()));
		updateInfoLayout = (RelativeLayout)this.findViewById(this.getResources().getIdentifier("rl_update_info", "id", this.getPackageName()));
		// The VIP views are resolved through OftenTools.getResourceId, which takes the name and
		// then the resource type.
		progressBar = (ProgressBar)this.findViewById(OftenTools.getResourceId(this, "vipProgressBar", "id"));
		tvVIPLevel = (TextView)this.findViewById(OftenTools.getResourceId(this, "tv_vip_name", "id"));
		tvVIPProgress = (TextView)this.findViewById(OftenTools.getResourceId(this, "tv_vip_progress", "id"));
		ivVipLogo = (ImageView)this.findViewById(OftenTools.getResourceId(this, "iv_vip_logo", "id"));
	}
	
	/**
	 * @see #startActivityForResult(Intent, int)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-null result data is handled, whatever the request or result code. That data must
		// carry a PersonalInfo under editInfo, because info is dereferenced without a null check.
		if(data!=null){
			PersonalInfo info = (PersonalInfo)data.getSerializableExtra("editInfo");
			setPersonalInfo(info);//设置从编辑页回传的信息
			tvNickName.setText(info.getUserIName());
			// The avatar is loaded through the Universal Image Loader singleton from the URL held
			// in the returned info.
			ImageLoader.getInstance().displayImage(info.getImageUrl(), ivUpdateHeadimage);
		}
	}

	/**
	 * Returns whichever PersonalInfo is current: the one made in onCreate, or the one last set
	 * from an edit-screen result.
	 */
	public PersonalInfo getPersonalInfo() {
		return personalInfo;
	}

	public void setPersonalInfo(PersonalInfo personalInfo) {
		this.personalInfo = personalInfo;
	}

	public String getUserHeadUrl() {
		return userHeadUrl;
	}

	public void setUserHeadUrl(String userHeadUrl) {
		this.userHeadUrl = userHeadUrl;
	}

	public TextView getTvUserState() {
		return tvUserState;
	}

	public void setTvUserState(TextView tvUserState) {
		this.tvUserState = tvUserState;
	}

	public TextView getTvVouNum() {
		return tvVouNum;
	}

	public void setTvVouNum(TextView tvVouNum) {
		this.tvVouNum = tvVouNum;
	}

	public TextView getTvLB() {
		return tvLB;
	}

	public void setTvLB(TextView tvLB) {
		this.tvLB = tvLB;
	}

	public List<PayVoucher> getVouchersList() {
		return vouchersList;
	}

	public void setVouchersList(List<PayVoucher> vouchersList) {
		this.vouchersList = vouchersList;
	}
	
	public Button getBtnUpdateIName() {
		return btnUpdateIName;
	}
	public void setBtnUpdateIName(Button btnUpdateIName) {
		this.btnUpdateIName = btnUpdateIName;
	}
	public ImageView getIvUpdateIName() {
		return ivUpdateIName;
	}
	public void setIvUpdateIName(ImageView ivUpdateIName) {
		this.ivUpdateIName = ivUpdateIName;
	}
	public ImageView getIvUpdateHeadimage() {
		return ivUpdateHeadimage;
	}
	public void setIvUpdateHeadimage(ImageView ivUpdateHeadimage) {
		this.ivUpdateHeadimage = ivUpdateHeadimage;
	}

	public String getBindingPhoneNum() {
		return bindingPhoneNum;
	}
	public void setBindingPhoneNum(String bindingPhoneNum) {
		this.bindingPhoneNum = bindingPhoneNum;
	}
	public TextView getTvNickName() {
		return tvNickName;
	}
	public void setTvNickName(TextView tvNickName) {
		this.tvNickName = tvNickName;
	}
	public EditText getEtNickName() {
		return etNickName;
	}
	public void setEtNickName(EditText etNickName) {
		this.etNickName = etNickName;
	}
	public LinearLayout getUpdatePwdLayout() {
		return updatePwdLayout;
	}
	public void setUpdatePwdLayout(LinearLayout updatePwdLayout) {
		this.updatePwdLayout = updatePwdLayout;
	}
	public LinearLayout getUserSafetyLayout() {
		return userSafetyLayout;
	}
	public void setUserSafetyLayout(LinearLayout userSafetyLayout) {
		this.userSafetyLayout = userSafetyLayout;
	}
	public LinearLayout getPayRecordLayout() {
		return payRecordLayout;
	}
	public void setCustomerServiceLayout(LinearLayout customerServiceLayout) {
		this.customerServiceLayout = customerServiceLayout;
	}
	public LinearLayout getCustomerServiceLayout() {
		return customerServiceLayout;
	}
	public void setPayRecordLayout(LinearLayout payRecordLayout) {
		this.payRecordLayout = payRecordLayout;
	}
	public LinearLayout getMyVoucherLayout() {
		return myVoucherLayout;
	}
	public void setMyVoucherLayout(LinearLayout myVoucherLayout) {
		this.myVoucherLayout = myVoucherLayout;
	}
	
	public LinearLayout getLbPayLayout() {
		return lbPayLayout;
	}

	public void setLbPayLayout(LinearLayout lbPayLayout) {
		this.lbPayLayout = lbPayLayout;
	}

	/**
	 * mTopTitle and mTopClose are declared in FloatBaseActivity, not in this class; these
	 * accessors expose them alongside the local views.
	 */
	public TextView getmTopTitle() {
		return mTopTitle;
	}

	public void setmTopTitle(TextView mTopTitle) {
		this.mTopTitle = mTopTitle;
	}
	public ImageView getmTopClose() {
		return mTopClose;
	}

	public void setmTopClose(ImageView mTopClose) {
		this.mTopClose = mTopClose;
	}
	public TextView getTvUsername() {
		return tvUsername;
	}

	public void setTvUsername(TextView tvUsername) {
		this.tvUsername = tvUsername;
	}
	
	public FloatPersonalMainListener getPersonalMainListener() {
		return personalMainListener;
	}

	public void setPersonalMainListener(FloatPersonalMainListener personalMainListener) {
		this.personalMainListener = personalMainListener;
	}
	/**
	 * The handler and thread accessors return the instances made in onCreate. Replacing one
	 * through a setter changes only the field and does not stop or redirect a thread that is
	 * already running.
	 */
	public PersonalCenterHandler getHandler() {
		return handler;
	}

	public void setHandler(PersonalCenterHandler handler) {
		this.handler = handler;
	}

	public UserInfoOtherHandler getUserOtherHandler() {
		return userOtherHandler;
	}

	public void setUserOtherHandler(UserInfoOtherHandler userOtherHandler) {
		this.userOtherHandler = userOtherHandler;
	}

	public PersonalCenterThread getThread() {
		return thread;
	}

	public void setThread(PersonalCenterThread thread) {
		this.thread = thread;
	}

	public PersonalCenterThread getThreadOther() {
		return threadOther;
	}
	public void setThreadOther(PersonalCenterThread threadOther) {
		this.threadOther = threadOther;
	}
	
	public Button getBtnSwitchAccount() {
		return btnSwitchAccount;
	}
	public void setBtnSwitchAccount(Button btnSwitchAccount) {
		this.btnSwitchAccount = btnSwitchAccount;
	}

	public RelativeLayout getUpdateInfoLayout() {
		return updateInfoLayout;
	}

	public void setUpdateInfoLayout(RelativeLayout updateInfoLayout) {
		this.updateInfoLayout = updateInfoLayout;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public TextView getTvVIPLevel() {
		return tvVIPLevel;
	}

	public void setTvVIPLevel(TextView tvVIPLevel) {
		this.tvVIPLevel = tvVIPLevel;
	}

	public TextView getTvVIPProgress() {
		return tvVIPProgress;
	}

	public void setTvVIPProgress(TextView tvVIPProgress) {
		this.tvVIPProgress = tvVIPProgress;
	}

	public ImageView getIvVipLogo() {
		return ivVipLogo;
	}

	public void setIvVipLogo(ImageView ivVipLogo) {
		this.ivVipLogo = ivVipLogo;
	}
}
