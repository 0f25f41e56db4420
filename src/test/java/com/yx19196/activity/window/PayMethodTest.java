/*
 * Runs each pay method from the pay window to the game's result callback, reusing PayWindowTest's
 * static helpers and state. Pay methods that leave the window start an activity for a result on
 * the game activity. started finds that request, the test builds the outside activity from its
 * intent, and deliver hands the finished activity's result back to the game, as the system would.
 * The results list then holds every code the game callback got, compared as strings such as "[-1,
 * 1]". resultText and acknowledge read and close the result dialog.
 */
package com.yx19196.activity.window;

import static com.yx19196.activity.window.PayWindowTest.acknowledge;
import static com.yx19196.activity.window.PayWindowTest.choose;
import static com.yx19196.activity.window.PayWindowTest.game;
import static com.yx19196.activity.window.PayWindowTest.open;
import static com.yx19196.activity.window.PayWindowTest.resultText;
import static com.yx19196.activity.window.PayWindowTest.results;
import static com.yx19196.activity.window.PayWindowTest.text;
import static com.yx19196.activity.window.PayWindowTest.user;
import static com.yx19196.activity.window.PayWindowTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.shengpay.smc.HybridClientActivity;
import com.shengpay.smc.enums.TransStatus;
import com.yx19196.TestBackend;
import com.yx19196.activity.CMBCWebViewActivity;
import com.yx19196.activity.YXWebActivity;
import com.yx19196.base.YXHttpPost;
import com.yx19196.service.PaymentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/** Each pay method, from the pay button to the game's callback, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayMethodTest {

	@Before
	public void setUp() {
		// setUp is an instance method, so a throwaway instance runs it; what it resets is static
		// and shared with this class.
		new PayWindowTest().setUp();
	}

	/** Taps the pay button and waits for the game's callback. */
	static void payAndWait(Dialog d) {
		view(d, "recharge_pay").performClick();
		// Returns once the game's pay callback has appended anything to results.
		TestBackend.waitUntil(() -> !results.isEmpty());
	}

	/** The pay activity the window started for a result (as the outside SDK or page would be started). */
	static ShadowActivity.IntentForResult started(Class<? extends Activity> c) {
		// A one-element array lets the lambda store its find.
		ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
		TestBackend.waitUntil(() -> {
			// Each pass drains the queued for-result starts; ones for other classes are dropped,
			// and the loop stops at the first whose component is c.
			for (ShadowActivity.IntentForResult i; found[0] == null
					&& (i = shadowOf(game).getNextStartedActivityForResult()) != null;)
				if (c.getName().equals(i.intent.getComponent().getClassName()))
					found[0] = i;
			return found[0] != null;
		});
		return found[0];
	}

	/** Hands the finished activity's result back to the game's activity, as the system would. */
	static void deliver(ShadowActivity.IntentForResult request, Activity finished) {
		// Only a finished activity has a final result code and intent to hand back.
		assertTrue(finished.isFinishing());
		// receiveResult routes the code and intent to the game activity's onActivityResult for the
		// matching request.
		shadowOf(game).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	@Test
	public void alipayTakesTheServersOrderAndTheCancelledAnswer() {
		Dialog d = open("6");
		choose(d, 1);
		payAndWait(d);

		assertEquals("[-1]", results.toString());
		assertEquals("充值未成功，请返回游戏重新下单!", resultText());
		// Calling the payment service's result callback directly with "1" appends a success code
		// to the same list.
		PaymentService.getInstance().payResultCallback("1");
		assertEquals("[-1, 1]", results.toString());
	}

	@Test
	public void shengpayAnswersThroughTheGamesActivityResult() {
		Dialog d = open("6");
		// Pay id 2 starts the Shengpay activity for a result with request code 1001; its orderInfo
		// JSON carries the order number G100 from the order.
		choose(d, 2);
		view(d, "recharge_pay").performClick();
		ShadowActivity.IntentForResult request = started(HybridClientActivity.class);
		assertEquals(1001, request.requestCode);
		assertTrue(request.intent.getStringExtra("orderInfo").contains("\"orderNo\":\"G100\""));

		// Built without a prepared answer, the activity finishes as cancelled, giving -1 and the
		// cancel text.
		deliver(request, Robolectric.buildActivity(HybridClientActivity.class, request.intent).create().get());
		assertEquals("[-1]", results.toString());
		assertEquals("取消支付，请返回游戏重新下单!", resultText());
		acknowledge();

		// answerOnce makes the next HybridClientActivity answer SUCCESS, and the same request is
		// delivered again.
		HybridClientActivity.answerOnce(TransStatus.SUCCESS);
		deliver(request, Robolectric.buildActivity(HybridClientActivity.class, request.intent).create().get());
		assertEquals("[-1, 1]", results.toString());
		assertEquals("充值成功，点击回到游戏！", resultText());
		acknowledge();
	}

	@Test
	public void shortOrFrozenCoinsDisableThePayButton() {
		// A balance of 5 is below the amount 6, so the coin method shows the shortfall text and
		// disables paying.
		user.coin = 5;
		Dialog d = open("6");
		choose(d, 3);
		TestBackend.waitUntil(() -> "5".equals(text(d, "lb_balance")));
		assertEquals("6", text(d, "lb_paymoney"));
		assertEquals("余额不足请充值后再试", text(d, "recharge_pay"));
		assertFalse(view(d, "recharge_pay").isEnabled());

		user.coin = 50;
		user.coinFrozen = true;
		// Refresh fetches the balance again; this time the frozen flag shows the state line.
		view(d, "recharge_refresh").performClick();
		TestBackend.waitUntil(() -> "50".equals(text(d, "lb_balance")));
		assertEquals(View.VISIBLE, view(d, "lbState").getVisibility());
		assertEquals("龙币已冻结，详情请联系客服！", text(d, "lbState"));
	}

	@Test
	public void enoughCoinsOrGiftCoinsPay() {
		user.coin = 10;
		user.giftCoin = 8;
		Dialog d = open("6");
		choose(d, 3);
		TestBackend.waitUntil(() -> "10".equals(text(d, "lb_balance")));
		assertEquals(View.VISIBLE, view(d, "rl_lb_exlusive").getVisibility());
		assertEquals("立即支付", text(d, "recharge_pay"));
		// 10 coins cover 6, so the payment succeeds and leaves 10 - 6 = 4.
		payAndWait(d);
		assertEquals("[1]", results.toString());
		assertEquals("充值成功，点击回到游戏！", resultText());
		assertEquals(4, user.coin);
		acknowledge();

		// Cleared so the second payment's result is checked alone.
		results.clear();
		Dialog again = open("6");
		choose(again, 3);
		TestBackend.waitUntil(() -> "4".equals(text(again, "lb_balance")));
		// 4 coins no longer cover 6, but ticking the gift-coin box enables paying, since 8 gift
		// coins do; paying leaves 8 - 6 = 2.
		assertFalse(view(again, "recharge_pay").isEnabled());
		view(again, "cb_lb_exlusive").performClick();
		assertTrue(view(again, "recharge_pay").isEnabled());
		payAndWait(again);
		assertEquals("[1]", results.toString());
		assertEquals(2, user.giftCoin);
		acknowledge();

		// an amount with a decimal part is checked against the gift coins too
		Dialog decimal = open("1.5");
		choose(decimal, 3);
		TestBackend.waitUntil(() -> "2".equals(text(decimal, "lb_exlusive")));
		assertTrue(view(decimal, "cb_lb_exlusive").isEnabled());
	}

	@Test
	public void cardPageIsShownAndItsResultWordsOrBackAnswer() throws Exception {
		Dialog d = open("6");
		// Pay id 4 opens the card page in YXWebActivity with request code 5008; its WebView is
		// loaded with HTML that holds the cardPay form path.
		choose(d, 4);
		view(d, "recharge_pay").performClick();
		ShadowActivity.IntentForResult request = started(YXWebActivity.class);
		assertEquals(5008, request.requestCode);
		YXWebActivity page = Robolectric.buildActivity(YXWebActivity.class, request.intent).setup().get();
		WebView web = page.findViewById(PayWindowTest.id("frag_card_webview"));
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("/Api/cardPay"));
		// Back finishes the page, and the game gets -1.
		page.onBackPressed();
		deliver(request, page);
		assertEquals("[-1]", results.toString());
		acknowledge();

		// the page's form posted to the stand-in: an unknown card is refused, a card the test added pays
		assertEquals("0", cardResult(request.intent, "C1", "P1"));
		PayWindowTest.server.store.cards.put("C1", "P1");
		assertEquals("1", cardResult(request.intent, "C1", "P1"));
	}

	/** Posts the card form to the stand-in and hands the answer page to the card activity's page reader. */
	static String cardResult(Intent intent, String cardNo, String cardPwd) throws Exception {
		Map<String, String> form = new HashMap<>();
		form.put("username", "tester");
		form.put("order", "G100");
		form.put("amount", "6");
		form.put("cardNo", cardNo);
		form.put("cardPwd", cardPwd);
		String html = YXHttpPost.getAsyncHttpRequest(form, "https://api.example/Api/cardPay", game).getResultContent();
		YXWebActivity page = Robolectric.buildActivity(YXWebActivity.class, intent).setup().get();
		// A fresh card page is built only to reach the JavaScript object its WebView registered
		// under the name "obj".
		Object reader = shadowOf((WebView) page.findViewById(PayWindowTest.id("frag_card_webview"))).getJavascriptInterface("obj");
		// showSource is called by reflection with setAccessible, so its access level does not
		// matter here.
		Method showSource = reader.getClass().getMethod("showSource", String.class);
		showSource.setAccessible(true);
		showSource.invoke(reader, html);
		// The reader finishes the page with result code 2 and returns the answer in the
		// CARD_RESULT extra.
		assertEquals(2, shadowOf(page).getResultCode());
		return shadowOf(page).getResultIntent().getStringExtra("CARD_RESULT");
	}

	@Test
	public void cmbcPageIsShownAndBackCancels() {
		Dialog d = open("6");
		// Pay id 5 opens CMBCWebViewActivity with request code 5009, whose WebView HTML names the
		// bank.
		choose(d, 5);
		view(d, "recharge_pay").performClick();
		ShadowActivity.IntentForResult request = started(CMBCWebViewActivity.class);
		assertEquals(5009, request.requestCode);
		CMBCWebViewActivity page = Robolectric.buildActivity(CMBCWebViewActivity.class, request.intent).setup().get();
		WebView web = page.findViewById(PayWindowTest.id("mywebView"));
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("民生银行"));

		// Back cancels: -1 and the cancel text, as with Shengpay.
		page.onBackPressed();
		deliver(request, page);
		assertEquals("[-1]", results.toString());
		assertEquals("取消支付，请返回游戏重新下单!", resultText());
		acknowledge();
	}

	@Test
	public void aVoucherCoveringTheAmountPaysWithNoOutsideStep() {
		// A voucher of 10 covers the amount 6, so the server settles the payment: result 1, the
		// voucher is used up, and no outside activity starts.
		PayWindowTest.voucher("k10", "10", "0", "0");
		Dialog d = open("6");
		choose(d, 1);
		payAndWait(d);

		assertEquals("[1]", results.toString());
		assertEquals("充值成功，点击回到游戏！", resultText());
		assertTrue(user.vouchers.isEmpty());
		// no Alipay step: its stand-in would have answered cancelled
	}

	@Test
	public void aServerRefusalShowsItsToastAndKeepsTheWindow() {
		PayWindowTest.voucher("k5", "5", "0", "0");
		Dialog d = open("20");
		// The voucher is removed from the store after the window took it, so the server refuses
		// the order it names.
		user.vouchers.clear();
		choose(d, 1);
		view(d, "recharge_pay").performClick();
		TestBackend.waitUntil(() -> "代金券不存在".equals(ShadowToast.getTextOfLatestToast()));

		// A refusal only toasts; the window stays open and the game gets no result.
		assertTrue(d.isShowing());
		assertTrue(results.isEmpty());
	}
}
