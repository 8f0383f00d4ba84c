/*
 * Checks the string, collection and wait helpers of StringUtil, L and Password. Each helper is
 * called with typical and edge inputs and the returned value is asserted; the tests share no
 * state.
 */
package com.evsavo.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void isEmptyAsCallersPassIt() {
		// null, the empty string, empty collections, an empty map and zero-length object and
		// primitive arrays must all count as empty for L.isEmpty and StringUtil.isEmpty, and as
		// null for StringUtil.isNull.
		for (Object o : new Object[] { null, "", new ArrayList<Object>(), new HashMap<Object, Object>(), new Long[0], new int[0] }) {
			// The message is String.valueOf(o), so a failure names the input that broke the rule.
			assertTrue(String.valueOf(o), L.isEmpty(o) && StringUtil.isEmpty(o) && StringUtil.isNull(o));
		}
		// A blank " " is not empty, so no trimming happens; 0L is not empty either, so only size
		// or length counts, never a value of zero.
		for (Object o : new Object[] { " ", Arrays.asList(1), new Long[] { 1L }, new DateTime(), 0L }) {
			assertFalse(String.valueOf(o), L.isEmpty(o) || StringUtil.isEmpty(o));
		}
	}

	@Test
	public void joinsAndSplitsIdLists() {
		List<Long> ids = Arrays.asList(3L, 4L);
		assertEquals("3,4", StringUtil.addSplit(",", ids.toArray()));
		assertEquals("1, 2", StringUtil.addSplit(", ", new Integer[] { 1, 2 }));
		// An empty array joins to "" rather than null.
		assertEquals("", StringUtil.addSplit(",", new Long[0]));
		// split keeps the space after the comma: "a, b" gives "a" and " b", so callers must trim
		// the parts themselves.
		assertArrayEquals(new String[] { "a", " b" }, StringUtil.split("a, b", ","));
		// The pipe is taken as a plain separator character.
		assertArrayEquals(new String[] { "a", "b" }, StringUtil.split("a|b", "|"));
		// A null input gives an empty array, not null.
		assertEquals(0, StringUtil.split(null, ",").length);
	}

	@Test
	public void numbersAndTexts() {
		assertEquals(Long.valueOf(1172404), StringUtil.getLong("1172404"));
		assertNull(StringUtil.getLong(null));
		// getLong gives null for null or non-numeric text, while getInt gives 0 for null.
		assertNull(StringUtil.getLong("abc"));
		assertEquals(-1, StringUtil.getInt("-1"));
		assertEquals(0, StringUtil.getInt(null));
		// "12.0" still reads as 12, and "x" falls back to the given default -1.
		assertEquals(12, StringUtil.getInt("12.0", -1));
		assertEquals(-1, StringUtil.getInt("x", -1));
		assertEquals(12.0, StringUtil.getDouble("12.0"), 0);
		// String.valueOf((Object) null) is the text "null", which getDouble turns into 0.0.
		assertEquals(0.0, StringUtil.getDouble(String.valueOf((Object) null)), 0);
		assertEquals("8.5", StringUtil.getString(new BigDecimal("8.5"), null));
		// A null value yields the second argument instead.
		assertEquals("join", StringUtil.getString(null, "join"));
		// The whole ARGB int is written as '#' plus eight uppercase hex digits, alpha first.
		assertEquals("#FF696969", StringUtil.intToColor(0xFF696969));
		// A JSON number comes back as an Integer; a null document gives null.
		assertEquals(Integer.valueOf(8), StringUtil.getValFromJson("{\"memCount\":8}", "memCount"));
		assertNull(StringUtil.getValFromJson(null, "memCount"));
		// 36 characters is the hyphenated UUID form: 32 hex digits and 4 hyphens.
		assertEquals(36, StringUtil.getUUID().length());
		assertEquals("d47674ac2c7e54972b55dccb0338e717", Password.md5(""));
		assertEquals("e14fcd72fc01736928c70c08a0328de5", Password.md5("123456"));
	}

	@Test(timeout = 5000)
	public void listsArraysAndWaits() throws Exception {
		List<Integer> list = L.list(1, 2);
		// add succeeds, so L.list gives a growable list, unlike Arrays.asList.
		list.add(3);
		assertTrue(list instanceof Serializable);
		assertEquals(Arrays.asList(1, 2, 3), list);
		// A null varargs array yields an empty list.
		assertTrue(L.list((Object[]) null).isEmpty());
		Integer[] cmds = L.array(1001, 1002);
		assertEquals(2, cmds.length);

		Object lock = new Object();
		// Zero and negative timeouts must return at once; a plain Object.wait(0) would block
		// forever and trip the 5000 ms test timeout.
		L.waitObj(lock, 0);
		L.waitObj(lock, -5);
		long t = System.currentTimeMillis();
		L.waitObj(lock, 50);
		// 40 rather than 50 leaves 10 ms of slack for timer granularity.
		assertTrue(System.currentTimeMillis() - t >= 40);
		// notifyObj with no waiter, and error with a null first argument, must not throw.
		L.notifyObj(lock);
		L.error(null, "message", "text");
	}
}
