/*
 * Registration-screen tests that check the screens refuse bad input themselves with their own
 * toast. setUp opens the login screen through LoginTestHost and clicks "register", which lands on
 * phone registration; quick registration is one more click on tv_regist_normal. quick fills both
 * fields, sets the agreement box and submits, and each case reads the latest toast. Because every
 * refusal is local, host.register stays null and the store gets no users.
 */
package com.yx19196.activity.fragment;

import static com.yx19196.activity.fragment.LoginTestHost.click;
import static com.yx19196.activity.fragment.LoginTestHost.type;
import static com.yx19196.activity.fragment.LoginTestHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.yx19196.activity.YXLoginAndRegActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The registration screens' own checks: each refusal is the code's toast, and nothing reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class LoginChecksTest {

	private LoginTestHost host;
	private YXLoginAndRegActivity screen;

	@Before
	public void setUp() {
		host = new LoginTestHost();
		screen = host.openLogin();
		click(screen, "register");
	}

	private void quick(String name, String password, boolean agreed) {
		type(screen, "loginaccount2", name);
		type(screen, "loginpassword2", password);
		((CheckBox) view(screen, "cb_regist_normal")).setChecked(agreed);
		click(screen, "login2");
	}

	@Test
	public void quickRegistration_nameLengthCharactersPasswordAgreement() {
		click(screen, "tv_regist_normal");
		// Empty name, 5 and 21 characters around the 6–20 limit, an underscore, then an empty
		// password; c[0] is the assertion message so a failure names its case.
		String[][] cases = {
				{"", "secret1", "请输入用户名"},
				{"abc12", "secret1", "用户名长度需为6~20位数"},
				{"abcdefghij0123456789x", "secret1", "用户名长度需为6~20位数"},
				{"abc_123", "secret1", "用户名必须是字母或者数字"},
				{"abc1234", "", "请输入密码"}};
		for (String[] c : cases) {
			quick(c[0], c[1], true);
			assertEquals(c[0], c[2], ShadowToast.getTextOfLatestToast());
		}
		// Name and password are both valid, so the unchecked agreement is the only reason left to
		// refuse.
		quick("abc1234", "secret1", false);
		assertEquals("你没有同意协议", ShadowToast.getTextOfLatestToast());
		assertNull(host.register);
		assertTrue(host.store.users.isEmpty());
	}

	@Test
	public void phoneRegistration_agreementPhoneAndCodeLength() {
		type(screen, "et_label_phone", "13800000001");
		type(screen, "et_phone_code", "123456");
		// With the agreement still unchecked, its toast comes first, ahead of any phone or code
		// check.
		click(screen, "sendPhoneCode");
		assertEquals("请同意19196平台协议", ShadowToast.getTextOfLatestToast());
		((CheckBox) view(screen, "cb_regist_phone")).setChecked(true);
		// Ten digits starting with 2 fail the phone check.
		type(screen, "et_label_phone", "2380000000");
		click(screen, "sendPhoneCode");
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(screen, "et_label_phone", "13800000001");
		type(screen, "et_phone_code", "12345");
		click(screen, "sendPhoneCode");
		assertEquals("请输入6位的验证码", ShadowToast.getTextOfLatestToast());
		// No reg_fragment means the screen never moved on to setting a password.
		assertTrue(screen.getSupportFragmentManager().findFragmentByTag("reg_fragment") == null);
	}
}
