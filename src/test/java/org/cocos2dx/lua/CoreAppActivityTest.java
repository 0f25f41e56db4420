/*
 * Starts AppActivity with a fresh backend and no saved login file, and checks that the first
 * activity it launches is YXLoginAndRegActivity. That captured intent is then used to build the
 * login activity, whose account and password fields must exist when looked up by resource name.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.yx19196.TestBackend;
import com.yx19196.activity.YXLoginAndRegActivity;
import com.yx19196.activity.fragment.YXLoginFragment;
import com.yx19196.utils.OftenTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start: the launcher opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class CoreAppActivityTest {

	@Test
	public void startOpensLoginScreen() {
		TestBackend.fresh();
		YXLoginFragment.file.delete(); // a fresh install has no saved login
		AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertTrue(next.getComponent().getClassName().equals(YXLoginAndRegActivity.class.getName()));

		// Building from the captured intent gives the login activity whatever extras AppActivity
		// put in it.
		YXLoginAndRegActivity login = Robolectric.buildActivity(YXLoginAndRegActivity.class, next).setup().get();
		assertNotNull((EditText) login.findViewById(OftenTools.getResourceId(login, "loginaccount", "id")));
		assertNotNull((EditText) login.findViewById(OftenTools.getResourceId(login, "loginpassword", "id")));
	}
}
