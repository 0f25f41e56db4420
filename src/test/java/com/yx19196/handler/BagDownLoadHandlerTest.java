/*
 * Drives DownLoadHandler directly: each test builds a message whose obj is an HttpPostResultVo and
 * calls handleMessage on the test thread, so the reply is handled before the call returns. The
 * first test follows a successful reply to a DownloadManager request, whose id is kept in the
 * downloadId preference, and then from the completion broadcast to the install intent. The second
 * test checks that refused, failed and empty replies only toast, and that none of them starts an
 * activity or enqueues a download.
 */
package com.yx19196.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.preference.PreferenceManager;

import com.yx19196.bean.HttpPostResultVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** DownLoadHandler, called as written: the APK address goes to DownloadManager, a finished download is installed. */
@RunWith(RobolectricTestRunner.class)
public class BagDownLoadHandlerTest {

	/**
	 * Calls handleMessage directly rather than sending the message, so the handler's work is
	 * finished when this returns; the code and body travel in the HttpPostResultVo that the
	 * handler reads from msg.obj.
	 */
	private static void reply(DownLoadHandler handler, int code, String body) {
		Message msg = handler.obtainMessage();
		msg.obj = new HttpPostResultVo(code, body);
		handler.handleMessage(msg);
	}

	@Test
	public void downloadsThenInstallsWhenComplete() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		DownLoadHandler handler = new DownLoadHandler(a);
		reply(handler, 66560, "{\"state\":\"1\",\"errcMsg\":\"\",\"data\":\"http://dl.example/apk/露露 app.apk\"}");

		DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager shadowDm = shadowOf(dm);
		// The handler stores the id that DownloadManager returned in default shared preferences
		// under downloadId; -1 is only the fallback for when the key is absent.
		long id = PreferenceManager.getDefaultSharedPreferences(a).getLong("downloadId", -1);
		DownloadManager.Request request = shadowDm.getRequest(id);
		// The request URI is asserted in percent-encoded form, while the title keeps the file name
		// exactly as the reply gave it.
		assertEquals("http://dl.example/apk/%C2%B6%C2%B6%20app.apk", shadowOf(request).getUri().toString());
		assertEquals("露露 app.apk", shadowOf(request).getTitle().toString());

		// The request is marked successful before the broadcast so the receiver sees a finished
		// download; idling the main looper is what delivers the broadcast.
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		ShadowLooper.idleMainLooper();
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("露露 app.apk", install.getData().getLastPathSegment());
	}

	@Test
	public void refusedOrFailed_messageAndNoDownload() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		DownLoadHandler handler = new DownLoadHandler(a);
		reply(handler, 66560, "{\"state\":\"0\",\"errcMsg\":\"暂无下载\"}");
		assertEquals("暂无下载", ShadowToast.getTextOfLatestToast());
		reply(handler, 0, "网络连接失败，请检查网络！");
		assertEquals("网络连接失败，请检查网络！", ShadowToast.getTextOfLatestToast());
		// A message with no obj takes a third path, which shows a fixed fallback toast.
		handler.handleMessage(handler.obtainMessage());
		assertEquals("获取数据失败！", ShadowToast.getTextOfLatestToast());
		// None of the three replies may start an activity or enqueue a download request.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(0, shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
	}
}
