/*
 * Checks that CrashHandler.create installs a default uncaught-exception handler that writes the
 * throwable's stack trace to a file under the app's external crash directory and then passes the
 * same throwable on to the handler installed before it. The test installs its own previous
 * handler, which records what it is handed, and restores the real one in finally so later tests
 * keep normal crash handling.
 */
package com.yx19196.log;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CoreCrashHandlerTest {

	@Test
	public void writesTraceAndHandsOn() throws Exception {
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		final Throwable[] handedOn = new Throwable[1];
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
		try {
			Application app = RuntimeEnvironment.getApplication();
			CrashHandler.create(app);
			RuntimeException crash = new RuntimeException("boom-crash");
			// The handler is invoked directly on the current thread, so no thread actually dies.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

			assertSame(crash, handedOn[0]);
			File[] logs = app.getExternalFilesDir("crash").listFiles();
			assertTrue(logs.length == 1);
			String text = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
			assertTrue(text.contains("java.lang.RuntimeException: boom-crash"));
			assertTrue(text.contains("at com.yx19196.log.CoreCrashHandlerTest.writesTraceAndHandsOn"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}
}
