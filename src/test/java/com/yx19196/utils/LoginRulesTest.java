/*
 * Checks Utils.getEncryptStr and Utils.getRawString as a pair on ASCII, Chinese and '='/'&' input.
 * The encoded form must differ from the password and not contain it, decoding must return the
 * password, and getRawString given an unencoded password must return it unchanged.
 */
package com.yx19196.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The password encoding pair the login screen relies on. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

	@Test
	public void encodedPasswordComesBack_plainOnePassesThrough() {
		for (String password : new String[] {"secret1", "密码abc", "a=b&c"}) {
			String encoded = Utils.getEncryptStr(password);
			assertNotEquals(password, encoded);
			assertFalse(encoded.contains(password));
			assertEquals(password, Utils.getRawString(encoded));
			assertEquals(password, Utils.getRawString(password));
		}
	}
}
