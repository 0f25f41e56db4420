/*
 * Hosts the login, registration, password-reset and verification screens as fragments in one
 * container. On a fresh start onCreate adds the login fragment. After that, each ILoginRegListener
 * callback builds a new fragment and hands it to commitTransaction, which removes every other
 * fragment and puts the new one in the container under a fixed tag. Pressing back on the login
 * screen reports "cancel" through LoginService and closes the activity. Pressing back on any other
 * screen returns to a fresh login fragment.
 */
package com.yx19196.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.yx19196.activity.fragment.BaseFragment;
import com.yx19196.activity.fragment.FindPwdFragment;
import com.yx19196.activity.fragment.UpdatePwdFragment;
import com.yx19196.activity.fragment.VeriCodeFragment;
import com.yx19196.activity.fragment.YXLoginFragment;
import com.yx19196.activity.fragment.YXOneKeyRegisterFragment;
import com.yx19196.activity.fragment.YXRegisterByPhoneFragment;
import com.yx19196.service.LoginService;
import com.yx19196.utils.OftenTools;

import java.util.List;

public class YXLoginAndRegActivity extends FragmentActivity implements
		BaseFragment.ILoginRegListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(OftenTools.getResourceId(this, "fragment_activity",
				"layout"));
		// Fragments are added only if the layout actually contains the container view.
		if (findViewById(OftenTools.getResourceId(this, "fragment_container",
				"id")) != null) {
			// With saved state the method returns here, so the login fragment is only added on a
			// first creation.
			if (savedInstanceState != null)
				return;
			// The login fragment receives the activity's own intent extras, here and in
			// returnLoginXML and onBackPressed.
			YXLoginFragment firstFragment = YXLoginFragment
					.getInstance(getIntent().getExtras());
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.add(OftenTools.getResourceId(this, "fragment_container",
					"id"), firstFragment, "login_fragment");
			transaction.commit();
		}
	}

	/**
	 * Removes each fragment except the target, then replaces the container content and tags the
	 * target. Example: with "login_fragment" shown, registerAction(1, data) removes it and adds a
	 * new fragment tagged "reg_fragment".
	 */
	private void commitTransaction(Fragment fragment, String tagName) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		List<Fragment> fragmentList = getSupportFragmentManager()
				.getFragments();
		if (fragmentList != null) {
			for (int i = 0; i < fragmentList.size(); i++) {
				if (!fragmentList.get(i).equals(fragment)) {
					transaction.remove(fragmentList.get(i));
				}
			}
		}
		// 使用当前Fragment替换fragment_container中的内容
		transaction.replace(OftenTools.getResourceId(this, "fragment_container",
				"id"), fragment, tagName);
		// 提交事务
		transaction.commit();
	}

	/**
	 * Unlike commitTransaction, this keeps every fragment attached: it shows the given one and
	 * hides all others in one transaction.
	 */
	private void showFragment(Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		List<Fragment> fragmentList = getSupportFragmentManager()
				.getFragments();
		for (int i = 0; i < fragmentList.size(); i++) {
			if (fragmentList.get(i).equals(fragment)) {
				transaction.show(fragment);
			} else {
				transaction.hide(fragmentList.get(i));
			}
		}
		transaction.commit();
	}

	/**
	 * Because super is not called, fragment and view state are not written into outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * from 1 opens phone registration with data as its arguments. from 2 opens one-key
	 * registration without data. Any other value does nothing. The tag lookup is overwritten at
	 * once, so each call builds a new fragment.
	 */
	@Override
	public void registerAction(int from, Bundle data) {
		switch (from) {
		case 1:
			YXRegisterByPhoneFragment registerByPhoneFragment = (YXRegisterByPhoneFragment) getSupportFragmentManager()
					.findFragmentByTag("reg_fragment");
			registerByPhoneFragment = new YXRegisterByPhoneFragment();
			registerByPhoneFragment.setArguments(data);
			commitTransaction(registerByPhoneFragment, "reg_fragment");
			break;
		case 2:
			YXOneKeyRegisterFragment oneKeyRegisterFragment = (YXOneKeyRegisterFragment) getSupportFragmentManager()
					.findFragmentByTag("normal_reg_fragment");
			oneKeyRegisterFragment = new YXOneKeyRegisterFragment();
			commitTransaction(oneKeyRegisterFragment,
					"normal_reg_fragment");
			break;
		}
	}

	/**
	 * The data bundle is not used; a new fragment is always committed.
	 */
	@Override
	public void findPwdAction(Bundle data) {
		FindPwdFragment findPwdFragment = (FindPwdFragment) getSupportFragmentManager()
				.findFragmentByTag("findpwd_fragment");
		findPwdFragment = new FindPwdFragment();
		commitTransaction(findPwdFragment, "findpwd_fragment");
	}

	/**
	 * As in findPwdAction, data is ignored.
	 */
	@Override
	public void commitCodeAction(Bundle data) {
		VeriCodeFragment veriCodeFragment = (VeriCodeFragment) getSupportFragmentManager()
				.findFragmentByTag("vericode_fragment");
		veriCodeFragment = new VeriCodeFragment();
		commitTransaction(veriCodeFragment, "vericode_fragment");
	}

	/**
	 * Unlike the two methods above, this one passes data on as the new fragment's arguments.
	 */
	@Override
	public void resetPwdAction(Bundle data) {
		UpdatePwdFragment updatePwdFragment = (UpdatePwdFragment) getSupportFragmentManager()
				.findFragmentByTag("update_pwd_fragment");
		updatePwdFragment = new UpdatePwdFragment();
		updatePwdFragment.setArguments(data);
		commitTransaction(updatePwdFragment, "update_pwd_fragment");
	}

	@Override
	public void returnLoginXML() {
		YXLoginFragment loginFragment = YXLoginFragment
				.getInstance(getIntent().getExtras());
		commitTransaction(loginFragment, "login_fragment");
	}

	/**
	 * The default back handling is not called, so back only switches screens or cancels the login.
	 */
	@Override
	public void onBackPressed() {
		YXLoginFragment loginFragment = (YXLoginFragment) getSupportFragmentManager()
				.findFragmentByTag("login_fragment");
		if (getVisibleFragment().equals(loginFragment)) {
			Intent intent = new Intent();
			intent.putExtra("state", "cancel");
			LoginService.getInstance().loginCallback(this, intent);
			finish();
		} else {
			YXLoginFragment loginXML = YXLoginFragment
					.getInstance(getIntent().getExtras());
			commitTransaction(loginXML, "login_fragment");
		}
	}

	/**
	 * Returns the first non-null visible fragment in the manager's list order, or null if none is
	 * visible.
	 */
	public Fragment getVisibleFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		List<Fragment> fragments = fragmentManager.getFragments();
		for (Fragment fragment : fragments) {
			if (fragment != null && fragment.isVisible())
				return fragment;
		}
		return null;
	}

}
