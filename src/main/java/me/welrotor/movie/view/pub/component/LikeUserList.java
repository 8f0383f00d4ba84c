/*
 * Shows a single row of square user avatars whose column count is worked out from the measured
 * width. Data given before the first measure is held in tempData and replayed once maxCnt is
 * known. After that, setData fills the adapter directly and keeps the last column for a "more"
 * button when the list overflows. Taps on avatars are forwarded to the grid's item click listener
 * with the tapped position.
 */
package me.welrotor.movie.view.pub.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evsavo.util.L;
import com.evsavo.view.AbstractListAdapter;
import com.evsavo.view.pulltorefresh.PullToRefreshBase;
import com.evsavo.view.pulltorefresh.PullToRefreshGridView;

import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.model.bean.IFriendHolder;
import me.welrotor.movie.model.bean.UserFriend;
import me.welrotor.movie.util.ScreenUtil;

@SuppressLint("ClickableViewAccessibility")
public class LikeUserList extends PullToRefreshGridView implements View.OnClickListener {
	private Adapter adapter;
	/**
	 * maxCnt stays -1 until the first onMeasure; itemSize is the cell edge in pixels.
	 */
	private int maxCnt = -1, itemSize = ScreenUtil.Dp.get(32).px();
	private List<? extends IFriendHolder> tempData;

	public LikeUserList(Context context) {
		super(context);
		initView();
	}

	public LikeUserList(Context context, AttributeSet attrs) {
		// Views inflated from layout are set up in onFinishInflate instead.
		super(context, attrs);
	}

	public void setItemSize(ScreenUtil.Px px) {
		itemSize = px.px();
		getRefreshableView().setColumnWidth(itemSize);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	protected void initView() {
		adapter = new Adapter(getContext());
		getRefreshableView().setStretchMode(GridView.NO_STRETCH);
		setAdapter(adapter);
		setItemSize(ScreenUtil.Dp.get(32));
		setMode(PullToRefreshBase.Mode.DISABLED);
	}

	public <X extends IFriendHolder> void setData(List<X> array) {
		if (maxCnt == -1) {
			// The column count is not known yet, so the list waits for onMeasure to replay it.
			tempData = array;
		} else {
			tempData = null;
			adapter.clear();
			if (!L.isEmpty(array)) {
				if (array.size() < maxCnt) {
					adapter.addAll(array);
				} else {
					// Example: maxCnt 9 with 12 friends gives 8 avatars plus a blank UserFriend in
					// the last cell, which setItemViewData draws as the more button; a list of
					// exactly 9 also takes this branch.
					adapter.addAll(array.subList(0, maxCnt - 1));
					adapter.add(new UserFriend());
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		AdapterView.OnItemClickListener click = getRefreshableView().getOnItemClickListener();
		if (click != null) {
			// The tag is the position stored by setItemViewData; the view is passed as null and
			// the id as -1.
			int pos = (Integer) v.getTag();
			click.onItemClick((AdapterView<?>) getRefreshableView(), null, pos, -1);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		GridView grid = getRefreshableView();
		if (maxCnt == -1) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			width -= grid.getPaddingLeft() + grid.getPaddingRight();
			// Example: 320 px of usable width with 32 px cells gives 10, minus 1, so 9 columns.
			maxCnt = width / itemSize - 1;
			grid.setNumColumns(maxCnt);
			setData(tempData);
		}
		int top = grid.getPaddingTop(), bottom = grid.getPaddingBottom();
		// Height is forced to one cell plus vertical padding, so only one row is shown.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemSize + top + bottom,
				MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	class Adapter extends AbstractListAdapter<IFriendHolder> {
		public Adapter(Context context) {
			super(context);
		}

		@Override
		protected View createView(int position) {
			HeaderImageView img = new HeaderImageView(getContext(), true);
			int pd = ScreenUtil.Dp.get(2).px();
			img.setPadding(pd, pd, pd, pd);
			img.setClickable(true);
			img.setOnClickListener(LikeUserList.this);
			img.setRatio(1.f);
			return img;
		}

		@Override
		public void setItemViewData(int position, IFriendHolder friend, View view) {
			HeaderImageView img = (HeaderImageView) view;
			// The last column always shows the more icon, whatever item sits there.
			if (position == maxCnt - 1) {
				img.setImageRes(R.drawable.pub_button_more);
			} else {
				img.setUserKey(friend.getFriendId());
			}
			img.setTag(position);
		}
	}
}
