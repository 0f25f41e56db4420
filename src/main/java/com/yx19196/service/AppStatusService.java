/*
 * Shows the YxFloatView floating window while this app's process is in the foreground and closes
 * it otherwise. A background thread checks the process importance every second through
 * ActivityManager and calls StandOutWindow show or closeAll on each check. The static open flag
 * stops the loop, and each onStartCommand starts a new thread only when none is running.
 */
package com.yx19196.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.yx19196.activity.window.YxFloatView;

import java.util.List;

import wei.mark.standout.StandOutWindow;

public class AppStatusService extends Service {
	private static final String TAG = "AppStatusService";
	private ActivityManager activityManager;
	private String packageName;
	private AppStatusThread appStatusThread;

	public AppStatusService() {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		packageName = getPackageName();
		// Only one polling thread per service instance; repeated start commands reuse a live
		// thread.
		if (appStatusThread == null) {
			appStatusThread = new AppStatusThread();
			appStatusThread.start();
		} else {
			if (!appStatusThread.isAlive() || appStatusThread.isInterrupted()) {
				// 已结束的线程不能再次启动，需新建
				appStatusThread = new AppStatusThread();
				appStatusThread.start();
			}
		}
		
		return super.onStartCommand(intent, flags, startId);

	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service can only be started, not bound.
		return null;
	}

	/**
	 * The app counts as foreground only if a process named exactly like the package has
	 * IMPORTANCE_FOREGROUND; a null process list gives false.
	 */
	private boolean isAppOnForeground() {
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Shared by all instances: setting it false ends the loop after the current sleep, and a new
	 * thread started while it is false exits at once.
	 */
	public static boolean open = true;
	class AppStatusThread extends Thread {
		public void run() {
			super.run();
			try {
				while (open) {
					// Sleeping first means the first check comes one second after start; an
					// interrupt makes sleep throw, which ends the thread through the catch.
					Thread.sleep(1000);
					if (isAppOnForeground()) {
						StandOutWindow.show(AppStatusService.this,
								YxFloatView.class, StandOutWindow.DEFAULT_ID);
					} else {
						StandOutWindow.closeAll(AppStatusService.this,
								YxFloatView.class);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
