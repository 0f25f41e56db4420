/*
 * Shows an HTML string from the launching intent in a full-screen WebView through the base class
 * hooks, and sends a cancel-style result when the user backs out.
 */
package com.yx19196.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.yx19196.utils.OftenTools;
import com.yx19196.utils.WebViewUtil;

public class CMBCWebViewActivity extends FatherOfAllActivity{
	private int viewId;
	private WebView mywebView;
	private String url="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before setContentView, because the base setContentView calls findView, which loads
		// this string into the WebView.
		url=this.getIntent().getStringExtra("html");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		viewId=OftenTools.getResourceId(this, "webviewactivity_layout", "layout");
		setContentView(viewId);
	}
	@Override
	protected void findView() {
		mywebView=(WebView) this.findViewById(OftenTools.getResourceId(this, "mywebView", "id"));
		WebViewUtil.getInstance().initWebView(this,mywebView);
		mywebView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
	}

	@Override
	protected void initData() {
		titleStr="\u04b3";
	}

	@Override
	protected void initAction() {
	}

	@Override
	public void onBackPressed() {
		Intent i = new Intent();
		i.putExtra("CMBC_RESULT", "-1");
		CMBCWebViewActivity.this.setResult(1, i);
		CMBCWebViewActivity.this.finish();
	}
}
