/*
 * Runs YLGameSDK's login, switchAccout, logout and exit against a LoginTestHost whose store holds
 * the one user alice01. Login results are read from the host's callback intents and the store's
 * token, screen changes from Robolectric's started-activity queue, and session state from the
 * static Constant fields that these calls clear.
 */
package com.yx19196.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.yx19196.TestBackend;
import com.yx19196.activity.YXLoginAndRegActivity;
import com.yx19196.activity.fragment.LoginTestHost;
import com.yx19196.base.Constant;
import com.yx19196.bean.UserLoginInfoVo;
import com.yx19196.db.UserLoginInfoDao;
import com.yx19196.service.AppStatusService;
import com.yx19196.service.AutoLoginService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

/** YLGameSDK's login-side calls: auto-login, switch account, logout and exit. */
@RunWith(RobolectricTestRunner.class)
public class LoginSdkTest {

	private LoginTestHost host;

	@Before
	public void setUp() {
		host = new LoginTestHost();
		host.store.addUser("alice01", "secret1");
	}

	@Test
	public void login_withSavedFile_logsInWithoutTheScreen() throws Exception {
		// With saved credentials, login goes to the server directly; the store setting a token
		// marks completion, and no activity may be started.
		new UserLoginInfoDao(host.game).saveData("alice01", "secret1");
		YLGameSDK.login(host.game, host.loginCallback, host.registerCallback, host.switchCallback);
		TestBackend.waitUntil(() -> host.store.user("alice01").token != null);
		host.bannerTimesOut();
		assertEquals("success", host.login.getStringExtra("state"));
		// The game token the server issued must end up in Constant.GAMETOKEN.
		assertEquals(host.store.user("alice01").gameToken, Constant.GAMETOKEN);
		assertNull(shadowOf(host.game).getNextStartedActivity());
	}

	@Test
	public void autoLoginService_builtFromUser_logsInAndKeepsTheRow() throws Exception {
		YLGameSDK.login(host.game, host.loginCallback, host.registerCallback, host.switchCallback);
		UserLoginInfoVo user = new UserLoginInfoVo();
		user.setUserName("alice01");
		user.setPassWord("secret1");
		new AutoLoginService(user, host.game, host.loginCallback, host.registerCallback).doAutoOtherLogin();
		TestBackend.waitUntil(() -> host.store.user("alice01").token != null);
		host.bannerTimesOut();
		assertEquals("success", host.login.getStringExtra("state"));
		// After the auto-login, the first stored login row holds the user's name and password.
		UserLoginInfoVo row = new UserLoginInfoDao(host.game).getUserLoginInfo(1).get(0);
		assertEquals("alice01/secret1", row.getUserName() + "/" + row.getPassWord());
	}

	@Test
	public void switchAccout_clearsSessionAndOpensLoginScreen() {
		Constant.USERNAME = "alice01";
		Constant.TOKEN = "t";
		YLGameSDK.switchAccout(host.game, host.loginCallback, host.registerCallback, host.switchCallback);
		Intent intent = shadowOf(host.game).getNextStartedActivity();
		assertEquals(YXLoginAndRegActivity.class.getName(), intent.getComponent().getClassName());
		// Both fields are cleared to empty strings, so their concatenation is empty.
		assertEquals("", Constant.USERNAME + Constant.TOKEN);
	}

	@Test
	public void logout_clearsSavedPasswordOfLastUser_nextLoginOpensLoginScreen() {
		UserLoginInfoDao dao = new UserLoginInfoDao(host.game);
		dao.saveData("alice01", "secret1");
		UserLoginInfoVo user = new UserLoginInfoVo();
		user.setUserName("alice01");
		user.setPassWord("secret1");
		user.setToken("t");
		user.setLastLoginTime("1");
		dao.insert(user);
		// logout must keep the user name in the row but empty its password and token.
		YLGameSDK.logout(host.game);
		UserLoginInfoVo row = dao.getUserLoginInfo(1).get(0);
		assertEquals("alice01//", row.getUserName() + "/" + row.getPassWord() + "/" + row.getToken());

		// With the password cleared, login has nothing to send: it opens the login screen, and the
		// server never issues a token.
		YLGameSDK.login(host.game, host.loginCallback, host.registerCallback, host.switchCallback);
		Intent intent = shadowOf(host.game).getNextStartedActivity();
		assertEquals(YXLoginAndRegActivity.class.getName(), intent.getComponent().getClassName());
		assertNull(host.store.user("alice01").token);
	}

	@Test
	public void exit_dialogThenExitButtonStopsServiceAndReports() {
		Constant.USERNAME = "alice01";
		YLGameSDK.exit(host.game, host.exitCallback);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Both the forum and the gift link open a VIEW intent.
		for (String link : new String[] {"btn_bbs", "ll_gift"}) {
			dialog.findViewById(OftenTools.getResourceId(host.game, link, "id")).performClick();
			assertEquals(Intent.ACTION_VIEW, shadowOf(host.game).getNextStartedActivity().getAction());
		}
		View exitButton = dialog.findViewById(OftenTools.getResourceId(host.game, "btn_exit", "id"));
		// System.exit would end the test JVM, so a security manager that permits everything but
		// turns checkExit into an exception records the status instead; the old manager is
		// restored in finally.
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			exitButton.performClick();
			// Reached only if the exit click returned without calling System.exit.
			fail("System.exit not called");
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
		} finally {
			System.setSecurityManager(old);
		}
		// The exit path reports success, stops AppStatusService, dismisses the dialog and clears
		// Constant.USERNAME before calling exit, which is why these still hold after the
		// exception.
		assertEquals("success", host.exit.getStringExtra("exit"));
		assertEquals(AppStatusService.class.getName(),
				shadowOf(host.game).getNextStoppedService().getComponent().getClassName());
		assertTrue(!dialog.isShowing());
		assertEquals("", Constant.USERNAME);
	}
}
