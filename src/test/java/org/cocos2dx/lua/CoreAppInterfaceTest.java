/*
 * Calls AppInterface.call with a handler name, a JSON argument and a key after init with an
 * activity, and checks what each named handler does. SubmitExtendData sends a role to the server
 * but is skipped when roleBuildTime is missing; FloatButton only writes a log under the tag axm
 * and starts no service.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.yx19196.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import backend.BackendServer;

/** The script bridge: AppInterface.call picks the handler by name. */
@RunWith(RobolectricTestRunner.class)
public class CoreAppInterfaceTest {

	private BackendServer server;
	private Activity activity;

	@Before
	public void setUp() {
		server = TestBackend.fresh();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppInterface.init(activity);
	}

	/**
	 * Builds the role JSON; an empty name also drops roleBuildTime, which is how the first call
	 * comes to lack a key.
	 */
	private static String role(String server, String name) {
		return "{\"serverId\":\"" + server + "\",\"userName\":\"u1\",\"role_id\":\"r1\",\"role_name\":\"" + name + "\""
				+ (name.isEmpty() ? "" : ",\"roleBuildTime\":\"1700000000\"") + "}";
	}

	@Test
	public void submitExtendDataSubmitsRole_butNotWhenAKeyIsMissing() {
		assertEquals("", AppInterface.call("SubmitExtendData", role("s1", ""), "k")); // lacks roleBuildTime
		assertEquals("", AppInterface.call("SubmitExtendData", role("s2", "hero"), "k"));
		TestBackend.waitUntil(() -> server.store.roles.containsKey("u1@s2"));
		assertEquals("hero", server.store.roles.get("u1@s2").get("roleName"));
		assertEquals("r1", server.store.roles.get("u1@s2").get("roleId"));
		// Only the s2 role is stored, so the call without roleBuildTime sent nothing.
		assertEquals(1, server.store.roles.size());
	}

	@Test
	public void floatButtonOnlyLogs() {
		assertEquals("", AppInterface.call("FloatButton", "{}", "k"));
		TestBackend.waitUntil(() -> !ShadowLog.getLogsForTag("axm").isEmpty());
		assertNull(shadowOf(activity).getNextStartedService());
	}
}
