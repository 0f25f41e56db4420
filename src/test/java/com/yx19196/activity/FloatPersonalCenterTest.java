/*
 * Robolectric tests for FloatPersonalMainActivity and the screens it starts, run against the local
 * backend. setUp seeds one user with coins, a nickname, two vouchers and two payments, and logs
 * that user in through the Constant globals. openCentre waits until both the balance and the
 * nickname have loaded. Screens the centre starts are built by hand from the intent it recorded,
 * and their results are fed back with receiveResult, so each test follows the data from the form
 * through the store and back to the centre. The static view and text helpers are also imported by
 * the other personal-centre tests.
 */
package com.yx19196.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.yx19196.TestBackend;
import com.yx19196.base.Constant;
import com.yx19196.lib.selectzoneutils.WheelView;
import com.yx19196.utils.YLGameSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.FloatApi;
import backend.Store;

/** The personal centre (menu button 个人中心) and the pages it opens. */
@RunWith(RobolectricTestRunner.class)
public class FloatPersonalCenterTest {

	private Application app;
	private BackendServer server;
	private Store.User alice;
	private Store store;

	@Before
	public void setUp() {
		server = TestBackend.fresh();
		store = server.store;
		app = RuntimeEnvironment.getApplication();
		// ImageLoader is a single process-wide instance, so it is set up only the first time.
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
		alice = store.addUser("alice", "secret1");
		alice.coin = 120;
		alice.profile.put("nickname", "Al");
		// Two vouchers are added, with using set to 0 and 1. The centre counts one of them and
		// shows 1张.
		for (String using : new String[] {"0", "1"}) {
			Store.Voucher voucher = new Store.Voucher();
			voucher.using = using;
			alice.vouchers.add(voucher);
		}
		// The two amounts, 100.00 and 50, add up to 150, which is both the VIP progress 150/500
		// and the progress bar value.
		FloatApi.addPayRecord(store, "alice", "A1", "2024-01-01 10:00", "支付宝", "100.00");
		FloatApi.addPayRecord(store, "alice", "A2", "2024-01-02 10:00", "龙币", "50");
		Constant.USERNAME = "alice";
		Constant.TOKEN = "tok";
		Constant.isAutoLogin = true;
	}

	/**
	 * Generic, so callers get the view type they assign to without a cast.
	 */
	static <T extends View> T view(Activity activity, String id) {
		return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
	}

	static <T extends View> T view(Dialog dialog, String id) {
		Context c = dialog.getContext();
		return dialog.findViewById(c.getResources().getIdentifier(id, "id", c.getPackageName()));
	}

	static String text(Activity activity, String id) {
		return ((TextView) view(activity, id)).getText().toString();
	}

	private FloatPersonalMainActivity openCentre() {
		FloatPersonalMainActivity centre = Robolectric.buildActivity(FloatPersonalMainActivity.class).setup().get();
		TestBackend.waitUntil(() -> text(centre, "tv_lb_balance").length() > 0 && text(centre, "et_personal_iname").length() > 0);
		return centre;
	}

	@Test
	public void theCentreShowsTheAccount() {
		FloatPersonalMainActivity centre = openCentre();
		assertEquals("个人中心", text(centre, "win_title"));
		assertEquals("alice", text(centre, "tv_float_username"));
		assertEquals("未绑定手机", text(centre, "tv_safety_state"));
		assertEquals("1张", text(centre, "tv_voucher_num"));
		assertEquals("120", text(centre, "tv_lb_balance"));
		assertEquals("VIP1", text(centre, "tv_vip_name"));
		assertEquals("150/500", text(centre, "tv_vip_progress"));
		assertEquals(150, centre.getProgressBar().getProgress());
		assertEquals("Al", text(centre, "et_personal_iname"));
	}

	@Test
	public void editingTheProfileSavesItAndTheCentreShowsTheNewNickname() {
		FloatPersonalMainActivity centre = openCentre();
		view(centre, "rl_update_info").performClick();
		// The centre starts the editor for a result, and this same intent is used later to hand
		// the result back.
		Intent editIntent = shadowOf(centre).getNextStartedActivityForResult().intent;
		PersonalInfoEditActivity edit = Robolectric.buildActivity(PersonalInfoEditActivity.class, editIntent).setup().get();
		assertEquals("Al", text(edit, "et_nick"));

		((EditText) view(edit, "et_nick")).setText("Alice W");
		((EditText) view(edit, "et_email")).setText("a@example.com");

		view(edit, "ll_birthday").performClick();
		// Judging by 2001 - 1900, the year wheel starts at 1900, so index 101 is 2001. Month index
		// 2 and day index 14 become 3 and 15, which gives 2001-3-15.
		Dialog birthday = ShadowDialog.getLatestDialog();
		((WheelView) view(birthday, "year")).setCurrentItem(2001 - 1900);
		((WheelView) view(birthday, "month")).setCurrentItem(2);
		((WheelView) view(birthday, "day")).setCurrentItem(14);
		view(birthday, "btn_confirm").performClick();
		assertEquals("2001-3-15", text(edit, "tv_birthday"));

		view(edit, "ll_address").performClick();
		// Wheel indexes 2 and 1 give 江苏-南京-鼓楼区. This is saved below as the province, the zone and
		// localid 2-0-1.
		Dialog address = ShadowDialog.getLatestDialog();
		((WheelView) view(address, "wheelcity_country")).setCurrentItem(2);
		((WheelView) view(address, "wheelcity_ccity")).setCurrentItem(1);
		view(address, "btn_confirm").performClick();
		assertEquals("江苏-南京-鼓楼区", text(edit, "tv_address"));

		// head image: gallery, then the crop
		view(edit, "rl_my_head").performClick();
		// Picking from the gallery returns a content uri, which the editor passes on in a crop
		// intent. The crop returns a 150 by 150 bitmap in its data extra.
		view(ShadowDialog.getLatestDialog(), "ll_gallery").performClick();
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap head = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", head));

		// Saving finishes the editor. The store then holds every field, plus an image url under
		// the server's /head/ path for this user.
		view(edit, "btn_save").performClick();
		TestBackend.waitUntil(edit::isFinishing);
		assertEquals("Alice W", alice.profile.get("nickname"));
		assertEquals("a@example.com", alice.profile.get("email"));
		assertEquals("2001-3-15", alice.profile.get("birthday"));
		assertEquals("江苏", alice.profile.get("province"));
		assertEquals("鼓楼区", alice.profile.get("zone"));
		assertEquals("2-0-1", alice.profile.get("localid"));
		assertTrue(alice.profile.get("image").startsWith(server.url() + "/head/alice.png?"));

		// Handing the editor's result back to the centre updates its nickname and image url, and
		// the head view later gets a bitmap.
		shadowOf(centre).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("Alice W", text(centre, "et_personal_iname"));
		assertEquals(alice.profile.get("image"), centre.getPersonalInfo().getImageUrl());
		ImageView headView = view(centre, "iv_personal_logo");
		TestBackend.waitUntil(() -> headView.getDrawable() instanceof BitmapDrawable); // in place of the layout's shape
	}

