package com.yx19196.activity.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.yx19196.TestBackend;
import com.yx19196.activity.FloatPersonalMainActivity;
import com.yx19196.activity.WinBBsActivity;
import com.yx19196.activity.WinBagActivity;
import com.yx19196.base.Constant;
import com.yx19196.service.AppStatusService;
import com.yx19196.utils.OftenTools;
import com.yx19196.utils.YLGameSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;
import java.util.List;

import backend.BackendServer;
import wei.mark.standout.StandOutWindow;

/** The floating button: shown while the game is in front, its menu, its drag and its fading half-hide. */
@RunWith(RobolectricTestRunner.class)
public class FloatButtonTest {

	private Application app;
	private BackendServer server;
	/**
	 * Set by showFloat or by the first test; tearDown destroys it only when a test built one.
	 */
	private ServiceController<YxFloatView> floatView;

	@Before
	public void setUp() {
		server = TestBackend.fresh();
		app = RuntimeEnvironment.getApplication();
		// A static flag; the first test depends on it staying true while the status service keeps
		// polling.
		AppStatusService.open = true;
		Constant.USERNAME = "alice";
		// The stored token and Constant.TOKEN match, and the game-centre URL asserted later ends
		// with this token.
		server.store.addUser("alice", "secret1").token = "tok-alice";
		Constant.TOKEN = "tok-alice";
	}

	@After
	public void tearDown() {
		AppStatusService.open = false;
		if (floatView != null)
			floatView.destroy();
	}

	private List<View> windows() {
		// Shadow.extract reaches the Robolectric shadow of the window manager; its getViews lists
		// the views added to it.
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		return wm.getViews();
	}

	/** The window the float view service shows; the service is started as the system would start it. */
	private ViewGroup showFloat() {
		// This only queues a service intent on the shadow application; nothing runs until the
		// service is built from that intent.
		StandOutWindow.show(app, YxFloatView.class, StandOutWindow.DEFAULT_ID);
		Intent show = shadowOf(app).getNextStartedService();
		// create then startCommand(flags 0, startId 1) replays the lifecycle calls the system
		// would make.
		floatView = Robolectric.buildService(YxFloatView.class, show).create().startCommand(0, 1);
		// The window may be added off the calling thread, so this polls until exactly one view is
		// present.
		TestBackend.waitUntil(() -> windows().size() == 1);
		return (ViewGroup) windows().get(0);
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// dispatchTouchEvent delivers the event directly to the view, with no window hit testing;
		// downTime and eventTime are both the current uptime.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private View button(ViewGroup window, String id) {
		return window.findViewById(OftenTools.getResourceId(app, id, "id"));
	}

	@Test
	public void bindYxFloatShowsTheButtonOnceInFrontAndClosesItBehind() throws Exception {
		YLGameSDK.bindYxFloat(app);
		Intent status = shadowOf(app).getNextStartedService();
		assertEquals(AppStatusService.class.getName(), status.getComponent().getClassName());
		// The test runs the status service itself from the intent bindYxFloat queued.
		Robolectric.buildService(AppStatusService.class, status).create().startCommand(0, 1);

		// The status service starts the float view from its polling thread, so the intent is
		// awaited rather than read at once.
		TestBackend.waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
		Intent show = shadowOf(app).getNextStartedService();
		assertEquals(YxFloatView.class.getName(), show.getComponent().getClassName());
		floatView = Robolectric.buildService(YxFloatView.class, show).create().startCommand(0, 1);
		TestBackend.waitUntil(() -> windows().size() == 1);
		assertEquals(app.getResources().getDisplayMetrics().widthPixels, Constant.SCREEN_WIDTH);

		// the service keeps polling every second: nothing more is started or added
		Thread.sleep(2500);
		TestBackend.waitUntil(() -> true);
		// A null here means the polling queued no second service during the 2.5 s wait.
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(1, windows().size());

		ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// A process entry for this package with importance CACHED stands for the game having gone
		// behind; the shadow ActivityManager reports only this process.
		ActivityManager.RunningAppProcessInfo behind = new ActivityManager.RunningAppProcessInfo(
				app.getPackageName(), 1, null);
		behind.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(manager).setProcesses(Collections.singletonList(behind));
		TestBackend.waitUntil(() -> windows().isEmpty());
		// Clearing the flag and sleeping just over one polling interval lets the loop end inside
		// this test.
		AppStatusService.open = false;
		Thread.sleep(1100); // let the polling thread end
	}

