/*
 * Drives BeanListAdapter with String-keyed Row beans and a DataSetObserver that counts change
 * notices. The adapter keeps its own copy of the given list, takes pages at either end, and looks
 * up and removes rows by pk.
 */
package com.evsavo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.evsavo.util.db.BaseBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BeanListAdapterTest {

	public static class Row extends BaseBean<String> {
		Row(String pk) {
			setPk(pk);
		}
	}

	static class Adapter extends BeanListAdapter<String, Row> {
		/**
		 * Counted by the observer on each onChanged; it is registered after super runs, so notices
		 * during construction are not counted.
		 */
		int changes;

		Adapter(List<Row> data) {
			super(RuntimeEnvironment.getApplication(), data);
			registerDataSetObserver(new android.database.DataSetObserver() {
				@Override
				public void onChanged() {
					changes++;
				}
			});
		}

		@Override
		public void setItemViewData(int position, Row t, View item) {
		}
	}

	private static List<String> keys(Adapter a) {
		List<String> keys = new ArrayList<String>();
		for (Row r : a.getDataList()) {
			keys.add(r.getPk());
		}
		return keys;
	}

	@Test
	public void pagesAppendAndPrependAroundFirstAndLastData() {
		List<Row> given = new ArrayList<Row>(Arrays.asList(new Row("b"), new Row("c")));
		Adapter a = new Adapter(given);
		// Clearing the caller's list leaves the adapter's rows intact, so the adapter holds a
		// copy.
		given.clear();
		assertEquals(Arrays.asList("b", "c"), keys(a));
		assertEquals("c", a.getLastData().getPk());

		// the next page goes after the last row, an older one before the first
		a.addAll(Arrays.asList(new Row("d"), new Row("e")));
		a.add(0, new Row("a"));
		assertEquals(Arrays.asList("a", "b", "c", "d", "e"), keys(a));
		assertEquals("a", a.getFirstData().getPk());
		assertEquals("e", a.getLastData().getPk());
		// One notice for the addAll and one for the add, not one per row.
		assertEquals(2, a.changes);

		assertSame(a.getItem(2), a.getItemByKey("c"));
		a.removeByKey("c");
		// Row "x" matches no row; getItem(0), row "a", is removed, leaving b, d, e.
		a.remove(new Row("x"), a.getItem(0));
		// Index 2 is now "e", leaving b and d.
		a.remove(2);
		assertEquals(Arrays.asList("b", "d"), keys(a));
		assertNull(a.getItemByKey("c"));

		// setData(null) leaves an empty adapter whose first and last lookups give null rather than
		// throwing.
		a.setData(null);
		assertEquals(0, a.getCount());
		assertNull(a.getFirstData());
		assertNull(a.getLastData());
	}
}
