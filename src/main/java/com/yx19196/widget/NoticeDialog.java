/*
 * Shows a web page in an AlertDialog built from a layout looked up by name, with a close image
 * that dismisses it. The constructor loads the url and shows the dialog at once. The dismiss
 * listener clears the static field that showNoticeDialog reuses. Links ending in .apk are also
 * handed to the system as a view intent. The window is sized as a share of the display, larger in
 * landscape.
 */
package com.yx19196.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.yx19196.utils.Utils;

public class NoticeDialog {
    private AlertDialog mDialog;
    private ImageView ivClose;
    private View view;
    /**
     * Set by showNoticeDialog and cleared by the dismiss listener, so it refers to the notice only
     * while that notice is open.
     */
    private static NoticeDialog instance;
    private Context mContext;
    private WebView webView;
    /**
     * While a notice is open, later calls return that same instance and ignore the new context and
     * url. Once it is closed the instance is dropped, so the next call builds and shows a new one.
     */
    public static NoticeDialog showNoticeDialog(Context context, String url) {
        if (instance == null) {
            instance = new NoticeDialog(context, url);
        }
        return instance;
    }

    /**
     * Public, so calling it directly skips the shared static field; showing the dialog is its last
     * step.
     */
    public NoticeDialog(Context context, String url) {
        mContext = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        mDialog = builder.create();
        // Fires however the dialog closes: the close image, the back key or dimiss().
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                instance = null;
            }
        });
        view = LayoutInflater.from(mContext).inflate(mContext.getResources().getIdentifier(
                "dialog_notice", "layout", mContext.getPackageName()), null);
        int closeId = view.getResources().getIdentifier("cancel", "id",
                mContext.getPackageName());
        webView = (WebView) view.findViewById(mContext.getResources().getIdentifier(
                "webview_notice", "id", mContext.getPackageName()));
        ivClose = (ImageView) view.findViewById(closeId);
        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        WebSettings webSet = webView.getSettings();
        webSet.setBuiltInZoomControls(true);
        webSet.setUseWideViewPort(true);
        webSet.setLoadWithOverviewMode(true);
        webSet.setSaveFormData(true);
        webSet.setAppCacheEnabled(true);
        webSet.setDomStorageEnabled(true);
        webSet.setJavaScriptCanOpenWindowsAutomatically(true);
        webSet.setJavaScriptEnabled(true);
        webSet.setSupportZoom(false);
        webSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSet.setJavaScriptCanOpenWindowsAutomatically(true);
        webSet.setPluginState(WebSettings.PluginState.ON);
        // The later setLayoutAlgorithm call wins, so pages are laid out with NARROW_COLUMNS.
        webSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSet.setLoadsImagesAutomatically(true);

        webView.setWebChromeClient(new WebChromeClient());

        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		// apk链接交给系统打开
        		if(url.endsWith(".apk")) {
        			Uri uri = Uri.parse(url);
        			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        			mContext.startActivity(intent);
        		}
	        	// Returning false lets the WebView go on loading every url, the .apk ones
	        	// included, after the intent has been started.
	        	return false;
        	}
        });

        show();
    }

    private void show() {
        if (!mDialog.isShowing()) {
            // The content is set after show() because an AlertDialog installs its own layout when
            // first shown, and that layout would replace a view set earlier.
            mDialog.show();
            mDialog.setContentView(view);
            WindowManager windowManager = mDialog.getWindow().getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
            // For a 1080 by 1920 portrait display the window is 1026 wide and 960 high; on a 1920
            // by 1080 landscape display it is 1536 by 864.
            if (Utils.getCurrentOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE) {
                params.height = (int) (display.getHeight()*0.8);
                params.width = (int) (display.getWidth()*0.8);
            } else {
                params.height = (int) (display.getHeight()*0.5);
                params.width = (int) (display.getWidth()*0.95);
            }
            params.alpha = 1.0f;
            params.dimAmount = 0.5f;
            mDialog.getWindow().setAttributes(params);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Has the same effect as the close image, and the dismiss listener then frees the shared
     * instance.
     */
    public void dimiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }
}
