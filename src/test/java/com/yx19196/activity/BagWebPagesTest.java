/*
 * Robolectric tests for two web screens: WinBBsActivity, which takes its url, title and button
 * flags from its intent, and YXWebGameCenterActivity, which takes only a url. No network is used.
 * The tests call the WebView's client, chrome client and JavaScript interface directly through
 * Robolectric's ShadowWebView. They then check the loaded url, the reload and back counts, the
 * refresh spinner, or the intent the screen started. open is the shared probe for link handling:
 * it feeds one link to the client and returns where the next screen was sent.
 */
package com.yx19196.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.yx19196.base.Constant;
import com.yx19196.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** The titled web page (WinBBsActivity) and the web sub-page (YXWebGameCenterActivity). */
@RunWith(RobolectricTestRunner.class)
public class BagWebPagesTest {

	/**
	 * Links on this host are the ones that can receive the game token.
	 */
	private static final String PAGE = "http://center.example/index.html";

	private static WinBBsActivity bbs() {
		Intent intent = new Intent().putExtra("url", PAGE).putExtra("title", "游戏中心")
				.putExtra("visible", new boolean[] { false, true });
		return Robolectric.buildActivity(WinBBsActivity.class, intent).setup().get();
	}

	private static YXWebGameCenterActivity sub(String url) {
		return Robolectric.buildActivity(YXWebGameCenterActivity.class, new Intent().putExtra("url", url)).setup().get();
	}

	/** The url the page hands to the next screen when the link is tapped. */
	private static String open(android.app.Activity a, WebView web, String link) {
		// getNextStartedActivity removes the intent it returns, so each call sees only the screen
		// that this link started.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		Intent next = shadowOf(a).getNextStartedActivity();
		// An intent with no component is an outside view intent, reported as action plus data.
		// Otherwise, the url handed to the next screen is read from its url extra.
		return next.getComponent() == null ? next.getAction() + " " + next.getData() : next.getStringExtra("url");
	}

	private static WebView web(android.app.Activity a, String id) {
		return (WebView) a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
	}

	@Test
	public void titledPage_buttonsRefreshAndHistory() throws Exception {
		WinBBsActivity a = bbs();
		WebView web = a.getBbsWebView();
		ShadowWebView shadow = shadowOf(web);
		assertEquals("游戏中心", a.getTitleText().getText().toString());
		assertEquals(PAGE, shadow.getLastLoadedUrl());
		assertFalse(a.getBackBtn().getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, a.getCloseBtn().getVisibility());

		// Pull to refresh reloads; the spinner runs while a page loads.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(a.getSwipeRefreshLayout())).onRefresh();
		assertEquals(1, shadow.getReloadInvocations());
		shadow.getWebViewClient().onPageStarted(web, PAGE, null);
		assertTrue(a.getSwipeRefreshLayout().isRefreshing());
		shadow.getWebViewClient().onPageFinished(web, PAGE);
		assertFalse(a.getSwipeRefreshLayout().isRefreshing());

		// Back walks the page history before it leaves.
		shadow.setCanGoBack(true);
		a.onBackPressed();
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(a.isFinishing());
		shadow.setCanGoBack(false);
		a.getCloseBtn().performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void titledPage_pageResumesWithTheScreen() {
		Intent intent = new Intent().putExtra("url", PAGE).putExtra("visible", new boolean[] { false, true });
		// Pausing the screen pauses its WebView, and resuming the screen resumes the WebView.
		ActivityController<WinBBsActivity> screen = Robolectric.buildActivity(WinBBsActivity.class, intent).setup().pause();
		ShadowWebView web = shadowOf(screen.get().getBbsWebView());
		assertTrue(web.wasOnPauseCalled());
		screen.resume();
		assertTrue(web.wasOnResumeCalled());
	}

	@Test
	public void links_gameTokenOnlyOnSameHostNumberedGamePages() {
		WinBBsActivity a = bbs();
		WebView web = a.getBbsWebView();
		Constant.GAMETOKEN = "GT";
		assertEquals("http://center.example/game/123.html?Token=GT", open(a, web, "http://center.example/game/123.html"));
		assertEquals("http://center.example/game/abc.html", open(a, web, "http://center.example/game/abc.html"));
		assertEquals("http://other.example/game/123.html", open(a, web, "http://other.example/game/123.html"));
		assertEquals("http://center.example/news/1.html", open(a, web, "http://center.example/news/1.html"));
		assertEquals("http://other.example/game/", open(a, web, "http://other.example/game/"));
		// An empty token adds nothing. An .apk link goes out as an ACTION_VIEW intent that carries
		// the link as its data.
		Constant.GAMETOKEN = "";
		assertEquals("http://center.example/game/123.html", open(a, web, "http://center.example/game/123.html"));
		assertEquals(Intent.ACTION_VIEW + " http://center.example/d/app.apk", open(a, web, "http://center.example/d/app.apk"));
	}

	@Test
	public void subPage_titleLinksAndBack() {
		YXWebGameCenterActivity a = sub("http://center.example/game/1.html");
		WebView web = web(a, "frag_card_webview");
		assertEquals("http://center.example/game/1.html", shadowOf(web).getLastLoadedUrl());
		// The title the page reports is copied into the screen's title bar.
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "游戏详情");
		assertEquals("游戏详情", ((TextView) a.findViewById(a.getResources().getIdentifier("win_title", "id", a.getPackageName()))).getText().toString());

		assertEquals("http://center.example/game/2.html", open(a, web, "http://center.example/game/2.html"));
		assertEquals(Intent.ACTION_VIEW + " http://center.example/d/app.apk", open(a, web, "http://center.example/d/app.apk"));
		// A search_result link opens no new screen; the same WebView loads it.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://center.example/search_result?k=1");
		assertEquals("http://center.example/search_result?k=1", shadowOf(web).getLastLoadedUrl());

		a.findViewById(a.getResources().getIdentifier("win_back", "id", a.getPackageName())).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void subPage_loadErrorShowsErrorPageWhoseButtonReloads() throws Exception {
		YXWebGameCenterActivity a = sub("http://center.example/game/1.html");
		WebView web = web(a, "frag_card_webview");
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A host-lookup error replaces the page with the bundled error asset, whose button calls
		// window.obj.reloadURL().
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no network", "http://center.example/game/1.html");
		assertEquals("file:///android_asset/19196error.html", shadowOf(web).getLastLoadedUrl());
		String page = Utils.getTXT2String(a.getAssets().open("19196error.html"));
		assertTrue(page.contains("window.obj.reloadURL()"));

		// The page's button calls obj.reloadURL(), which reloads the failed URL.
		Object obj = shadowOf(web).getJavascriptInterface("obj");
		Method reload = obj.getClass().getMethod("reloadURL");
		// setAccessible lets invoke work even when the interface object's class is not public. The
		// main looper is then idled before the last loaded url is read, and that url is again the
		// failed page.
		reload.setAccessible(true);
		reload.invoke(obj);
		ShadowLooper.idleMainLooper();
		assertEquals("http://center.example/game/1.html", shadowOf(web).getLastLoadedUrl());
	}
}
