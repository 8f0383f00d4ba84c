package com.evsavo.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsavo.lib.R;

/**
 * Wraps a view so that pulling it past its start or end edge asks the listener to refresh. A label
 * at the pulled end grows with the pull; released beyond the refresh height it stays, showing the
 * refreshing text, until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	// the label grows by half the finger's travel
	private static final float FRICTION = 2f;
	private static final int[] START_LABELS = { R.string.pull_to_refresh_pull_label,
			R.string.pull_to_refresh_release_label, R.string.pull_to_refresh_refreshing_label };
	private static final int[] END_LABELS = { R.string.pull_to_refresh_from_bottom_pull_label,
			R.string.pull_to_refresh_from_bottom_release_label, R.string.pull_to_refresh_from_bottom_refreshing_label };

	private T mRefreshableView;
	private FrameLayout mRefreshableViewWrapper;
	private TextView mHeaderLabel;
	private TextView mFooterLabel;
	private Mode mMode = Mode.BOTH;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private int mTouchSlop;
	private int mRefreshHeight;
	private float mDownY;
	private boolean mDragging;
	private boolean mFromStart;
	private boolean mRefreshing;

	public PullToRefreshBase(Context context) {
		this(context, (AttributeSet) null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mRefreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		mHeaderLabel = createLabel();
		addHeaderLabel((View) mHeaderLabel.getParent());
		mFooterLabel = createLabel();
		addView((View) mFooterLabel.getParent());
	}

	public PullToRefreshBase(Context context, Mode mode) {
		this(context);
		mMode = mode;
	}

	public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
		this(context, mode);
	}

	/**
	 * Makes the wrapped view; called from the constructor.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * Places the frame of the start label; by default above the wrapped view.
	 */
	protected void addHeaderLabel(View header) {
		addView(header, 0);
	}

	/**
	 * Whether the wrapped view shows its first (start) or last (end) content, so a further pull
	 * at that end is a pull to refresh.
	 */
	protected boolean isReadyForPull(boolean start) {
		return !mRefreshableView.canScrollVertically(start ? -1 : 1);
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	protected FrameLayout getRefreshableViewWrapper() {
		return mRefreshableViewWrapper;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	/**
	 * Ends a refresh: the label at the pulled end closes.
	 */
	public void onRefreshComplete() {
		mRefreshing = false;
		setPull(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return checkDrag(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!checkDrag(ev)) {
			// a down that no child took is kept, so the following moves come here
			return ev.getAction() == MotionEvent.ACTION_DOWN && mMode != Mode.DISABLED && !mRefreshing;
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float pull = mFromStart ? ev.getY() - mDownY : mDownY - ev.getY();
			setPull((int) (Math.max(0, pull) / FRICTION));
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			mDragging = false;
			if (getLabel().getLayoutParams().height >= mRefreshHeight) {
				refresh();
			} else {
				setPull(0);
			}
		}
		return true;
	}

	/**
	 * A drag starts when a move passes the touch slop towards an end that the mode allows and
	 * that the wrapped view is ready to be pulled at.
	 */
	private boolean checkDrag(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mDragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !mDragging) {
			float dy = ev.getY() - mDownY;
			if (Math.abs(dy) > mTouchSlop) {
				mFromStart = dy > 0;
				mDragging = (!mFromStart || mMode == Mode.BOTH) && isReadyForPull(mFromStart);
			}
		}
		return mDragging;
	}

	private void refresh() {
		mRefreshing = true;
		setPull(mRefreshHeight);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mFromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private TextView getLabel() {
		return mFromStart ? mHeaderLabel : mFooterLabel;
	}

	private void setPull(int height) {
		TextView label = getLabel();
		int state = mRefreshing ? 2 : height < mRefreshHeight ? 0 : 1;
		label.setText((mFromStart ? START_LABELS : END_LABELS)[state]);
		label.getLayoutParams().height = height;
		label.requestLayout();
	}

	/**
	 * A label of height 0 in a frame, so that the frame also folds to nothing inside a list.
	 */
	private TextView createLabel() {
		TextView label = new TextView(getContext());
		label.setGravity(Gravity.CENTER);
		FrameLayout frame = new FrameLayout(getContext());
		frame.addView(label, LayoutParams.MATCH_PARENT, 0);
		return label;
	}

	public static enum Mode {
		/** no pull */
		DISABLED,
		/** only the end can be pulled */
		PULL_FROM_END,
		/** both ends can be pulled; the default */
		BOTH
	}

	/**
	 * How the pull is drawn; this implementation has one look, so the value is not read.
	 */
	public static enum AnimationStyle {
	}

	public static interface OnRefreshListener<V extends View> {
		/**
		 * Called for a pull at either end.
		 */
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Used when no OnRefreshListener is set; tells which end was pulled.
	 */
	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}
}
