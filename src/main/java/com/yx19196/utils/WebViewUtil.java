/*
 * Lazily created shared instance that configures a WebView for pay pages: JavaScript on, file
 * access off, no cache, and every link loaded in the same view.
 */
package com.yx19196.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页支付页面的 WebView 设置
 */
public class WebViewUtil {

	private static WebViewUtil instance;

	public static WebViewUtil getInstance() {
		if (instance == null)
			instance = new WebViewUtil();
		return instance;
	}

	/**
	 * 开启 JS, 页面内的跳转(如银行表单提交)留在本 WebView 中
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void initWebView(Activity activity, WebView webView) {
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setAllowFileAccess(false);
		// LOAD_NO_CACHE makes each load go to the network, so a pay page is never shown from a
		// stale copy.
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}
}