	@Test
	public void bindingAPhoneThenShowsItBound() {
		FloatPersonalMainActivity centre = openCentre();
		view(centre, "layout_user_safety").performClick();
		Intent intent = shadowOf(centre).getNextStartedActivity();
		PersonalSecurityActivity security = Robolectric.buildActivity(PersonalSecurityActivity.class, intent).setup().get();
		((EditText) view(security, "et_bind_phone")).setText("13800001234");
		view(security, "btn_bind_get_code").performClick();
		// Waits for the store to hold a code for the phone, then enters that code.
		TestBackend.waitUntil(() -> store.codes.containsKey("13800001234"));
		((EditText) view(security, "et_bind_code")).setText(store.codes.get("13800001234"));
		view(security, "btn_bind_confirm").performClick();
		TestBackend.waitUntil(() -> view(security, "ll_bind_done").getVisibility() == View.VISIBLE);
		assertEquals("已绑定手机：138****1234", text(security, "tv_bind_done"));
		assertEquals("13800001234", alice.phone);
		// The centre's safety text changes to 已绑定手机 while the centre is still open. A second tap
		// then opens the bound-phone screen, which shows the masked number.
		assertEquals("已绑定手机", text(centre, "tv_safety_state"));

		view(centre, "layout_user_safety").performClick();
		intent = shadowOf(centre).getNextStartedActivity();
		Activity bound = Robolectric.buildActivity(PersonalBindSecurityAcitivity.class, intent).setup().get();
		assertEquals("已绑定手机：138****1234", text(bound, "tv_bind_phone"));
	}

	@Test
	public void theTopUpAndCustomerServicePagesOpenWithTheirTitles() {
		FloatPersonalMainActivity centre = openCentre();
		view(centre, "layout_customer_service").performClick();
		Intent service = shadowOf(centre).getNextStartedActivity();
		Activity page = Robolectric.buildActivity(CustomerServiceActivity.class, service).setup().get();
		assertEquals("客服", text(page, "win_title"));
		// The centre passes the chat page url to the customer service screen in its url extra.
		assertTrue(service.getStringExtra("url").startsWith("https://www.sobot.com/chat/h5/"));

		view(centre, "layout_lb_pay").performClick();
		Intent topUp = shadowOf(centre).getNextStartedActivity();
		// The top-up button opens WinBBsActivity titled 龙币充值 with the pay url for this username,
		// and the centre finishes.
		assertEquals(WinBBsActivity.class.getName(), topUp.getComponent().getClassName());
		assertEquals("龙币充值", topUp.getStringExtra("title"));
		assertEquals("https://pay.example/Index/mobile?username=alice", topUp.getStringExtra("url"));
		assertTrue(centre.isFinishing());
	}

	@Test
	public void switchingAccountAsksFirstAndReportsTheChoice() {
		List<String> states = new ArrayList<>();
		// The login listener records the state extra of each intent it receives.
		YLGameSDK.login(app, null, null, (context, intent) -> states.add(intent.getStringExtra("state")));
		FloatPersonalMainActivity centre = openCentre();

		view(centre, "bnt_switch_account").performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否切换账号?", ((TextView) view(dialog, "message")).getText().toString());
		// Cancelling leaves the user logged in.
		view(dialog, "negativeButton").performClick();
		assertEquals("alice", Constant.USERNAME);

		view(centre, "bnt_switch_account").performClick();
		// Confirming clears the username and token and finishes the centre. By then the listener
		// has seen exactly none, then switch.
		view(ShadowDialog.getLatestDialog(), "positiveButton").performClick();
		assertEquals(List.of("none", "switch"), states);
		assertEquals("", Constant.USERNAME);
		assertEquals("", Constant.TOKEN);
		assertTrue(centre.isFinishing());
	}
}
