/*
 * Checks WheelView selection through setCurrentItem and through touch drags over a four-item
 * ArrayWheelAdapter. Each changing-listener call is recorded as the old index and the current
 * item. The wheel is measured with an unspecified height, and the test takes a fifth of that
 * height as one item, on which drag distances are based.
 */
package com.evsavo.view.wheel;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import com.evsavo.view.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	private final List<String> changes = new ArrayList<String>();
	private WheelView wheel;

	/**
	 * A down, one move by dy and an up, 10 ms apart; a negative dy drags upward.
	 */
	private void drag(float dy) {
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 200 + dy, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 200 + dy, 0));
	}

	@Test
	public void selectsBySetterAndByDragWithinTheItems() {
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		wheel = new WheelView(parent.getContext(), null);
		parent.addView(wheel);
		ArrayWheelAdapter<String> adp = new ArrayWheelAdapter<String>(parent.getContext(),
				new String[] { "a", "b", "c", "d" });
		adp.setItemResource(android.R.layout.simple_list_item_1);
		adp.setItemTextResource(android.R.id.text1);
		wheel.setViewAdapter(adp);
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				// Records getCurrentItem() at call time, so the list shows the current item is
				// already updated when listeners run.
				changes.add(oldValue + ">" + w.getCurrentItem());
			}
		});
		wheel.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int item = wheel.getMeasuredHeight() / 5;

		wheel.setCurrentItem(2);
		// Setting the same index again records nothing: only "0>2" comes from these two calls.
		wheel.setCurrentItem(2);
		// A 1.2-item drag upward moves one item, from 2 to 3.
		drag(-1.2f * item);
		assertEquals(3, wheel.getCurrentItem());
		// Three more items up would pass the last index 3, so the selection stays at 3 and nothing
		// is recorded.
		drag(-3f * item);
		assertEquals(3, wheel.getCurrentItem());
		// 2.6 items downward counts as three here, taking the wheel from 3 to 0, recorded as
		// "3>0".
		drag(2.6f * item);
		assertEquals(Arrays.asList("0>2", "2>3", "3>0"), changes);
	}
}
