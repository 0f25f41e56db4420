/*
 * Checks the remembered-accounts store of UserLoginInfoDao on the Robolectric application: rows
 * come back by last login time, newest first, getUserLoginInfo(n) returns at most n, and inserting
 * a name already stored replaces its row.
 */
package com.yx19196.db;

import static org.junit.Assert.assertEquals;

import com.yx19196.bean.UserLoginInfoVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The remembered accounts: newest first, at most n, one row per name. */
@RunWith(RobolectricTestRunner.class)
public class LoginDaoTest {

	private static UserLoginInfoVo user(String name, String password, String time) {
		UserLoginInfoVo vo = new UserLoginInfoVo();
		vo.setUserName(name);
		vo.setPassWord(password);
		vo.setLastLoginTime(time);
		return vo;
	}

	@Test
	public void newestFirst_limited_upsertByName() {
		UserLoginInfoDao dao = new UserLoginInfoDao(RuntimeEnvironment.getApplication());
		dao.insert(user("old0001", "a", "1000"));
		dao.insert(user("new0001", "b", "3000"));
		dao.insert(user("mid0001", "c", "2000"));
		// Inserting old0001 again replaces its row, so only three rows are stored and it now comes
		// first with time 4000 and the new password.
		dao.insert(user("old0001", "changed", "4000"));

		List<UserLoginInfoVo> all = dao.getUserLoginInfo(5);
		assertEquals(3, all.size());
		assertEquals("old0001/changed", all.get(0).getUserName() + "/" + all.get(0).getPassWord());
		assertEquals("new0001", all.get(1).getUserName());
		assertEquals("mid0001", all.get(2).getUserName());
		// A limit of 1 returns only one of the three rows.
		assertEquals(1, dao.getUserLoginInfo(1).size());
	}
}
