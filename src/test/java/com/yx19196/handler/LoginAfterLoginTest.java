/*
 * Logs a saved user in through YLGameSDK.login against the local backend, then scans the dialogs
 * Robolectric recorded for the one holding the notice WebView and the one whose content is a
 * TopWarnView banner. Private state is read by reflection (the NoticeDialog instance field, the
 * banner's warnDialog and its thread), so renaming those fields breaks the test. Order matters:
 * the login must finish and bannerTimesOut must be called before the scan, and the mover thread is
 * read only after the banner's first draw.
 */
package com.yx19196.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.yx19196.TestBackend;
import com.yx19196.activity.fragment.LoginTestHost;
import com.yx19196.db.UserLoginInfoDao;
import com.yx19196.utils.OftenTools;
import com.yx19196.utils.YLGameSDK;
import com.yx19196.widget.NoticeDialog;
import com.yx19196.widget.TopWarnView;
import com.yx19196.widget.VoucherWarnDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.Store;

/** After a login: the notice page the server names and serves, and the banner with the user's voucher count. */
@RunWith(RobolectricTestRunner.class)
public class LoginAfterLoginTest {

	@Test
	public void noticeDialogAndVoucherBanner() throws Exception {
		// a notice an earlier test left open would be returned: forget it
		Field instance = NoticeDialog.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Field.set accepts a null receiver here because the field is static.
		instance.set(null, null);
		LoginTestHost host = new LoginTestHost();
		Store.User user = host.store.addUser("alice01", "secret1");
		// Three vouchers, two with using "0" and one with "1"; the banner below is expected to
		// report 2, the number with using "0".
		for (String using : new String[] {"0", "0", "1"}) {
			Store.Voucher voucher = new Store.Voucher();
			voucher.using = using;
			user.vouchers.add(voucher);
		}
		// Credentials are saved first so that login goes straight to the server instead of opening
		// the login screen.
		new UserLoginInfoDao(host.game).saveData("alice01", "secret1");
		YLGameSDK.login(host.game, host.loginCallback, host.registerCallback, host.switchCallback);
		// The store gives the user a token once the server has handled the login, which marks the
		// end of the round trip.
		TestBackend.waitUntil(() -> user.token != null);
		host.bannerTimesOut();

		String notice = null, banner = null;
		Dialog noticeDialog = null, bannerDialog = null;
		// A dialog counts as the notice when it contains the webview_notice view; otherwise it
		// counts as the banner only if it is still showing and its first content child is a
		// TopWarnView.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			WebView page = dialog.findViewById(OftenTools.getResourceId(host.game, "webview_notice", "id"));
			ViewGroup content = dialog.findViewById(android.R.id.content);
			if (page != null) {
				notice = shadowOf(page).getLastLoadedUrl();
				noticeDialog = dialog;
			} else if (dialog.isShowing() && content.getChildAt(0) instanceof TopWarnView) {
				Field owner = TopWarnView.class.getDeclaredField("warnDialog");
				owner.setAccessible(true);
				banner = ((VoucherWarnDialog) owner.get(content.getChildAt(0))).getVouch_warn_info();
				bannerDialog = dialog;
			}
		}
		// The notice URL is the server from the yx.server system property plus /Apiv2/notice, and
		// fetching it must return a page with the expected text.
		assertEquals(System.getProperty("yx.server") + "/Apiv2/notice", notice);
		try (InputStream page = new URL(notice).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("公告"));
		}
		// The expected banner text is the warn_info2 string formatted with "2", the voucher count
		// set up above.
		assertEquals(host.game.getString(OftenTools.getResourceId(host.game, "warn_info2", "string"), "2"), banner);

		// a closed notice shows again on the next call; a closed banner stops its mover thread
		View bannerView = ((ViewGroup) bannerDialog.findViewById(android.R.id.content)).getChildAt(0);
		bannerView.draw(new Canvas()); // the first draw starts it
		// The field is read only after the draw, so the reference held is the thread that draw
		// started.
		Field thread = TopWarnView.class.getDeclaredField("thread");
		thread.setAccessible(true);
		Thread mover = (Thread) thread.get(bannerView);
		// After the notice is cancelled and the looper idled, showNoticeDialog must return a
		// showing dialog again, so closing must not leave an unusable instance behind.
		noticeDialog.findViewById(OftenTools.getResourceId(host.game, "cancel", "id")).performClick();
		bannerDialog.dismiss();
		LoginTestHost.idle();
		assertTrue(NoticeDialog.showNoticeDialog(host.game, notice).isShowing());
		// join waits at most one second for the dismissed banner's thread to end before asserting
		// that it has.
		mover.join(1000);
		assertFalse(mover.isAlive());
	}
}
