/*
 * Login-screen tests: account login, its local checks, the remembered-accounts popup, a failed
 * network, auto-login from the saved file, and a rotation followed by back. A successful login
 * finishes the screen and shows a banner, but the login callback reaches host.login only after
 * host.bannerTimesOut. After that, the tests check the Constant statics, the saved file
 * (readData2) and the database row. setUp adds alice01/secret1; the screen is opened lazily by
 * login, so tests that need their own intent build it themselves.
 */
package com.yx19196.activity.fragment;

import static com.yx19196.activity.fragment.LoginTestHost.click;
import static com.yx19196.activity.fragment.LoginTestHost.idle;
import static com.yx19196.activity.fragment.LoginTestHost.type;
import static com.yx19196.activity.fragment.LoginTestHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yx19196.TestBackend;
import com.yx19196.activity.YXLoginAndRegActivity;
import com.yx19196.base.Constant;
import com.yx19196.bean.UserLoginInfoVo;
import com.yx19196.db.UserLoginInfoDao;
import com.yx19196.utils.YLGameSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import backend.Store;

/** The login screen: account login, its checks, the remembered accounts, a turn of the device and back. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

	private LoginTestHost host;
	private YXLoginAndRegActivity screen;

	@Before
	public void setUp() {
		host = new LoginTestHost();
		host.store.addUser("alice01", "secret1");
	}

	private void login(String name, String password) {
		// Opens the screen only once, so repeated login calls in one test type into the same
		// screen.
		if (screen == null)
			screen = host.openLogin();
		type(screen, "loginaccount", name);
		type(screen, "loginpassword", password);
		click(screen, "login");
	}

	@Test
	public void rightPassword_bannerThenSuccessWithTokens_savedInFileAndDatabase() throws Exception {
		login("alice01", "secret1");
		// The banner shows the account and the screen finishes, but host.login stays null until
		// the banner times out.
		TestBackend.waitUntil(() -> host.banner() != null);
		assertEquals("alice01", ((TextView) view(host.banner(), "tv_switch_username")).getText().toString());
		assertTrue(screen.isFinishing());
		assertNull(host.login);

		host.bannerTimesOut();
		Store.User user = host.store.user("alice01");
		assertEquals("success", host.login.getStringExtra("state"));
		assertEquals("alice01", host.login.getStringExtra("userName"));
		assertEquals(user.token, host.login.getStringExtra("token"));
		assertEquals(user.gameToken, host.login.getStringExtra("gameToken"));
		// After the callback, the Constant statics hold the session, with game id 1.
		assertEquals("alice01/" + user.token + "/" + user.gameToken + "/1",
				Constant.USERNAME + "/" + Constant.TOKEN + "/" + Constant.GAMETOKEN + "/" + Constant.GAMEID);
		// The saved file holds the name and password as JSON, and the database row also holds the
		// token.
		assertEquals("{\"username\":\"alice01\",\"password\":\"secret1\"}", new UserLoginInfoDao(screen).readData2());
		UserLoginInfoVo row = new UserLoginInfoDao(screen).getUserLoginInfo(5).get(0);
		assertEquals("alice01/secret1/" + user.token, row.getUserName() + "/" + row.getPassWord() + "/" + row.getToken());
	}

	@Test
	public void wrongPassword_serverMessageAndFail() {
		login("alice01", "nope123");
		TestBackend.waitUntil(() -> host.login != null);
		assertEquals("fail", host.login.getStringExtra("state"));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// A server refusal keeps the screen open and reports "fail" with the server's message.
		assertTrue(!screen.isFinishing());
	}

	@Test
	public void emptyOrShortName_ownToastAndNothingSent() {
		login("", "secret1");
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		login("alice", "secret1");
		assertEquals("用户名长度需为6~20位数", ShadowToast.getTextOfLatestToast());
		login("alice01", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// No dialog and no token show that none of the three refusals sent a request.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(host.store.user("alice01").token);
	}

	@Test
	public void rememberedAccounts_pickFillsBothFields_deleteRemovesRow() {
		UserLoginInfoDao dao = new UserLoginInfoDao(host.game);
		// Two remembered rows with last-login times 100 and 200.
		dao.insert(row("bob0001", "pw-bob", "100"));
		dao.insert(row("carol01", "pw-carol", "200"));
		screen = host.openLogin();
		click(screen, "btn_select");
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = popup.getContentView().findViewById(
				screen.getResources().getIdentifier("list", "id", screen.getPackageName()));
		assertEquals(2, list.getAdapter().getCount());

		// Position 1 is bob0001, so the popup lists carol01's later login (200) first.
		list.getAdapter().getView(1, null, list).findViewById(
				screen.getResources().getIdentifier("item_text", "id", screen.getPackageName())).performClick();
		// Runs the posted click handling before the fields are read.
		idle();
		assertEquals("bob0001", ((EditText) view(screen, "loginaccount")).getText().toString());
		assertEquals("pw-bob", ((EditText) view(screen, "loginpassword")).getText().toString());
		assertTrue(!popup.isShowing());

		list.getAdapter().getView(0, null, list).findViewById(
				screen.getResources().getIdentifier("item_delete", "id", screen.getPackageName())).performClick();
		idle();
		// Deleting a row clears the account field and removes the row from both the list and the
		// table.
		assertEquals("", ((EditText) view(screen, "loginaccount")).getText().toString());
		assertEquals(1, list.getAdapter().getCount());
		List<UserLoginInfoVo> left = dao.getUserLoginInfo(5);
		assertEquals(1, left.size());
		assertEquals("bob0001", left.get(0).getUserName());
	}

	@Test
	public void networkFailure_reportedByYXHttpPost() throws Exception {
		// Binds a free port and closes it, so connecting there is refused. The failure toast
		// appears and no login callback arrives.
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		System.setProperty("yx.server", "http://127.0.0.1:" + closed.getLocalPort());
		closed.close();
		login("alice01", "secret1");
		TestBackend.waitUntil(() -> "网络连接失败，请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(host.login);
	}

	@Test
	public void screenAskedToAutoLogin_unreadableFileLeavesLoginScreen_savedFileLogsIn() throws Exception {
		YLGameSDK.login(host.game, host.loginCallback, host.registerCallback, host.switchCallback);
		// The "flag" extra asks the screen to log in automatically from the saved file.
		Intent intent = shadowOf(host.game).getNextStartedActivity().putExtra("flag", true);
		File file = new File(UserLoginInfoDao.FILE_NAME_SAVE);
		file.getParentFile().mkdirs();
		// Unreadable file content leaves the login screen open with an empty name, so clicking
		// login gives the empty-name toast.
		Files.write(file.toPath(), "not json".getBytes());
		screen = Robolectric.buildActivity(YXLoginAndRegActivity.class, intent).setup().get();
		click(screen, "login");
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());

		new UserLoginInfoDao(host.game).saveData("alice01", "secret1");
		// Clears the static fragment before the second screen is built.
		YXLoginFragment.fragment = null;
		screen = Robolectric.buildActivity(YXLoginAndRegActivity.class, intent).setup().get();
		TestBackend.waitUntil(() -> host.store.user("alice01").token != null);
		host.bannerTimesOut();
		assertEquals("success", host.login.getStringExtra("state"));
		assertEquals("{\"username\":\"alice01\",\"password\":\"secret1\"}", new UserLoginInfoDao(screen).readData2());
		assertEquals("secret1", new UserLoginInfoDao(screen).getUserLoginInfo(1).get(0).getPassWord());
	}

	@Test
	public void turnedLoginScreen_keepsLoginFragment_backCancels() {
		YLGameSDK.login(host.game, host.loginCallback, host.registerCallback, host.switchCallback);
		ActivityController<YXLoginAndRegActivity> controller = Robolectric.buildActivity(
				YXLoginAndRegActivity.class, shadowOf(host.game).getNextStartedActivity()).setup();
		// Switching to landscape and calling configurationChange recreates the activity, and the
		// login fields must still be there.
		RuntimeEnvironment.setQualifiers("+land");
		screen = controller.configurationChange().get();
		assertNotNull(view(screen, "loginaccount"));
		// Back reports "cancel" to the login callback and finishes the screen.
		screen.onBackPressed();
		assertEquals("cancel", host.login.getStringExtra("state"));
		assertTrue(screen.isFinishing());
	}

	/**
	 * Builds a remembered-account row with a name, a password and a last-login time, which sets
	 * the popup order.
	 */
	static UserLoginInfoVo row(String name, String password, String time) {
		UserLoginInfoVo vo = new UserLoginInfoVo();
		vo.setUserName(name);
		vo.setPassWord(password);
		vo.setLastLoginTime(time);
		return vo;
	}
}
