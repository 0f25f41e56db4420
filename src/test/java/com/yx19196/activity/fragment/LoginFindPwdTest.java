/*
 * Find-password tests: setUp adds alice01 with PHONE bound and nophone with no phone, opens the
 * login screen and goes to find-password. requestCode types an account and asks for a code. The
 * main test reads the sent code from the store, submits it to reach update_pwd_fragment, has a
 * short password refused locally, then submits a valid one and lets the banner time out so the
 * login callback reports the new account. The second test covers a reply arriving after the user
 * went back, an account with no phone and an unknown account, and no code is ever stored.
 */
package com.yx19196.activity.fragment;

import static com.yx19196.activity.fragment.LoginTestHost.click;
import static com.yx19196.activity.fragment.LoginTestHost.type;
import static com.yx19196.activity.fragment.LoginTestHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.widget.Button;

import com.yx19196.TestBackend;
import com.yx19196.activity.YXLoginAndRegActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Semaphore;

/** Find password: the code goes to the bound phone, is checked, and the new password logs in. */
@RunWith(RobolectricTestRunner.class)
public class LoginFindPwdTest {

	private static final String PHONE = "13800000003";
	private LoginTestHost host;
	private YXLoginAndRegActivity screen;

	@Before
	public void setUp() {
		host = new LoginTestHost();
		host.store.addUser("alice01", "secret1").phone = PHONE;
		host.store.addUser("nophone", "secret1");
		screen = host.openLogin();
		click(screen, "tv_find_pwd");
	}

	private void requestCode(String name) {
		type(screen, "findpwd_index_et_username", name);
		click(screen, "btn_resend_veri_code");
	}

	@Test
	public void codeToBoundPhone_checked_resetLogsInWithNewPassword() throws Exception {
		requestCode("alice01");
		Button resend = view(screen, "btn_resend_veri_code");
		// Once the code is sent the button shows a countdown ending in "s" and is disabled until
		// it runs out.
		TestBackend.waitUntil(() -> resend.getText().toString().endsWith("s") && !resend.isEnabled());
		assertTrue(LoginTestHost.loadingShown("正在获取验证码..."));

		// The store keys sent codes by phone number, so this is the code actually sent to
		// alice01's phone.
		type(screen, "et_veri_code", host.store.codes.get(PHONE));
		click(screen, "findpwd_verify_btn_submit");
		TestBackend.waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("update_pwd_fragment") != null);
		// Lets the fragment switch settle so the password field exists before typing.
		LoginTestHost.idle();
		// Five characters fail the 6–20 rule, so no "正在提交..." loading appears.
		type(screen, "update_pwd_et_pwd", "abc12");
		click(screen, "update_btn_pwd");
		assertEquals("密码为6-20位数字或字母!", ShadowToast.getTextOfLatestToast());
		assertFalse(LoginTestHost.loadingShown("正在提交..."));
		type(screen, "update_pwd_et_pwd", "newpass1");
		click(screen, "update_btn_pwd");
		assertTrue(LoginTestHost.loadingShown("正在提交..."));
		// The token is set when the new password logs in; the callback only fires after the banner
		// times out.
		TestBackend.waitUntil(() -> host.store.user("alice01").token != null);
		host.bannerTimesOut();
		assertEquals("newpass1", host.store.user("alice01").password);
		assertEquals("success", host.login.getStringExtra("state"));
		assertEquals("alice01", host.login.getStringExtra("userName"));
	}

	@Test
	public void noBoundPhone_orUnknownAccount_nothingSent() {
		// The lookup's reply comes after the user went back to login: nothing is shown.
		Semaphore gate = new Semaphore(0), done = new Semaphore(0);
		// This task blocks the serial executor on gate, so the lookup queued behind it cannot run
		// until after the back click.
		AsyncTask.SERIAL_EXECUTOR.execute(gate::acquireUninterruptibly);
		requestCode("nophone");
		click(screen, "iv_back");
		gate.release();
		// Queued behind the lookup; once done is acquired, the lookup and anything it posted have
		// run.
		AsyncTask.SERIAL_EXECUTOR.execute(done::release);
		done.acquireUninterruptibly();
		LoginTestHost.idle();
		click(screen, "tv_find_pwd");
		requestCode("nophone");
		TestBackend.waitUntil(() -> "请先绑定手机号码！".equals(ShadowToast.getTextOfLatestToast()));
		requestCode("nobody1");
		TestBackend.waitUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		// No code is stored for nophone or for nobody1.
		assertEquals(0, host.store.codes.size());
	}
}
