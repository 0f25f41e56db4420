/*
 * Covers the ads around exiting. Back on AppActivity opens the exit dialog, which fetches an ad
 * from the server and shows it in place of its button row. AdvanceDialog opens its link when its
 * image is clicked or closes on cancel. Both tests take a fresh backend and find views by resource
 * name through the view helper.
 */
package com.yx19196.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.yx19196.TestBackend;
import com.yx19196.activity.fragment.YXLoginFragment;
import com.yx19196.utils.OftenTools;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

/** The exit dialog's ad (ExitLoginDialog with getAdvanceInfo) and the image popup AdvanceDialog. */
@RunWith(RobolectricTestRunner.class)
public class CoreExitAdTest {

	/**
	 * Resolves the id by name with OftenTools.getResourceId in the dialog's own context.
	 */
	private static View view(Dialog dialog, String id) {
		return dialog.findViewById(OftenTools.getResourceId(dialog.getContext(), id, "id"));
	}

	@Test
	public void backShowsExitDialogWithServerAd() {
		BackendServer server = TestBackend.fresh();
		Map<String, String> ad = new HashMap<>();
		ad.put("carousel_image", server.url() + "/ad.png");
		ad.put("carousel_link", "http://event.example/a");
		// The ad is filed under key "0" in the store's ads map, and its image URL points at the
		// same server.
		server.store.ads.computeIfAbsent("0", k -> new ArrayList<>()).add(ad);
		// Deleting the saved login file makes the launcher start the login screen, which the next
		// line takes off the queue so that the next started activity is the ad's.
		YXLoginFragment.file.delete();
		AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
		shadowOf(app).getNextStartedActivity(); // the login screen

		app.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The ad image arrives asynchronously; once it is visible, the button row must be hidden.
		TestBackend.waitUntil(() -> view(dialog, "img_advert").getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, view(dialog, "ll_button_layout").getVisibility());

		// Clicking the ad must open its link and close the dialog.
		view(dialog, "img_advert").performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://event.example/a", open.getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void advanceDialogOpensLinkOrCloses() {
		BackendServer server = TestBackend.fresh();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdvanceDialog advance = new AdvanceDialog(activity, server.url() + "/ad.png", "http://event.example/b");
		advance.show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		view(dialog, "img_advert").performClick();
		assertEquals("http://event.example/b", shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(advance.isShowing());

		advance.show();
		view(dialog, "cancel").performClick();
		assertFalse(advance.isShowing());
	}
}
