/*
 * Shows the account name and a partly hidden bound phone number, both read from intent extras. The
 * back arrow is shown and the close icon hidden, and either one finishes the page through the base
 * class.
 */
package com.yx19196.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yx19196.base.FloatBaseActivity;

/**
 * 账号安全: 已绑定手机, 显示账号和绑定的手机号
 */
public class PersonalBindSecurityAcitivity extends FloatBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("float_personal_bind_security", "layout", getPackageName()));
		setTitle("账号安全");
		mTopBack.setVisibility(View.VISIBLE);
		mTopClose.setVisibility(View.INVISIBLE);
		String userName = getIntent().getStringExtra("userName");
		String phone = getIntent().getStringExtra("bindPhone");
		((TextView) findViewById(getResources().getIdentifier("tv_security_username", "id", getPackageName())))
				.setText("账号：" + userName);
		((TextView) findViewById(getResources().getIdentifier("tv_bind_phone", "id", getPackageName())))
				.setText("已绑定手机：" + maskPhone(phone));
	}

	/**
	 * 隐藏手机号中间四位
	 */
	static String maskPhone(String phone) {
		// Null or anything shorter than 11 characters is returned unchanged. Otherwise characters
		// 0 to 2 and everything from index 7 are kept, so "13812345678" becomes "138****5678".
		if (phone == null || phone.length() < 11) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}
}
