/*
 * Pull-to-refresh list for VShow records that, once initView is called, wires up its own
 * ShowListAdapter, an empty-state image, and the first load.
 */
package me.welrotor.movie.view.show.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ListView;

import com.evsavo.view.pulltorefresh.PullToRefreshBase;
import com.evsavo.view.pulltorefresh.PullToRefreshListView;

import me.welrotor.movie.R;

public class VShowList extends PullToRefreshListView
{

	public VShowList(Context context)
	{
		super(context);
	}

	public VShowList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public VShowList(Context context, PullToRefreshBase.Mode mode)
	{
		super(context, mode);
	}

	public VShowList(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style)
	{
		super(context, mode, style);
	}

	public void initView()
	{
		ListView refgreshView = this.getRefreshableView();
		// The adapter receives this list so it can end the refresh animation when data arrives.
		ShowListAdapter adapter = new ShowListAdapter(getContext(), this);
		refgreshView.setAdapter(adapter);
		// The same adapter handles pull-down and pull-up gestures.
		setOnRefreshListener(adapter);

		ImageView empty = new ImageView(getContext());
		empty.setImageResource(R.drawable.show_list_empty);
		setEmptyView(empty);

		// Shows stored records at once without a network request, then asks the service for the
		// newest ones.
		adapter.loadMore(false); // 加载更多数据
		adapter.loadNew();// 加载进来
	}

	@Override
	public String toString()
	{
		StringBuilder b = new StringBuilder();
		// Yields the class name and hash code, for example VShowList(12345).
		b.append(getClass().getSimpleName()).append("(").append(hashCode()).append(")");
		return b.toString();
	}


}
