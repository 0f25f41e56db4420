/*
 * On construction it installs itself as the process-wide default uncaught exception handler and
 * keeps the previous one. On a crash it writes a log file with the time, device model, SDK level,
 * thread name and stack trace, then passes the crash on. create is the only way to make one.
 */
package com.yx19196.log;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 未捕获异常: 把设备信息和堆栈写入日志文件, 再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private Context mContext;

	// 原来的处理器(系统默认的会结束进程)
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler(Context context) {
		// Holds the application context when there is one, so the handler keeps no activity alive.
		mContext = context.getApplicationContext() != null ? context
				.getApplicationContext() : context;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 进程启动时调用一次(MyApplication.onCreate)
	 */
	public static CrashHandler create(Context context) {
		return new CrashHandler(context);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The log is written before delegating, because the default handler may end the process.
		saveCrashInfo(thread, ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 日志目录: 外部存储的应用目录, 没有则用内部目录
	 */
	private File getLogDir() {
		// getExternalFilesDir returns null when external storage is unavailable, hence the
		// internal fallback.
		File dir = mContext.getExternalFilesDir("crash");
		if (dir == null)
			dir = new File(mContext.getFilesDir(), "crash");
		dir.mkdirs();
		return dir;
	}

	private void saveCrashInfo(Thread thread, Throwable ex) {
		String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
		try {
			PrintWriter writer = new PrintWriter(new FileWriter(new File(
					getLogDir(), "crash-" + time + ".log")));
			writer.println("time: " + time);
			writer.println("model: " + Build.MODEL + ", sdk: " + Build.VERSION.SDK_INT);
			writer.println("thread: " + thread.getName());
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			Log.e("CrashHandler", "save crash log failed", e);
		}
	}
}
