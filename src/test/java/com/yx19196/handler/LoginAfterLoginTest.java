package com.yx19196.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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
		// NoticeDialog shows once per process (left as written): forget an earlier test's one
		Field instance = NoticeDialog.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		LoginTestHost host = new LoginTestHost();
		Store.User user = host.store.addUser("alice01", "secret1");
		for (String using : new String[] {"0", "0", "1"}) {
			Store.Voucher voucher = new Store.Voucher();
			voucher.using = using;
			user.vouchers.add(voucher);
		}
		new UserLoginInfoDao(host.game).saveData("alice01", "secret1");
		YLGameSDK.login(host.game, host.loginCallback, host.registerCallback, host.switchCallback);
		TestBackend.waitUntil(() -> user.token != null);
		host.bannerTimesOut();

		String notice = null, banner = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			WebView page = dialog.findViewById(OftenTools.getResourceId(host.game, "webview_notice", "id"));
			ViewGroup content = dialog.findViewById(android.R.id.content);
			if (page != null)
				notice = shadowOf(page).getLastLoadedUrl();
			else if (dialog.isShowing() && content.getChildAt(0) instanceof TopWarnView) {
				Field owner = TopWarnView.class.getDeclaredField("activity");
				owner.setAccessible(true);
				banner = ((VoucherWarnDialog) owner.get(content.getChildAt(0))).getVouch_warn_info();
			}
		}
		assertEquals(System.getProperty("yx.server") + "/Apiv2/notice", notice);
		try (InputStream page = new URL(notice).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("公告"));
		}
		assertEquals(host.game.getString(OftenTools.getResourceId(host.game, "warn_info2", "string"), "2"), banner);
	}
}
