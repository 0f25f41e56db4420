/*
 * Robolectric tests for WinBagActivity, the list of gifts for the current game, run against the
 * local backend. setUp resets the store, adds a user with a bound phone, and sets the username,
 * game id and game name globals. Each test seeds gifts with BagApi, opens the screen and polls
 * until the adapter reaches a known count; in these tests that count includes one footer row after
 * the gifts. Rows are read by laying out the RecyclerView by hand, and a claim is checked both on
 * the row's button and in the gift's key map in the store.
 */
package com.yx19196.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yx19196.TestBackend;
import com.yx19196.base.Constant;
import com.yx19196.handler.BagGetHandler;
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

import backend.BagApi;
import backend.Store;

/** The gift hall (WinBagActivity): pages of this game's gifts, claiming a key, the error paths. */
@RunWith(RobolectricTestRunner.class)
public class BagGiftHallTest {

	private Store store;
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		YLGameSDK.initYLsdk(app);
		store = TestBackend.fresh().store;
		// The screen fetches this number, and the first test waits for it through
		// getUserBindPhone.
		store.addUser("alice", "pw").phone = "13800000001";
		Constant.USERNAME = "alice";
		Constant.GAMEID = "7";
		Constant.GAMENAME = "仙侠";
	}

	private WinBagActivity open() {
		return Robolectric.buildActivity(WinBagActivity.class).setup().get();
	}

	private static String text(View root, String id) {
		return ((TextView) root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName())))
				.getText().toString();
	}

	/**
	 * A RecyclerView only has view holders for positions that have been laid out. The list is
	 * therefore measured and laid out at 480 by 4000 pixels, which is tall enough for the rows
	 * these tests read.
	 */
	private static View row(WinBagActivity a, int position) {
		RecyclerView rv = a.getmRecyclerView();
		rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 480, 4000);
		return rv.findViewHolderForAdapterPosition(position).itemView;
	}

	private static Button button(WinBagActivity a, int position) {
		return (Button) row(a, position).findViewById(a.getResources().getIdentifier("bag_get", "id", a.getPackageName()));
	}

	@Test
	public void claimAGift_keyShownCopiedAndButtonTaken() {
		// Only the game-7 gift is listed. The count of 2 is that gift plus the footer, the total
		// reads 共1款礼包, and with no keys taken the remaining share is 100%.
		BagApi.Gift gift = BagApi.addGift(store, "7", "新手礼包", 10);
		BagApi.addGift(store, "8", "别的游戏", 10);
		ActivityController<WinBagActivity> screen = Robolectric.buildActivity(WinBagActivity.class).setup();
		WinBagActivity a = screen.get();
		TestBackend.waitUntil(() -> a.getmAdapter().getItemCount() == 2 && a.getUserBindPhone() != null);

		assertEquals("13800000001", a.getUserBindPhone());
		assertEquals("仙侠", a.getWin_bag_gametitle().getText().toString());
		assertEquals("共1款礼包", a.getWin_bag_sum().getText().toString());
		assertEquals("新手礼包", text(row(a, 0), "bag_title"));
		assertEquals("100%", text(row(a, 0), "bag_surplus"));
		assertEquals("截止日期：2099-12-31", text(row(a, 0), "bag_time"));
		assertEquals("没有更多", text(row(a, 1), "yl_more_loading"));

		// Claiming opens an AlertDialog with the key the store gave this user, and the row's
		// button changes to 已领取 and is disabled.
		button(a, 0).performClick();
		TestBackend.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		String key = gift.keys.get("alice");
		assertEquals(key, text(dialog.getWindow().getDecorView(), "tv_gift_key"));
		assertEquals("已领取", button(a, 0).getText().toString());
		assertFalse(button(a, 0).isEnabled());

		// The copy button puts the key on the clipboard, shows a toast and dismisses the dialog.
		dialog.findViewById(a.getResources().getIdentifier("btn_gift_copy", "id", a.getPackageName())).performClick();
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(key, clipboard.getText().toString());
		assertEquals("礼包码已复制到剪切板", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());

		a.getCloseBtn().performClick();
		assertTrue(a.isFinishing());
		screen.pause().stop().destroy();
	}

	@Test
	public void pagesLoadAsTheFooterShows_untilNoMore() {
		// Twelve gifts make two pages. The first wait needs at least 11 rows, which is the first
		// page plus the footer.
		for (int i = 1; i <= 12; i++)
			BagApi.addGift(store, "7", "礼包" + i, 5);
		WinBagActivity a = open();
		TestBackend.waitUntil(() -> a.getmAdapter().getItemCount() >= 11);
		// Showing the footer row asks for the next page; after page 2 of 2 there is no more.
		a.getmRecyclerView().scrollToPosition(a.getmAdapter().getItemCount() - 1);
		// Page 2 brings the list to 12 gifts plus the footer, and isMore turns false.
		TestBackend.waitUntil(() -> a.getmAdapter().getItemCount() == 13 && !a.isMore());
		assertEquals("共12款礼包", a.getWin_bag_sum().getText().toString());
		assertEquals("礼包12", text(row(a, 11), "bag_title"));
		assertEquals("没有更多", text(row(a, 12), "yl_more_loading"));
	}

	@Test
	public void claimState_remainingShareTakenAndGoneButtons() {
		// 13 of the 20 keys are taken, which leaves 7 of 20, shown as 35%.
		BagApi.Gift some = BagApi.addGift(store, "7", "部分已领", 20);
		for (int i = 0; i < 13; i++)
			some.keys.put("other" + i, "K" + i);
		// The user's own claim shows 已领取, and the single-key gift already taken by another user
		// shows 已领完. Both of those buttons are disabled, so only the first gift can still be
		// claimed.
		BagApi.addGift(store, "7", "我已领", 5).keys.put("alice", "MINE");
		BagApi.Gift gone = BagApi.addGift(store, "7", "已领完", 1);
		gone.keys.put("bob", "B");
		WinBagActivity a = open();
		TestBackend.waitUntil(() -> a.getmAdapter().getItemCount() == 4);

		assertEquals("35%", text(row(a, 0), "bag_surplus"));
		assertEquals("立即领取", button(a, 0).getText().toString());
		assertTrue(button(a, 0).isEnabled());
		assertEquals("已领取", button(a, 1).getText().toString());
		assertFalse(button(a, 1).isEnabled());
		assertEquals("已领完", button(a, 2).getText().toString());
		assertFalse(button(a, 2).isEnabled());
	}

	@Test
	public void companionApp_itsServiceBound() {
		// The screen binds the service of the companion app Lulu, which lives in that app's package.
		Binder binder = new Binder();
		Intent lulu = new Intent("com.youlongnet.lulu.aidl.Lulu").setPackage("com.youlongnet.lulu");
		// Robolectric answers a bind for this intent with the given binder, so asBinder returning
		// the same object shows that the screen bound the companion service.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(lulu, new ComponentName("com.youlongnet.lulu", "Lulu"), binder);
		WinBagActivity a = open();
		ShadowLooper.idleMainLooper();
		assertSame(binder, a.getLuluService().asBinder());
	}

	@Test
	public void errorPaths_noGiftsAndKeyAlreadyTaken() {
		// With an empty store, the screen shows the no-gift text and hides the list.
		WinBagActivity empty = open();
		TestBackend.waitUntil(() -> empty.getEmptyTV().getVisibility() == View.VISIBLE);
		assertEquals("该游戏暂无礼包！", empty.getEmptyTV().getText().toString());
		assertEquals(View.GONE, empty.getmRecyclerView().getVisibility());
		// A message without a result shows the failure.
		new BagGetHandler(empty).handleMessage(new Message());
		assertEquals("获取数据失败！", ShadowToast.getTextOfLatestToast());
		// The toasts are reset between the two handler checks so that the second assertion cannot
		// pass on the first toast.
		ShadowToast.reset();
		empty.getBagCenterHandler().handleMessage(new Message());
		assertEquals("获取数据失败！", ShadowToast.getTextOfLatestToast());

		// Taken elsewhere after the list was loaded: the server's message, and the button stays.
		BagApi.Gift gift = BagApi.addGift(store, "7", "新手礼包", 10);
		WinBagActivity a = open();
		TestBackend.waitUntil(() -> a.getmAdapter().getItemCount() == 2);
		// The key is given to the user in the store only after the list has loaded. The row still
		// offers a claim, the server refuses it with its own message, and the button is left
		// unchanged.
		gift.keys.put("alice", "EARLIER");
		button(a, 0).performClick();
		TestBackend.waitUntil(() -> "您已领取过该礼包".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("立即领取", button(a, 0).getText().toString());
	}
}
