/*
 * Tests which channel ids YLGameSDK.initYLsdk picks, and that submitExtendData reaches the server.
 * The channel test builds throw-away APK zips whose META-INF entries named yl_key_value carry ids,
 * points the application's sourceDir at them and sets package meta-data. It then reads the chosen
 * values from the static Constant fields and from the row UserLoginInfoDao stored, across three
 * successive starts.
 */
package com.yx19196.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import com.yx19196.TestBackend;
import com.yx19196.base.Constant;
import com.yx19196.bean.AppInformation;
import com.yx19196.bean.ExtendDataInfo;
import com.yx19196.db.UserLoginInfoDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** YLGameSDK.initYLsdk (channel ids) and submitExtendData. */
@RunWith(RobolectricTestRunner.class)
public class CoreYLGameSDKTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Each call writes a new zip of empty entries into the JUnit temporary folder; with no
	 * arguments the zip has no channel entries.
	 */
	private String apkWith(String... entries) throws Exception {
		File apk = tmp.newFile();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		for (String entry : entries) {
			zip.putNextEntry(new ZipEntry("META-INF/yl_" + entry));
			zip.closeEntry();
		}
		zip.close();
		return apk.getPath();
	}

	/**
	 * Joins the three Constant ids with slashes so that one assert covers all of them.
	 */
	private static String channel() {
		return Constant.INTRODUCTION + "/" + Constant.SOURCEID + "/" + Constant.OTHER;
	}

	@Test
	public void channelFromApkThenMetaDataThenZero_storedAndRestored() throws Exception {
		Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData;
		meta.putString("introduction", "meta-intro");
		meta.putString("sourceid", "meta-src");
		// The APK supplies introduction, meta-data supplies sourceid, and other comes from neither
		// and falls back to "0", so the expected value is "apk-intro/meta-src/0": for each key the
		// APK wins over meta-data.
		app.getApplicationInfo().sourceDir = apkWith("introduction_apk-intro");

		YLGameSDK.initYLsdk(app);
		assertEquals("apk-intro/meta-src/0", channel());
		AppInformation row = new UserLoginInfoDao(app).searchAPPInfo();
		assertEquals("apk-intro/meta-src/0", row.getIntroduction() + "/" + row.getSouceid() + "/" + row.getOther());

		// A later start with a channel from meta-data replaces the stored one.
		app.getApplicationInfo().sourceDir = apkWith();
		YLGameSDK.initYLsdk(app);
		assertEquals("meta-intro/meta-src/0", channel());

		// Without a channel in the apk and meta-data, the stored one comes back.
		meta.remove("introduction");
		meta.remove("sourceid");
		// Clearing the Constant fields makes the next assert prove that the values were read back
		// from the stored row rather than left over from the previous call.
		Constant.INTRODUCTION = Constant.SOURCEID = Constant.OTHER = "";
		YLGameSDK.initYLsdk(app);
		assertEquals("meta-intro/meta-src/0", channel());
	}

	@Test
	public void submitExtendDataReachesServer() {
		BackendServer server = TestBackend.fresh();
		ExtendDataInfo info = new ExtendDataInfo();
		info.setUsername("u1");
		info.setServerNum("s9");
		info.setRoleId("r7");
		info.setRoleName("hero");
		YLGameSDK.submitExtendData(app, info);
		// The server store keys roles as username@serverNum; the submit is asynchronous, hence the
		// wait.
		TestBackend.waitUntil(() -> server.store.roles.containsKey("u1@s9"));
		assertEquals("r7", server.store.roles.get("u1@s9").get("roleId"));
		assertEquals("hero", server.store.roles.get("u1@s9").get("roleName"));
	}
}
