package com.yx19196.activity.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx19196.TestBackend;
import com.yx19196.base.Constant;
import com.yx19196.bean.OrderInfoVo;
import com.yx19196.bean.PayImage;
import com.yx19196.utils.YLGameSDK;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.Store;

/** The pay window, opened by the game through YLGameSDK.performPay, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayWindowTest {

	/**
	 * Every pay result the game callback got, in order; static so PayMethodTest reads the same
	 * lists.
	 */
	static final List<String> results = new ArrayList<>();
	/**
	 * The reasons the close callback got, such as EXIT_PAY.
	 */
	static final List<String> closes = new ArrayList<>();
	static AppActivity game;
	static BackendServer server;
	static Store.User user;
	/**
	 * The last order open built; tests read it after paying to see what the window set on it.
	 */
	static OrderInfoVo order;

	@Before
	public void setUp() {
		server = TestBackend.fresh();
		user = server.store.addUser("tester", "secret");
		results.clear();
		closes.clear();
		game = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	static Store.Voucher voucher(String key, String amount, String minimum, String using) {
		Store.Voucher v = new Store.Voucher();
		// Type id and name come from the amount, so "5" gives T5 and "5元代金券"; using "1" marks the
		// voucher as in use.
		v.type_id = "T" + amount;
		v.type_name = amount + "元代金券";
		v.type_amount = amount;
		v.type_Minimum = minimum;
		v.voucher_key = key;
		v.using = using;
		user.vouchers.add(v);
		return v;
	}

	/** performPay for the given amount; returns the pay window once its pay methods are in. */
	static Dialog open(String amount) {
		order = new OrderInfoVo();
		order.setAmount(amount);
		order.setUserName("tester");
		order.setServerNum("1");
		order.setOrder("G100");
		order.setPlayerName("hero");
		order.setExtra("x");
		order.setProductName("60钻石");
		// results::add is the pay callback; the second callback records only the close reason.
		YLGameSDK.performPay(game, order, results::add, (ctx, r) -> closes.add(r));
		// Pay methods load after the window shows, so this waits for both the window and a
		// non-empty grid.
		TestBackend.waitUntil(() -> window() != null && ((AdapterView<?>) view(window(), "recharge_grid")).getCount() > 0);
		return window();
	}

	static Dialog window() {
		return showing("recharge_grid");
	}

	/** The showing dialog that holds the view named. */
	static Dialog showing(String id) {
		// The shown-dialog list can hold dialogs since dismissed, so each one is checked with
		// isShowing.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(id(id)) != null)
				return d;
		return null;
	}

	static int id(String name) {
		return game.getResources().getIdentifier(name, "id", game.getPackageName());
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T view(Dialog d, String name) {
		return (T) d.findViewById(id(name));
	}

	static String text(Dialog d, String name) {
		return ((TextView) view(d, name)).getText().toString();
	}

	/** Taps the pay method with this id in the grid. */
	static void choose(Dialog d, int payId) {
		// The grid's items are PayImage; every position whose id equals payId is clicked, and none
		// is clicked if no id matches.
		AdapterView<?> grid = view(d, "recharge_grid");
		for (int i = 0; i < grid.getCount(); i++)
			if (((PayImage) grid.getAdapter().getItem(i)).getId() == payId)
				grid.performItemClick(null, i, i);
	}

	/** Text of the showing result dialog (YXAlertDialog). */
	static String resultText() {
		// The result dialog has a message view but no close view; the leave-confirm dialog has
		// both.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(id("alert_dialog_tv_message")) != null && d.findViewById(id("close")) == null)
				return text(d, "alert_dialog_tv_message");
		return null;
	}

	/** Taps "确定" on the showing result dialog, which closes it and the pay window. */
	static void acknowledge() {
		Dialog result = null;
		// The last matching showing dialog is the one clicked.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(id("alert_dialog_tv_message")) != null && d.findViewById(id("close")) == null)
				result = d;
		view(result, "alert_dialog_btn_close").performClick();
		// Confirming closes the result dialog and the pay window, both awaited.
		TestBackend.waitUntil(() -> resultText() == null && window() == null);
	}

	@Test
	public void openShowsOrderVouchersAndPayMethods() {
		voucher("k5", "5", "0", "0");
		Dialog d = open("6");

		assertEquals("6元", text(d, "recharge_money"));
		assertEquals("游 戏：" + Constant.GAMENAME, text(d, "recharge_game"));
		assertEquals("帐 号：tester", text(d, "recharge_account"));
		// Five pay methods in the grid.
		assertEquals(5, ((AdapterView<?>) view(d, "recharge_grid")).getCount());
		// the user's voucher plus the "未选择代金券" row
		assertEquals(2, ((AdapterView<?>) view(d, "recharge_chit_list")).getCount());
		// The pay section stays hidden until a method is chosen.
		assertEquals(View.GONE, view(d, "pay").getVisibility());
	}

	@Test
	public void failedVoucherQueryShowsItsToastAndNoWindow() {
		System.setProperty("yx.server", server.url() + "/down");
		OrderInfoVo order = new OrderInfoVo();
		order.setAmount("6");
		order.setUserName("tester");
		YLGameSDK.performPay(game, order, results::add, (ctx, r) -> closes.add(r));
		TestBackend.waitUntil(() -> "服务器异常，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));

		// On failure only the toast remains: no window and no loading dialog.
		assertNull(window());
		assertNull(showing("loading_tv_hint"));
	}

	@Test
	public void choosingAMethodShowsItsPaySectionAndLeavesTheGrid() {
		Dialog d = open("6");
		choose(d, 1);

		assertEquals("支付宝", text(d, "recharge_title"));
		assertEquals(View.VISIBLE, view(d, "pay").getVisibility());
		assertEquals("立即支付", text(d, "recharge_pay"));
		// The chosen method leaves the grid, so its 5 items become 4.
		assertEquals(4, ((AdapterView<?>) view(d, "recharge_grid")).getCount());
		assertEquals(View.VISIBLE, view(d, "recharge_chit").getVisibility());
		// Alipay shows the voucher row but hides the coin section.
		assertEquals(View.GONE, view(d, "lb").getVisibility());
	}

	@Test
	public void payModeHeaderHidesAndShowsTheGrid() {
		Dialog d = open("6");
		choose(d, 2);
		ImageView arrow = view(d, "recharge_arrow_2");

		// Each tap on the pay-mode header toggles the grid and swaps the arrow between arrow_down
		// and arrow_up.
		view(d, "recharge_pay_mod").performClick();
		assertEquals(View.GONE, view(d, "recharge_grid").getVisibility());
		assertEquals(drawable("arrow_down"), shadowOf(arrow.getDrawable()).getCreatedFromResId());

		view(d, "recharge_pay_mod").performClick();
		assertEquals(View.VISIBLE, view(d, "recharge_grid").getVisibility());
		assertEquals(drawable("arrow_up"), shadowOf(arrow.getDrawable()).getCreatedFromResId());
	}

	static int drawable(String name) {
		return game.getResources().getIdentifier(name, "drawable", game.getPackageName());
	}

	@Test
	public void vouchersArePickedAndClearedWithTheSumRecomputed() {
		// Only the 5 voucher (minimum 0) suits an amount of 20; the 10 voucher needs more than 50,
		// so the window picks the 5 one and shows 20.0 - 5.0 = 15.0.
		voucher("k5", "5", "0", "0");
		voucher("k10", "10", "50", "0");
		Dialog d = open("20");
		choose(d, 1);
		// the smallest voucher whose minimum is met is chosen on open
		assertEquals("5元代金券", text(d, "choose_vouchers"));
		assertEquals("20.0-5.0=", text(d, "recharge_sum_process"));
		assertEquals("15.0", text(d, "recharge_sum"));

		view(d, "recharge_chit").performClick();
		assertEquals(View.VISIBLE, view(d, "recharge_chit_list").getVisibility());
		AdapterView<?> list = view(d, "recharge_chit_list");
		// Row 2 is the 10 voucher; 20 does not reach its minimum of 50, so it toasts and the sum
		// stays 15.0.
		list.performItemClick(null, 2, 2);
		assertEquals("充值金额大于50元才能使用该代金券", ShadowToast.getTextOfLatestToast());
		assertEquals("15.0", text(d, "recharge_sum"));

		// Row 1 is the no-voucher row, which takes the sum back to 20.0 - 0.0.
		list.performItemClick(null, 1, 1);
		assertEquals("20.0-0.0=", text(d, "recharge_sum_process"));
		assertEquals("20.0", text(d, "recharge_sum"));
		// paying after the voucher is cleared carries no deduction
		view(d, "recharge_pay").performClick();
		TestBackend.waitUntil(() -> !results.isEmpty());
		// With no voucher picked, the order's deduction is empty.
		assertEquals("", order.getDeduction());
	}

	@Test
	public void aVoucherInUseBlocksPaying() {
		// Using "1" marks the voucher in use, and paying stops at the toast: no loading dialog and
		// no result.
		voucher("k5", "5", "0", "1");
		Dialog d = open("20");
		choose(d, 1);
		view(d, "recharge_pay").performClick();

		assertEquals("该代金券使用中，请稍后再试！", ShadowToast.getTextOfLatestToast());
		assertNull(showing("loading_tv_hint"));
		assertTrue(results.isEmpty());
	}

	@Test
	public void leavingAsksFirstAndReportsExitPay() {
		Dialog d = open("6");
		// Close opens a confirm dialog; its btn_close keeps paying, so nothing is reported.
		view(d, "recharge_close").performClick();
		Dialog confirm = showing("close");
		assertEquals("交易未完成，是否结束支付?", text(confirm, "alert_dialog_tv_message"));

		view(confirm, "alert_dialog_btn_close").performClick(); // 继续支付
		assertFalse(confirm.isShowing());
		assertTrue(d.isShowing());
		assertTrue(closes.isEmpty());

		// The second close tap shows the same confirm dialog again; its continue button reports
		// EXIT_PAY and closes the window.
		view(d, "recharge_close").performClick();
		assertEquals("确定退出", text(confirm, "alert_dialog_btn_continue"));
		view(confirm, "alert_dialog_btn_continue").performClick();
		assertEquals("[EXIT_PAY]", closes.toString());
		assertFalse(d.isShowing());
	}
}
