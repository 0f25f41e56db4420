/*
 * Browses web pages, starting from the "url" intent extra, with a title bar that shows each page's
 * title. Link handling works in three ways. Links ending in ".apk" go to the system as
 * ACTION_VIEW. Links without "search_result" open in a new instance of this activity with a
 * slide-in animation. All remaining links load in place. On a load error the failing URL is saved
 * and a bundled error page is shown. Script calling obj.reloadURL then posts message 2 to the
 * main-thread handler, which loads the saved URL again.
 */
package com.yx19196.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx19196.utils.OftenTools;

@SuppressLint("SetJavaScriptEnabled")
public class YXWebGameCenterActivity extends Activity{

	private ImageView ivBack,ivClose;
	private TextView tvTitle;
	private WebView webView;
	private View titleBar;
	private Context context;
	/**
	 * reloadURL is set only in onReceivedError and stays null until a load has failed.
	 */
	private String gameURL, reloadURL;

	
	/**
	 * Created during construction on the main thread, so messages are handled on the thread the
	 * WebView must be used from.
	 */
	protected Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// Loads whatever URL failed last; before any error this value is null.
				webView.loadUrl(reloadURL);
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(OftenTools.getResourceId(context, "yx_webview", "layout"));
		
		gameURL = getIntent().getStringExtra("url");
		initView();
		// The back icon closes the activity with the right-slide animation, like the back key.
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(OftenTools.getResourceId(context, "push_right_in", "anim"), OftenTools.getResourceId(context, "push_right_out", "anim"));
				
			}
		});
	
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(OftenTools.getResourceId(context, "push_right_in", "anim"), OftenTools.getResourceId(context, "push_right_out", "anim"));
		
		super.onBackPressed();
	}
	
	private void initView() {
		titleBar = findViewById(OftenTools.getResourceId(context, "win_bar", "id"));
		ivBack = (ImageView) titleBar.findViewById(OftenTools.getResourceId(context, "win_back", "id"));
		ivClose = (ImageView) titleBar.findViewById(OftenTools.getResourceId(context, "win_close", "id"));
		tvTitle = (TextView) titleBar.findViewById(OftenTools.getResourceId(context, "win_title", "id"));
		webView = (WebView) findViewById(OftenTools.getResourceId(context, "frag_card_webview", "id"));
		
		titleBar.setVisibility(View.VISIBLE);
		ivBack.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
		// INVISIBLE hides the close icon but keeps its space in the title bar.
		ivClose.setVisibility(View.INVISIBLE);
		WebSettings s = webView.getSettings();
		webView.requestFocus();
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		s.setBuiltInZoomControls(true);
		// 适应屏幕大小展示
		s.setUseWideViewPort(true);
		s.setLoadWithOverviewMode(true);
		s.setSaveFormData(true);
		s.setAllowFileAccess(false);
		s.setAppCacheEnabled(true);
		s.setDomStorageEnabled(true);
		s.setJavaScriptCanOpenWindowsAutomatically(true);
		s.setJavaScriptEnabled(true);
		s.setSupportZoom(false);
		// The layout algorithm is set again two lines below, and that NARROW_COLUMNS value is the
		// one in effect.
		s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		s.setJavaScriptCanOpenWindowsAutomatically(true);
		s.setPluginState(WebSettings.PluginState.ON);
		s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.loadUrl(gameURL);
		webView.addJavascriptInterface(new InJavaScriptLoacalObj(), "obj");
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The title bar follows the page title, so the error page's title is shown after a
				// failure.
				tvTitle.setText(title);
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				// The APK URL goes to whichever app handles ACTION_VIEW and is not loaded here.
				if (url.endsWith(".apk")) {
					Uri uri = Uri.parse(url);
					Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(downloadIntent);
				} else if (!url.contains("search_result")) {
					// Each such link stacks a new activity instance that has its own WebView and
					// back behaviour.
					Intent intent = new Intent(context,	YXWebGameCenterActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("url", url);
					context.startActivity(intent);
					overridePendingTransition(OftenTools.getResourceId(context, "push_left_in", "anim"), OftenTools.getResourceId(context, "push_left_out", "anim"));
				} else {
					view.loadUrl(url);
				}
				
				
				// Returning true stops the WebView from loading the URL itself in every branch;
				// only the last branch loads it explicitly.
				return true;
			}
			
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				reloadURL = failingUrl;
				view.loadUrl("file:///android_asset/19196error.html");
			}
			
		});
	}
	
	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		super.overridePendingTransition(enterAnim, exitAnim);
	}
	
	final class InJavaScriptLoacalObj {
		@JavascriptInterface
		public void reloadURL() {
			Message msg = handler.obtainMessage();
			msg.what = 2;
			handler.sendMessage(msg);
		}
	}
}
