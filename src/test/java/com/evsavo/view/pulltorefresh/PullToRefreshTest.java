/*
 * Drives PullToRefreshListView with synthetic touch drags on a 480 by 800 layout and records which
 * refresh callback fires. drag sends a down, ten evenly spaced moves and an up, then lays the view
 * out again. In these tests a drag from y 100 to 500 calls onPullDownToRefresh and one from 500 to
 * 100 calls onPullUpToRefresh. The mode, and whether a refresh is still running, decide whether a
 * pull calls anything.
 */
package com.evsavo.view.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

	/**
	 * Names of the listener methods called, in order.
	 */
	private final List<String> calls = new ArrayList<String>();
	private PullToRefreshListView view;
	private ArrayAdapter<String> adapter;

	@Before
	public void setUp() {
		// Two rows fit easily in 800 pixels, so the list is at its top and bottom at once and
		// either end can be pulled.
		view = new PullToRefreshListView(RuntimeEnvironment.getApplication());
		adapter = new ArrayAdapter<String>(view.getContext(), android.R.layout.simple_list_item_1,
				new String[] { "a", "b" });
		view.setAdapter(adapter);
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("down");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("up");
			}
		});
		// The view gets its size before any drag is dispatched.
		layout();
	}

	private void layout() {
		view.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}

	private void drag(float from, float to) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten equal steps: from 100 to 500 the moves go to y 140, 180, up to 500.
			float y = from + (to - from) * i / 10;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, to, 0));
		layout();
	}

	@Test
	public void wrapsTheListAndHandsBackTheGivenAdapter() {
		ListView list = view.getRefreshableView();
		// The refreshable list gets a HeaderViewListAdapter around the given adapter, yet
		// view.getAdapter() still returns the adapter as it was given.
		assertTrue(list.getAdapter() instanceof HeaderViewListAdapter);
		assertSame(adapter, view.getAdapter());
	}

	@Test
	public void aPullTellsTheEndPulledUntilTheRefreshCompletes() {
		// A 20-pixel pull triggers nothing; the 400-pixel drag that follows does.
		drag(100, 120);
		assertEquals(0, calls.size());
		drag(100, 500);
		assertEquals(Arrays.asList("down"), calls);
		// no new pull while refreshing
		drag(500, 100);
		// While the pull-down refresh is running, the upward pull calls nothing.
		assertEquals(1, calls.size());
		view.onRefreshComplete();
		drag(500, 100);
		// After onRefreshComplete the same upward pull calls "up".
		assertEquals(Arrays.asList("down", "up"), calls);
	}

	@Test
	public void theModeLimitsTheEnds() {
		// With PULL_FROM_END the downward drag is ignored and only the upward one calls.
		view.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		drag(100, 500);
		assertEquals(0, calls.size());
		drag(500, 100);
		assertEquals(Arrays.asList("up"), calls);
		view.onRefreshComplete();
		// With DISABLED the upward drag is ignored too, so calls stays at 1.
		view.setMode(PullToRefreshBase.Mode.DISABLED);
		drag(500, 100);
		assertEquals(1, calls.size());
	}

	@Test
	public void oneListenerHearsBothEnds() {
		// A plain OnRefreshListener replaces the two-method one, and its onRefresh also fires for
		// a pull from the end.
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("refresh");
			}
		});
		drag(500, 100);
		assertEquals(Arrays.asList("refresh"), calls);
	}
}
