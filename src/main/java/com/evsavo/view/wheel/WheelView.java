/*
 * Draws a vertical wheel of adapter rows with the current row centred between two gray lines, and
 * fading shadows over the rows above and below it. onMeasure measures row 0 to fix itemHeight and
 * asks for five rows of height. onDraw paints the rows around currentItem, shifted by
 * scrollOffset. onTouchEvent adds the finger's travel to scrollOffset and turns each whole row of
 * it into a new currentItem, and that change notifies the listeners. Row views come from the
 * adapter and are cached per index in itemViews.
 */
package com.evsavo.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.evsavo.view.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel showing VISIBLE_ITEMS rows of its adapter with the current item in the middle.
 * Dragging moves the current item by one for every row height dragged.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter adapter;
	/**
	 * Holds one view per index, which is handed back to the adapter as convertView so that each
	 * row is inflated only once.
	 */
	private SparseArray<View> itemViews = new SparseArray<View>();
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private int currentItem;
	/**
	 * Set from the measured height of row 0, and every row is placed as if it had this height. It
	 * stays 0 until an adapter with items has been measured.
	 */
	private int itemHeight;
	// drag distance not yet turned into a change of the current item
	private float scrollOffset;
	private float lastY;
	private boolean drawShadows = true;
	private Paint linePaint = new Paint();
	private GradientDrawable topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
			new int[] { 0xEEFFFFFF, 0x00FFFFFF });
	private GradientDrawable bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
			new int[] { 0xEEFFFFFF, 0x00FFFFFF });

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(Color.GRAY);
	}

	/**
	 * The current item is kept; callers set it again for a shorter list.
	 */
	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		itemViews.clear();
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Listeners are told after the current item has changed.
	 */
	public void setCurrentItem(int index) {
		// Setting the index that is already current does nothing, so the listeners do not hear
		// about a change that did not happen.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			invalidate();
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, index);
			}
		}
	}

	public void setDrawShadows(boolean drawShadows) {
		this.drawShadows = drawShadows;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// With an empty adapter, itemHeight keeps its previous value.
		if (adapter.getItemsCount() > 0) {
			itemHeight = getItemView(0, width).getMeasuredHeight();
		}
		// Asks for five rows: with an itemHeight of 40 that is 200, which resolveSize then fits to
		// the parent's spec.
		setMeasuredDimension(width, resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// This is the top of the centre row. For a height of 200 and an itemHeight of 40 it is 80.
		int top = (getHeight() - itemHeight) / 2;
		// half is 3, so one row beyond the two visible rows on each side is drawn, which keeps a
		// row that slides in during a drag painted. With currentItem 10 the rows drawn are 7 to
		// 13.
		int half = VISIBLE_ITEMS / 2 + 1;
		int last = Math.min(adapter.getItemsCount() - 1, currentItem + half);
		for (int i = Math.max(0, currentItem - half); i <= last; i++) {
			canvas.save();
			// Adding scrollOffset moves every row with the finger until that travel is turned into
			// a change of item.
			canvas.translate(0, top + (i - currentItem) * itemHeight + scrollOffset);
			getItemView(i, getWidth()).draw(canvas);
			canvas.restore();
		}
		if (drawShadows) {
			topShadow.setBounds(0, 0, getWidth(), top);
			topShadow.draw(canvas);
			bottomShadow.setBounds(0, top + itemHeight, getWidth(), getHeight());
			bottomShadow.draw(canvas);
		}
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Stops the parent from taking the drag over once it moves, so a surrounding scroll
			// container does not steal the gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// With itemHeight 40, dragging down by 50 gives round(1.25) = 1, so the item becomes
			// currentItem - 1. Dragging down therefore moves towards earlier items.
			int item = currentItem - Math.round(scrollOffset / itemHeight);
			item = Math.max(0, Math.min(adapter.getItemsCount() - 1, item));
			// Only the rows actually moved are taken out of the offset. In the example, 50 - 40
			// leaves 10. At either end the clamp keeps the rest, so the rows follow the finger
			// until release.
			scrollOffset += (item - currentItem) * itemHeight;
			setCurrentItem(item);
			break;
		default:
			// On up or cancel the offset is dropped, so the current row snaps back to the centre.
			scrollOffset = 0;
		}
		invalidate();
		return true;
	}

	/**
	 * The adapter's view for index, measured to width and laid out; each index keeps its view.
	 */
	private View getItemView(int index, int width) {
		// The parent passed to the adapter is null, and the view that comes back replaces the one
		// in the cache for that index.
		View v = adapter.getItem(index, itemViews.get(index), null);
		itemViews.put(index, v);
		v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		return v;
	}
}