	@Test
	public void aTapOpensAndClosesTheMenuAndADragStaysOnScreen() {
		ViewGroup window = showFloat();
		View body = window.getChildAt(0);
		// The window's first child is the button body and the body's first child is the menu,
		// hidden until tapped.
		View menu = ((ViewGroup) body).getChildAt(0);
		assertEquals(View.GONE, menu.getVisibility());

		// A down and an up at the same point count as a tap, which toggles the menu.
		touch(body, MotionEvent.ACTION_DOWN, 10, 10);
		touch(body, MotionEvent.ACTION_UP, 10, 10);
		assertEquals(View.VISIBLE, menu.getVisibility());
		touch(body, MotionEvent.ACTION_DOWN, 10, 10);
		touch(body, MotionEvent.ACTION_UP, 10, 10);
		assertEquals(View.GONE, menu.getVisibility());

		touch(body, MotionEvent.ACTION_DOWN, 10, 10);
		// The move is far past the right edge, so x clamps to SCREEN_WIDTH minus the window width,
		// while y follows the finger: 60 minus the down point's 10 gives 50.
		touch(body, MotionEvent.ACTION_MOVE, 100000, 60);
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
		assertEquals(Constant.SCREEN_WIDTH - window.getWidth(), params.x);
		assertEquals(50, params.y);
		// A move far past the top-left clamps both coordinates to 0.
		touch(body, MotionEvent.ACTION_MOVE, -100000, -100000);
		assertEquals(0, params.x);
		assertEquals(0, params.y);
	}

	@Test
	public void leftAloneTheButtonFadesAndHidesHalfAtEitherEdge() {
		ViewGroup window = showFloat();
		View body = window.getChildAt(0);
		// Half the button is 20 dp in pixels; hidden at the left edge, the body sits that far
		// outside, so its left is -half.
		int half = OftenTools.dip2px(app, 20);
		TestBackend.waitUntil(() -> body.getAlpha() == 0.5f && body.getLeft() == -half);

		// Touching the body brings it back to full opacity at once.
		touch(body, MotionEvent.ACTION_DOWN, 10, 10);
		assertEquals(1f, body.getAlpha(), 0f);
		// Dropped at the right edge, it fades and half-hides there instead, with left = +half.
		touch(body, MotionEvent.ACTION_MOVE, 100000, 10);
		touch(body, MotionEvent.ACTION_UP, 100000, 10);
		TestBackend.waitUntil(() -> body.getAlpha() == 0.5f && body.getLeft() == half);
	}

	@Test
	public void theMenuOpensTheGameCentreTheGiftBagAndThePersonalCentre() {
		ViewGroup window = showFloat();
		button(window, "win_bbs").performClick();
		// The game-centre activity is started off the click's thread, so it is awaited; the other
		// two are checked at once.
		TestBackend.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent centre = shadowOf(app).getNextStartedActivity();
		assertEquals(WinBBsActivity.class.getName(), centre.getComponent().getClassName());
		assertEquals("游戏中心", centre.getStringExtra("title"));
		assertEquals("https://game.example/center?tok-alice", centre.getStringExtra("url"));

		button(window, "win_giftbag").performClick();
		assertEquals(WinBagActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		button(window, "win_person").performClick();
		assertEquals(FloatPersonalMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theMenuPopupIsNotShownBeforeItOpens() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// A popup built on a plain activity's decor view reports not shown until something shows
		// it.
		assertFalse(new LufloatPopuWin(game, game.getWindow().getDecorView()).isShow());
	}

	@Test
	public void theMenuAsksForALoginFirst() {
		// An empty USERNAME stands for no login.
		Constant.USERNAME = "";
		ViewGroup window = showFloat();
		for (String id : new String[] {"win_bbs", "win_giftbag", "win_person"}) {
			button(window, id).performClick();
			assertEquals("请先登录用户", ShadowToast.getTextOfLatestToast());
		}
		// None of the three taps started an activity.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
