package com.yx19196.activity.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yx19196.TestBackend;
import com.yx19196.activity.YXLoginAndRegActivity;
import com.yx19196.base.Constant;
import com.yx19196.callback.IAccountSwitchCallback;
import com.yx19196.callback.IExitDispatcherCallback;
import com.yx19196.callback.ILoginDispatcherCallback;
import com.yx19196.callback.IRegisterDispatcherCallback;
import com.yx19196.db.UserLoginInfoDao;
import com.yx19196.handler.NoticeThread;
import com.yx19196.handler.VoucherListThread;
import com.yx19196.utils.OftenTools;
import com.yx19196.utils.YLGameSDK;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import backend.Store;

/**
 * Helper of the LOGIN tests: a fresh stand-in, a game activity, the SDK callbacks (they keep the last intent
 * each got) and the login screen the SDK opens. Resets the SDK's process-wide state a test run carries over.
 */
public class LoginTestHost {

	/** The last intent each callback got. */
	public Intent login, register, switched, exit;
	public final ILoginDispatcherCallback loginCallback = (context, intent) -> login = intent;
	public final IRegisterDispatcherCallback registerCallback = (context, intent) -> register = intent;
	public final IAccountSwitchCallback switchCallback = (context, intent) -> switched = intent;
	public final IExitDispatcherCallback exitCallback = (context, intent) -> exit = intent;
	public final Store store = TestBackend.fresh().store;
	public final Activity game;

	public LoginTestHost() {
		new File(UserLoginInfoDao.FILE_NAME_SAVE).delete();
		YXLoginFragment.fragment = null;
		YXLoginFragment.isAuto = false;
		Constant.isAutoLogin = true;
		Constant.USERNAME = Constant.TOKEN = Constant.GAMETOKEN = Constant.GAMENAME = Constant.GAMEID = "";
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** YLGameSDK.login from the game, and the login screen it starts. */
	public YXLoginAndRegActivity openLogin() {
		YLGameSDK.login(game, loginCallback, registerCallback, switchCallback);
		Intent intent = shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(YXLoginAndRegActivity.class, intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T view(Activity screen, String id) {
		return (T) screen.findViewById(OftenTools.getResourceId(screen, id, "id"));
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T view(android.app.Dialog dialog, String id) {
		return (T) dialog.findViewById(OftenTools.getResourceId(dialog.getContext(), id, "id"));
	}

	public static void type(Activity screen, String id, String text) {
		((EditText) view(screen, id)).setText(text);
	}

	public static void click(Activity screen, String id) {
		view(screen, id).performClick();
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The switch-account banner shown after a login (null until then). */
	public android.app.Dialog banner() {
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && view(dialog, "tv_switch_username") != null ? dialog : null;
	}

	/** Whether a loading dialog was shown whose text is now this one. */
	public static boolean loadingShown(String text) {
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView hint = view(dialog, "loading_tv_hint");
			if (hint != null && text.equals(hint.getText().toString()))
				return true;
		}
		return false;
	}

	/** Waits for the banner, lets it close by itself, then waits for the notice and voucher requests it starts. */
	public void bannerTimesOut() throws InterruptedException {
		TestBackend.waitUntil(() -> banner() != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread instanceof NoticeThread || thread instanceof VoucherListThread)
				thread.join(10000);
		idle();
	}
}
