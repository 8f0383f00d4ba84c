/*
 * Exercises BeanDao on UserInfo rows in a Robolectric database. A save assigns a pk, and
 * findByBussinessKey reads the fields back by the id set through setUserId. Deleting then saving,
 * or saving a bean that has a pk, must leave exactly one row.
 */
package com.evsavo.util.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evsavo.util.DateTime;
import com.welrotor.pub.model.bean.user.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BeanDaoTest {

	/**
	 * Sets one field of each kind stored here, text, Integer, Long and DateTime, so the round trip
	 * checks each column mapping.
	 */
	private static UserInfo user(String id, String nick) {
		UserInfo u = new UserInfo();
		u.setUserId(id);
		u.setNickName(nick);
		u.setUserType(2);
		u.setAttentionId(9L);
		u.setUserBirthdy(new DateTime(631152000000L));
		return u;
	}

	@Test
	public void savesFindsAndReplacesByBusinessKey() {
		// clearDao runs before getDao so the DAO is got for this test's application; clearTable
		// then empties rows left by an earlier test.
		BeanDao.clearDao();
		BeanDao<UserInfo> dao = BeanDao.getDao(RuntimeEnvironment.getApplication(), UserInfo.class);
		dao.clearTable();

		UserInfo tom = user("10001", "Tom");
		assertTrue(dao.save(tom));
		assertNotNull(tom.getPk());
		UserInfo found = dao.findByBussinessKey("10001");
		assertEquals(tom.getPk(), found.getPk());
		assertEquals("Tom", found.getNickName());
		assertEquals(Integer.valueOf(2), found.getUserType());
		assertEquals(Long.valueOf(9), found.getAttentionId());
		// The birthday comes back as the same epoch milliseconds.
		assertEquals(631152000000L, found.getUserBirthdy().getTime());
		assertNull(dao.findByBussinessKey("10002"));

		// replaced the way the login keeps its user: delete by key, then save
		dao.deleteByBussinessKey("10001");
		dao.save(user("10001", "Jerry"));
		// A count of 1 shows the delete removed the old row rather than leaving a second one
		// beside it.
		assertEquals(1, dao.count(null));
		assertEquals("Jerry", dao.findByBussinessKey("10001").getNickName());

		// a save of a bean that has a pk updates its row
		UserInfo jerry = dao.findByBussinessKey("10001");
		jerry.setNickName("Jerry2");
		// jerry carries the pk read from the table, so save must update that row, as the unchanged
		// count of 1 confirms.
		assertTrue(dao.save(jerry));
		assertEquals(1, dao.count(null));
		assertEquals("Jerry2", dao.findByBussinessKey("10001").getNickName());
	}
}
