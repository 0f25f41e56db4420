/*
 * Robolectric tests for PersonalUpdatePwdAcitvity against the local backend, whose store holds one
 * user with password secret1. The bindPhone extra selects the mode: without it the form asks for
 * the old password, and with it the form asks for an SMS code sent to that phone. fill types all
 * four fields and taps confirm, so each call is one submission. Results are read from the latest
 * toast and from the user's password in the store.
 */
package com.yx19196.activity;

import static com.yx19196.activity.FloatPersonalCenterTest.text;
import static com.yx19196.activity.FloatPersonalCenterTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.yx19196.TestBackend;
import com.yx19196.base.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** Changing the password from the personal centre: with the old password, or with an SMS code for a bound phone. */
@RunWith(RobolectricTestRunner.class)
public class FloatPasswordTest {

	private Store store;
	private Store.User alice;

	@Before
	public void setUp() {
		store = TestBackend.fresh().store;
		alice = store.addUser("alice", "secret1");
		Constant.USERNAME = "alice";
		// Clears earlier toasts so that waitForToast only matches a toast shown in this test.
		ShadowToast.reset();
	}

	private PersonalUpdatePwdAcitvity open(String bindPhone) {
		Intent intent = new Intent().putExtra("bindPhone", bindPhone);
		return Robolectric.buildActivity(PersonalUpdatePwdAcitvity.class, intent).setup().get();
	}

	private static void fill(PersonalUpdatePwdAcitvity page, String old, String code, String pwd, String confirm) {
		((EditText) view(page, "et_update_pwd_original_pwd")).setText(old);
		((EditText) view(page, "et_update_pwd_code")).setText(code);
		((EditText) view(page, "et_update_pwd_new_pwd")).setText(pwd);
		((EditText) view(page, "et_update_pwd_confirm_pwd")).setText(confirm);
		view(page, "btn_update_pwd_confirm").performClick();
	}

	/**
	 * Polls, since the toast appears only after the server has answered.
	 */
	private static void waitForToast(String text) {
		TestBackend.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theOldPasswordChangesIt() {
		PersonalUpdatePwdAcitvity page = open(null);
		assertEquals("修改密码", text(page, "win_title"));
		assertEquals(View.GONE, view(page, "ll_phone_code").getVisibility());
		fill(page, "secret1", "", "newpass1", "newpass1");
		waitForToast("修改密码成功！");
		assertEquals("newpass1", alice.password);
		assertTrue(page.isFinishing());
	}

	@Test
	public void aBoundPhoneChangesItWithAnSmsCode() {
		alice.phone = "13800001234";
		PersonalUpdatePwdAcitvity page = open("13800001234");
		assertEquals(View.GONE, view(page, "ll_original_pwd").getVisibility());
		view(page, "getPhoneCode").performClick();
		waitForToast("已将验证码发送到您的手机!");
		// Once a code has been sent, the get-code button is disabled.
		assertFalse(view(page, "getPhoneCode").isEnabled());

		// Picks a code that cannot match the one the store issued: 111111 if the issued code is
		// 000000, and 000000 otherwise.
		fill(page, "", "000000".equals(store.codes.get("13800001234")) ? "111111" : "000000", "newpass1", "newpass1");
		waitForToast("验证码错误");
		assertEquals("secret1", alice.password);

		fill(page, "", store.codes.get("13800001234"), "newpass1", "newpass1");
		waitForToast("修改密码成功！");
		assertEquals("newpass1", alice.password);
		assertTrue(page.isFinishing());
	}

	@Test
	public void aCodeRequestThatCannotBeSignedShowsTheFailure() {
		PersonalUpdatePwdAcitvity page = open("13800001234");
		shadowOf(page.getPackageManager()).removePackage(page.getPackageName()); // no PID/PKEY to sign with
		view(page, "getPhoneCode").performClick();
		// Both the code request and the later submission fail with their own messages, and the
		// page stays open.
		waitForToast("获取验证码失败！");
		fill(page, "", "123456", "newpass1", "newpass1");
		waitForToast("验证失败，请检查网络是否正常，稍后重试！");
		assertFalse(page.isFinishing());
	}

	@Test
	public void aWrongOldPasswordIsRefused() {
		PersonalUpdatePwdAcitvity page = open(null);
		fill(page, "guess12", "", "newpass1", "newpass1");
		waitForToast("原密码错误");
		assertEquals("secret1", alice.password);
		assertFalse(page.isFinishing());
	}

	@Test
	public void emptyOrMismatchedFieldsAreCaughtBeforeSending() {
		PersonalUpdatePwdAcitvity page = open(null);
		String[][] cases = {
				{"", "newpass1", "newpass1", "请输入原始密码"},
				{"secret1", "", "newpass1", "请输入新密码"},
				{"secret1", "newpass1", "", "请输入确认新密码"},
				{"secret1", "newpass1", "newpass2", "两次输入的密码不一致"}};
		// Each case is checked without waiting, because these checks show their toast before any
		// request is sent. The cases run in order: old password, new password, confirmation, then
		// the mismatch.
		for (String[] c : cases) {
			fill(page, c[0], "", c[1], c[2]);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		PersonalUpdatePwdAcitvity phonePage = open("13800001234");
		// In phone mode, a code with fewer than 6 digits is refused in the same way.
		fill(phonePage, "", "123", "newpass1", "newpass1");
		assertEquals("请输入6位的验证码", ShadowToast.getTextOfLatestToast());
		assertEquals("secret1", alice.password);
	}
}
