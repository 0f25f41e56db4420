/*
 * Shows HTML passed in the "html" intent extra and reports a card-payment result to the calling
 * activity. After each page finishes, the WebView client runs a script that sends the page's inner
 * HTML to showSource. showSource searches that text for fixed success or failure phrases and, on a
 * match, finishes with result code 2 and a CARD_RESULT extra of "1" or "0". Pressing back finishes
 * with "-1" under the same code.
 */
package com.yx19196.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yx19196.utils.OftenTools;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class YXWebActivity extends Activity {

	private Context context;
	String html;
	private WebView webView;
	private WebSettings ws = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		html = getIntent().getStringExtra("html");
		// requestWindowFeature has to come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(OftenTools.getResourceId(context, "yx_webview", "layout"));

		int webViewId = getResources().getIdentifier("frag_card_webview", "id", getPackageName());
		webView = (WebView) findViewById(webViewId);
		webView.setWebViewClient(new MyWebViewClient());

		ws = webView.getSettings();
		ws.setAllowFileAccess(false);
		ws.setJavaScriptEnabled(true);
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ws.setBuiltInZoomControls(true);
		// The name "obj" must match window.obj in the script injected by onPageFinished.
		webView.addJavascriptInterface(new InJavaScriptLoacalObj(), "obj");
		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}

	// JavaScript calls this on a WebView background thread. The success phrase is checked first,
	// so a page containing both a success and a failure phrase yields "1". A page with neither
	// leaves the activity open.
	final class InJavaScriptLoacalObj {
		@JavascriptInterface
		public void showSource(String html) {
			Intent szf = new Intent();
			if (html.contains("支付成功")) {
				szf.putExtra("CARD_RESULT", "1");
				YXWebActivity.this.setResult(2, szf);
				YXWebActivity.this.finish();
			} else if (html.contains("支付失败") || html.contains("卡密错误") || html.contains("卡密不正确") || html.contains("系统繁忙") || html.contains("过于频繁") || html.contains("卡已失效")) {
				szf.putExtra("CARD_RESULT", "0");
				YXWebActivity.this.setResult(2, szf);
				YXWebActivity.this.finish();
			}
		}
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The inner HTML is wrapped in head tags only as a string to search; showSource does
			// not parse it.
			view.loadUrl("javascript:window.obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	// The result code is the same 2 used by showSource, so callers tell the outcomes apart only by
	// CARD_RESULT.
	@Override
	public void onBackPressed() {
		Intent szf = new Intent();
		szf.putExtra("CARD_RESULT", "-1");
		YXWebActivity.this.setResult(2, szf);
		YXWebActivity.this.finish();
	}

}
