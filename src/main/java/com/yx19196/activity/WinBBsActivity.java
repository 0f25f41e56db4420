/*
 * Shows a web page whose URL, title and button flags come from the launching intent, with
 * JavaScript, zoom and DOM storage enabled. Every link tapped in the page is caught. APK links are
 * handed to the system viewer, and all other links open in YXWebGameCenterActivity, with a token
 * added for numeric game pages on the same host. Page script can call obj.reloadURL(); this posts
 * message 2 to the main-thread handler, which loads reloadURL.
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx19196.base.Constant;
import com.yx19196.listener.WinBBsListener;
import com.yx19196.utils.OftenTools;
import com.yx19196.widget.LoadingDialog;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

@SuppressLint("NewApi")
public class WinBBsActivity extends Activity {


	private Context context;
	private String url;
	/**
	 * Two intent flags: index 0 shows the back button and index 1 the close button, so the array
	 * needs at least two entries.
	 */
	private boolean visible[];
	private String title;
	private TextView titleText;
	private ImageView backBtn;
	private ImageView closeBtn;
	private WebView bbsWebView;
	private SwipeRefreshLayout swipeRefreshLayout;
	private LoadingDialog loadingDialog;
	/**
	 * The page loaded when script calls obj.reloadURL(); it is set only through setReloadURL.
	 */
	private String reloadURL;
	/**
	 * File name under the gamecenter folder that install opens.
	 */
	private String downloadUrl;
	/**
	 * Last URL built for a tapped link and passed to YXWebGameCenterActivity.
	 */
	private String urlToken;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(OftenTools.getResourceId(this, "win_bbs", "layout"));
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		visible = getIntent().getBooleanArrayExtra("visible");

		initView();

		// Loads the url field, the same value isSameHost compares hosts against.
		showView(title, getUrl());
		
		// Built with this activity; the instance is not kept in a field.
		new WinBBsListener(this);

	}

	private void initView() {

		// Back, close and title views are looked up inside the win_bar view; the web view and
		// refresh layout are looked up in the whole content.
		View view = findViewById(OftenTools.getResourceId(this, "win_bar", "id"));
		backBtn = (ImageView) view.findViewById(OftenTools.getResourceId(this, "win_back", "id"));
		closeBtn = (ImageView) view.findViewById(OftenTools.getResourceId(this, "win_close", "id"));
		titleText = (TextView) view.findViewById(OftenTools.getResourceId(this, "win_title", "id"));
		bbsWebView = (WebView) findViewById(OftenTools.getResourceId(this, "win_bbs_web", "id"));
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(OftenTools.getResourceId(this, "win_swipe", "id"));

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void showView(String title, String url) {

		titleText.setText(title);

		showBtn();

	
		WebSettings webSettings = bbsWebView.getSettings();
		// 是否展示缩放控件
		webSettings.setBuiltInZoomControls(true);
		// 设置自动保存Form表单
		webSettings.setSaveFormData(true);
		// 展示缩放控件就要设置此项为true，否則縮放會失效
		webSettings.setSupportZoom(true);


		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
		
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// This second layout call replaces the SINGLE_COLUMN setting above, so NARROW_COLUMNS is
		// the one in effect.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);  
		
		webSettings.setPluginState(WebSettings.PluginState.ON);  
		webSettings.setDomStorageEnabled(true);  
		webSettings.setAllowContentAccess(true);  
		webSettings.setAllowFileAccessFromFileURLs(false);  
		webSettings.setAppCacheEnabled(true);  
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);

		
		bbsWebView.loadUrl(url);


		// Makes InJavaScriptLoacalObj available to page script as window.obj.
		bbsWebView.addJavascriptInterface(new InJavaScriptLoacalObj(), "obj");

		bbsWebView.setWebChromeClient(new WebChromeClient()); 
		bbsWebView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The refresh spinner is on from page start until onPageFinished turns it off.
				getSwipeRefreshLayout().setRefreshing(true);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				getSwipeRefreshLayout().setRefreshing(false);

			}



			// Returning true keeps this WebView from following any link itself. URLs ending in
			// ".apk" go to whatever app handles ACTION_VIEW, and all others open in
			// YXWebGameCenterActivity.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if((url.endsWith(".apk"))){

					Uri uri = Uri.parse(url);

					Intent intent = new Intent(Intent.ACTION_VIEW, uri);

					startActivity(intent); 
				}

				else{ 
					String suffixReg = "^[0-9]*$";
					if(url.indexOf("/game/")!=-1){
						String[] urls = url.split("/game/", -1);
						String suffix = urls[1].split("\\.")[0];
						// 数字结尾的游戏页面需附加Token
						if (suffix.matches(suffixReg) && isSameHost(url)) {
							if (!TextUtils.isEmpty(Constant.GAMETOKEN)) {
								urlToken = url+(url.contains("?")?"&":"?")+"Token="+Constant.GAMETOKEN;
							}else{
								urlToken = url;
							}

						}else{
							urlToken = url;
						}
					}else{
						urlToken = url;
					}
					Intent intent = new Intent(context,YXWebGameCenterActivity.class);
					// NEW_TASK is set on this intent, even though the activity itself starts it.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("url", urlToken);
					startActivity(intent);
					overridePendingTransition(OftenTools.getResourceId(context, "push_left_in", "anim"), OftenTools.getResourceId(context, "push_left_out", "anim"));
				}
				return true;

			}
		});

	}

	
	/**
	 * Compares the host parts without regard to case. A null on either side, or no host in the
	 * base URL, gives false, so no token is added.
	 */
	private boolean isSameHost(String target) {
		if (getUrl() == null || target == null) {
			return false;
		}
		String baseHost = Uri.parse(getUrl()).getHost();
		String targetHost = Uri.parse(target).getHost();
		return baseHost != null && baseHost.equalsIgnoreCase(targetHost);
	}

	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		super.overridePendingTransition(enterAnim, exitAnim);
	}
	
	/**
	 * Opens the file /mnt/sdcard/gamecenter/<downloadUrl> with the Android package MIME type, so
	 * the system offers to install it.
	 */
	public void install() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(File.separator + "mnt"
				+ File.separator + "sdcard" + File.separator + "gamecenter"
				+ File.separator + downloadUrl)),
				"application/vnd.android.package-archive");
		startActivity(intent);

	}
	private void showBtn() {

		// The buttons are only made visible here, never hidden, so the layout's own visibility
		// stays in place when a flag is false.
		if(visible[0]){
			backBtn.setVisibility(View.VISIBLE);
		}
		if(visible[1]){
			closeBtn.setVisibility(View.VISIBLE);
		}
	}




	@Override
	public void onBackPressed() {
		// Back first steps through the page history and leaves the activity only when there is no
		// earlier page.
		if (bbsWebView.canGoBack()) {
			bbsWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Calls WebView.onPause through reflection. Any reflective failure is printed and
			// otherwise ignored, so the activity still pauses.
			bbsWebView.getClass().getMethod("onPause").invoke(bbsWebView, (Object[]) null);  
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}


	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the WebView again after onPause paused it.
		bbsWebView.onResume();
	}


	public ImageView getCloseBtn() {
		return closeBtn;
	}

	public void setCloseBtn(ImageView closeBtn) {
		this.closeBtn = closeBtn;
	}

	public TextView getTitleText() {
		return titleText;
	}

	public void setTitleText(TextView titleText) {
		this.titleText = titleText;
	}

	public WebView getBbsWebView() {
		return bbsWebView;
	}

	public void setBbsWebView(WebView bbsWebView) {
		this.bbsWebView = bbsWebView;
	}

	public SwipeRefreshLayout getSwipeRefreshLayout() {
		return swipeRefreshLayout;
	}

	public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
		this.swipeRefreshLayout = swipeRefreshLayout;
	}



	public ImageView getBackBtn() {
		return backBtn;
	}

	public void setBackBtn(ImageView backBtn) {
		this.backBtn = backBtn;
	}



	public LoadingDialog getLoadingDialog() {
		return loadingDialog;
	}

	public void setLoadingDialog(LoadingDialog loadingDialog) {
		this.loadingDialog = loadingDialog;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}


	public String getReloadURL() {
		return reloadURL;
	}

	public void setReloadURL(String reloadURL) {
		this.reloadURL = reloadURL;
	}

	/**
	 * WebView calls this method on a thread other than the main thread, so it only posts message 2
	 * to handler.
	 */
	class InJavaScriptLoacalObj {
		@JavascriptInterface
		public void reloadURL()  
		{  
			Message message = handler.obtainMessage();
			message.what = 2;
			handler.sendMessage(message);
		}
	}




	/**
	 * Runs on the main thread, where loadUrl must be called. Message 2 loads reloadURL; any other
	 * code is ignored.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message message) {
			switch (message.what) {
		
			case 2:
				bbsWebView.loadUrl(reloadURL);
				break;

			default:
				break;
			}
		}
	};



}
