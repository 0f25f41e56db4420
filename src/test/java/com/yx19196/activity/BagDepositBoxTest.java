/*
 * Robolectric tests for DepositBoxActivity, run against the local backend that TestBackend starts.
 * setUp gives each test an empty store with one user and sets the Constant.USERNAME and
 * Constant.GAMEID globals. Each test seeds that store through BagApi, builds the activity, and
 * polls with TestBackend.waitUntil until the fragments' list adapters are set before it reads any
 * row. Rows are built straight from the adapters, and views are found by resource name. After an
 * action, the assertions check both the screen and the store, which the activity's requests
 * change.
 */
package com.yx19196.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yx19196.TestBackend;
import com.yx19196.activity.fragment.MyVoucherFragment;
import com.yx19196.base.Constant;
import com.yx19196.handler.ExchangeVoucherHandler;
import com.yx19196.utils.YLGameSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import backend.BackendServer;
import backend.BagApi;
import backend.Store;

/** The deposit box (DepositBoxActivity): my vouchers, redeeming a code, my gifts, tabs and back. */
@RunWith(RobolectricTestRunner.class)
public class BagDepositBoxTest {

	/**
	 * Kept as a field so the teardown test can hold this object's monitor while the screen is
	 * built and destroyed.
	 */
	private BackendServer server;
	private Store store;
	private Store.User alice;

	@Before
	public void setUp() {
		YLGameSDK.initYLsdk(RuntimeEnvironment.getApplication());
		// All tests share one server object, but fresh() swaps in a new Store and repoints the
		// yx.server property, so nothing seeded by an earlier test is still present.
		server = TestBackend.fresh();
		store = server.store;
		alice = store.addUser("alice", "pw");
		// Names the user just added. The teardown test switches it to a name that the store does
		// not have.
		Constant.USERNAME = "alice";
		// Gifts in these tests are added for game "7", so they belong to this id.
		Constant.GAMEID = "7";
	}

	/**
	 * Looks an id up by its resource name at runtime, so no generated R constants are needed.
	 */
	private static View view(View root, String id) {
		return root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
	}

	private static String text(View root, String id) {
		return ((TextView) view(root, id)).getText().toString();
	}

	/**
	 * Index 0 of the activity's fragment list is the voucher page. Index 1, used in loaded, holds
	 * the gift list.
	 */
	private static ListView vouchers(DepositBoxActivity a) {
		return ((MyVoucherFragment) a.getFragmentList().get(0)).getLvMyVoucher();
	}

