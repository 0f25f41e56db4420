/*
 * Registration tests from the login screen: quick registration with an offered or taken name,
 * registration by phone with a code, and the agreement screen. setUp opens the login screen
 * through LoginTestHost and clicks "register", which lands on phone registration. Results come
 * back through host.register, and the tests read the fake store to see accounts, passwords and
 * sent codes. One test swaps the server for a local capture server to inspect the signed request
 * bodies.
 */
package com.yx19196.activity.fragment;

import static com.yx19196.activity.fragment.LoginTestHost.click;
import static com.yx19196.activity.fragment.LoginTestHost.type;
import static com.yx19196.activity.fragment.LoginTestHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.yx19196.TestBackend;
import com.yx19196.activity.AgreementActivity;
import com.yx19196.activity.YXLoginAndRegActivity;
import com.yx19196.db.UserLoginInfoDao;
import com.yx19196.service.CheckPhoneCodeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** Quick registration, registration by phone and the agreement screen, reached from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {

	private static final String PHONE = "13800000001";
	private LoginTestHost host;
	private YXLoginAndRegActivity screen;

	@Before
	public void setUp() {
		host = new LoginTestHost();
		screen = host.openLogin();
		click(screen, "register");
	}

	private String text(String id) {
		return ((TextView) view(screen, id)).getText().toString();
	}

	/** Quick registration from the phone-registration screen; null keeps the offered name. */
	private void quickRegister(String name) {
		// Null leaves the name the screen offered in the field.
		if (name != null)
			type(screen, "loginaccount2", name);
		type(screen, "loginpassword2", "secret1");
		((CheckBox) view(screen, "cb_regist_normal")).setChecked(true);
		click(screen, "login2");
	}

	@Test
	public void quickRegistration_offeredName_success() {
		click(screen, "tv_regist_normal");
		// The quick-registration screen pre-fills a name, and success must register exactly that
		// name.
		String offered = text("loginaccount2");
		quickRegister(null);
		TestBackend.waitUntil(() -> host.register != null);
		assertEquals("success", host.register.getStringExtra("state"));
		assertEquals(offered, host.register.getStringExtra("userName"));
		assertEquals(host.store.user(offered).token, host.register.getStringExtra("token"));
		// The new account is written to the remembered-accounts table as well.
		assertEquals(offered, new UserLoginInfoDao(screen).getUserLoginInfo(1).get(0).getUserName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void quickRegistration_takenName_errcMsg() {
		// The name already exists, so the server refuses and state becomes "fail" with its message
		// as the toast.
		host.store.addUser("taken01", "x");
		click(screen, "tv_regist_normal");
		quickRegister("taken01");
		TestBackend.waitUntil(() -> host.register != null);
		assertEquals("fail", host.register.getStringExtra("state"));
		assertEquals("该用户名已被注册", ShadowToast.getTextOfLatestToast());
	}

	private void sendCode(String phone) {
		type(screen, "et_label_phone", phone);
		click(screen, "getPhoneCode");
	}

	@Test
	public void byPhone_codeSentWithCountdown_checked_passwordSet() {
		sendCode(PHONE);
		Button getCode = view(screen, "getPhoneCode");
		// The countdown text ends with 秒后重新获取验证码 and the button stays disabled while it runs.
		TestBackend.waitUntil(() -> getCode.getText().toString().endsWith("秒后重新获取验证码"));
		assertFalse(getCode.isEnabled());
		assertEquals("已将验证码发送到您的手机!", ShadowToast.getTextOfLatestToast());
		assertTrue(LoginTestHost.loadingShown("正在获取验证码,请稍候..."));

		type(screen, "et_phone_code", host.store.codes.get(PHONE));
		((CheckBox) view(screen, "cb_regist_phone")).setChecked(true);
		click(screen, "sendPhoneCode");
		// A correct code moves on to reg_fragment, where the password is set.
		TestBackend.waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("reg_fragment") != null);
		LoginTestHost.idle();
		type(screen, "loginpassword2", "secret1");
		click(screen, "login2");
		TestBackend.waitUntil(() -> host.register != null);
		assertEquals("success", host.register.getStringExtra("state"));
		assertEquals(PHONE, host.register.getStringExtra("userName"));
		// Phone registration uses the phone as the user name and also binds it as the phone.
		assertEquals("secret1/" + PHONE, host.store.user(PHONE).password + "/" + host.store.user(PHONE).phone);
	}

	@Test
	public void byPhone_registeredPhone_refused() {
		// The phone is already an account, so the server refuses before storing any code.
		host.store.addUser(PHONE, "x");
		sendCode(PHONE);
		TestBackend.waitUntil(() -> "该手机已被注册!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(host.store.codes.isEmpty());
	}

	@Test
	public void byPhone_wrongCode_errcMsg() {
		sendCode(PHONE);
		TestBackend.waitUntil(() -> host.store.codes.containsKey(PHONE));
		// Picks a code that always differs from the one sent.
		String wrong = host.store.codes.get(PHONE).equals("000000") ? "111111" : "000000";
		type(screen, "et_phone_code", wrong);
		((CheckBox) view(screen, "cb_regist_phone")).setChecked(true);
		click(screen, "sendPhoneCode");
		TestBackend.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code keeps the phone screen; reg_fragment never appears.
		assertTrue(screen.getSupportFragmentManager().findFragmentByTag("reg_fragment") == null);
	}

	@Test
	public void codeRequests_eachSignedWithItsOwnTime() throws Exception {
		List<String> times = new ArrayList<>();
		// Port 0 takes a free local port. Each request body's time= value is recorded and answered
		// with an empty 200.
		HttpServer capture = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		capture.createContext("/", exchange -> {
			times.add(new String(exchange.getRequestBody().readAllBytes()).replaceAll(".*time=(\\d+).*", "$1"));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		capture.start();
		// The yx.server property points the app's requests at the capture server.
		System.setProperty("yx.server", "http://127.0.0.1:" + capture.getAddress().getPort());
		CheckPhoneCodeService.getInstance().getCode(PHONE, screen);
		// Five milliseconds make sure the clock moves between the two requests, so equal times
		// would mean one was reused.
		Thread.sleep(5);
		CheckPhoneCodeService.getInstance().checkCode(PHONE, "123456", screen);
		capture.stop(0);
		assertNotEquals(times.get(0), times.get(1));
	}

	@Test
	public void agreementScreen_showsRawText() {
		// The link starts AgreementActivity; the test builds that activity from the same intent.
		click(screen, "tv_agreement_text");
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(AgreementActivity.class.getName(), intent.getComponent().getClassName());
		AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
		String text = ((TextView) view(agreement, "tv_agreement_content")).getText().toString();
		assertTrue(text.startsWith("用户协议"));
		click(agreement, "btn_agreement_close");
		assertTrue(agreement.isFinishing());
	}
}