	/**
	 * Asks the adapter for a new row with no recycled view, so a row can be read without a layout
	 * pass.
	 */
	private static View item(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * True once both lists have adapters and the most recent dialog, the loading dialog, is no
	 * longer showing.
	 */
	private static boolean loaded(DepositBoxActivity a) {
		ListView gifts = (ListView) view(a.getFragmentList().get(1).getView(), "lv_my_gift");
		return vouchers(a).getAdapter() != null && gifts.getAdapter() != null && !ShadowDialog.getLatestDialog().isShowing();
	}

	/** Waits until the page's request has answered, then runs its handler. */
	private static void answered(Fragment page) throws Exception {
		// The page keeps its request thread in a private field named thread. Joining it waits for
		// the request to end, and idling the main looper then runs the work left for the UI
		// thread.
		Field thread = page.getClass().getDeclaredField("thread");
		thread.setAccessible(true);
		((Thread) thread.get(page)).join();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void myVouchersAndGifts_tabsCopyAndBack() {
		// A code worth 10 with a minimum of 50 becomes the row texts 10元代金券, 10元 and 满50元可用
		// checked below.
		alice.vouchers.add(BagApi.addVoucherCode(store, "C1", "10", "50"));
		// The user already holds key KEY-1 for this game-7 gift, so the gift appears in the gift
		// list and its copy button puts KEY-1 on the clipboard.
		BagApi.addGift(store, "7", "新手礼包", 5).keys.put("alice", "KEY-1");
		DepositBoxActivity a = Robolectric.buildActivity(DepositBoxActivity.class).setup().get();
		ListView gifts = (ListView) view(a.getWindow().getDecorView(), "lv_my_gift");
		TestBackend.waitUntil(() -> vouchers(a).getAdapter() != null && gifts.getAdapter() != null);

		assertEquals("10元代金券", text(item(vouchers(a), 0), "tv_vou_name"));
		assertEquals("10元", text(item(vouchers(a), 0), "tv_vou_amount"));
		assertEquals("满50元可用", text(item(vouchers(a), 0), "tv_vou_minimum"));

		// The bag tab moves the pager to page 1, the voucher tab moves it back to page 0, and the
		// top back button finishes the activity.
		a.getTvBag().performClick();
		assertEquals(1, a.getVpDepositBox().getCurrentItem());
		View gift = item(gifts, 0);
		assertEquals("新手礼包", text(gift, "tv_gift_name"));
		assertEquals("激活码:KEY-1", text(gift, "tv_giftkey"));
		assertEquals("截止日期:2099-12-31", text(gift, "tv_date"));
		view(gift, "btn_copy").performClick();
		ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("KEY-1", clipboard.getText().toString());

		a.getTvVoucher().performClick();
		assertEquals(0, a.getVpDepositBox().getCurrentItem());
		a.getmTopBack().performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void pagesBuiltAgain_listsFilledAgain() {
		alice.vouchers.add(BagApi.addVoucherCode(store, "C1", "10", "50"));
		DepositBoxActivity a = Robolectric.buildActivity(DepositBoxActivity.class).setup().get();
		TestBackend.waitUntil(() -> loaded(a));
		FragmentManager fm = a.getSupportFragmentManager();
		// Detaching and then attaching each page with commitNow rebuilds its view at once. The
		// second wait shows that the new lists are filled and that the loading dialog closes
		// again.
		for (Fragment page : a.getFragmentList()) {
			fm.beginTransaction().detach(page).commitNow();
			fm.beginTransaction().attach(page).commitNow();
		}
		TestBackend.waitUntil(() -> loaded(a));
		assertEquals("10元代金券", text(item(vouchers(a), 0), "tv_vou_name"));
	}

	@Test
	public void failedOrLeftBeforeTheAnswers_loadingClosedNoCrash() throws Exception {
		// A failed voucher request closes the loading dialog.
		System.setProperty("yx.server", "http://127.0.0.1:1");
		// Port 1 on the loopback address is expected to refuse the connection, so the voucher
		// request fails.
		Robolectric.buildActivity(DepositBoxActivity.class).setup();
		TestBackend.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		TestBackend.fresh(); // back to the stand-in, with no users

		// Answers that come after the screen is gone are dropped, without a crash.
		Constant.USERNAME = "nobody";
		// The screen is set up and torn down while this thread holds the server object's lock.
		// answered then waits on each page's request thread and runs its leftover UI work, and the
		// test passes if none of it throws.
		ActivityController<DepositBoxActivity> screen;
		synchronized (server) {
			screen = Robolectric.buildActivity(DepositBoxActivity.class).setup().pause().stop().destroy();
		}
		for (Fragment page : screen.get().getFragmentList())
			answered(page);
	}

	@Test
	public void noGifts_emptyViewShown() {
		// With nothing seeded, the gift list gets an empty adapter and the tv_empty view becomes
		// visible.
		DepositBoxActivity a = Robolectric.buildActivity(DepositBoxActivity.class).setup().get();
		View empty = view(a.getWindow().getDecorView(), "tv_empty");
		TestBackend.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(0, ((ListView) view(a.getWindow().getDecorView(), "lv_my_gift")).getAdapter().getCount());
	}

	@Test
	public void redeemCode_emptyBadAndGood() {
		BagApi.addVoucherCode(store, "GOOD", "5", "20");
		DepositBoxActivity a = Robolectric.buildActivity(DepositBoxActivity.class).setup().get();
		TestBackend.waitUntil(() -> vouchers(a).getAdapter() != null);
		View page = a.getFragmentList().get(0).getView();
		EditText code = (EditText) view(page, "et_vou_code");
		View exchange = view(page, "btn_vou_exchange");

		// With the field empty, the toast appears at once, before any request is sent.
		exchange.performClick();
		assertEquals("请输入兑换码！", ShadowToast.getTextOfLatestToast());
		// A bare Message carries no result, which drives the handler straight to its failure
		// toast.
		new ExchangeVoucherHandler(a).handleMessage(new Message());
		assertEquals("获取数据失败！", ShadowToast.getTextOfLatestToast());

		// BAD is not in the store, so the server refuses it and the user gets no voucher.
		code.setText("BAD");
		exchange.performClick();
		TestBackend.waitUntil(() -> "兑换码无效或已使用".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, alice.vouchers.size());

		// GOOD was added with amount 5 and minimum 20. After it is redeemed, the list reloads with
		// one row named 5元代金券, and the store records the key against the user.
		code.setText("GOOD");
		exchange.performClick();
		TestBackend.waitUntil(() -> vouchers(a).getAdapter().getCount() == 1);
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		assertEquals("5元代金券", text(item(vouchers(a), 0), "tv_vou_name"));
		assertEquals("GOOD", alice.vouchers.get(0).voucher_key);
	}
}
