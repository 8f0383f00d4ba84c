/*
 * Pull-to-refresh list of a show's comments, backed by an EvaAdapter whose first item is the show.
 * initView must run first to install that adapter; every other method reaches it through
 * getWrappedAdapter, which unwraps the HeaderViewListAdapter held by the inner ListView. New
 * messages are inserted at index 1, right after the show, or appended at the end, and getFirstMsg
 * and getLastMsg report the send times at those two ends.
 */
package me.welrotor.movie.view.show.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.evsavo.util.DateTime;
import com.evsavo.view.pulltorefresh.PullToRefreshBase;
import com.evsavo.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.welrotor.movie.model.bean.MessageData;
import me.welrotor.movie.model.bean.VShow;

public class EvaList extends PullToRefreshListView
{
	public EvaList(Context context)
	{
		super(context);
	}
	
	public EvaList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public EvaList(Context context, PullToRefreshBase.Mode mode)
	{
		super(context, mode);
	}
	
	public EvaList(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle animStyle)
	{
		super(context, mode, animStyle);
	}
	
	public void addMessage(List<MessageData> data, boolean sortFlg)
	{
		if (null != data)
		{
			// With sortFlg set, each message is inserted at index 1 in turn, which reverses the
			// order: [a, b, c] ends up as show, c, b, a. Otherwise addAll keeps the given order
			// after the show.
			if (sortFlg)
			{
				for (int i = 0; i < data.size(); i++)
				{
					this.getWrappedAdapter().add(1, data.get(i));
				}
			}
			else
			{
				this.getWrappedAdapter().addAll(1, data);
			}
		}
	}
	
	public void addMessage(MessageData... data)
	{
		addMessage(Arrays.asList(data), false);
	}
	
	public void addLastMessage(List<MessageData> data)
	{
		this.getWrappedAdapter().addAll(data);
	}
	
	public void addLastMessage(MessageData... data)
	{
		addLastMessage(Arrays.asList(data));
	}
	
	/**
	 * Each id is wrapped in a new MessageData with only its pk_id set, and the adapter's remove
	 * gets those objects.
	 */
	public void delMessageById(Long... id)
	{
		ArrayList<MessageData> ary = new ArrayList<MessageData>();
		
		for (Long a : id)
		{
			MessageData d = new MessageData();
			d.setPk_id(a);
			ary.add(d);
		}
		
		this.getWrappedAdapter().remove(ary.toArray());
	}
	
	public DateTime getFirstMsg()
	{
		EvaAdapter adp = this.getWrappedAdapter();
		
		// A count of 1 or less means only the show is present, so there is no message time to
		// report.
		if (adp.getCount() <= 1)
		{
			return null;
		}
		
		MessageData d = (MessageData) adp.getItem(1);
		return d.getSendTime();
	}
	
	public DateTime getLastMsg()
	{
		EvaAdapter adp = this.getWrappedAdapter();
		
		// As in getFirstMsg, a list holding only the show yields null rather than the show's data.
		if (adp.getCount() <= 1)
		{
			return null;
		}
		
		MessageData d = (MessageData) adp.getLastData();
		return d.getSendTime();
	}
	
	public EvaAdapter getWrappedAdapter()
	{
		ListView actualListView = getRefreshableView();
		// The cast assumes the ListView wraps its adapter in a HeaderViewListAdapter, which
		// ListView does once headers or footers are present.
		HeaderViewListAdapter a = (HeaderViewListAdapter)actualListView.getAdapter();
		return (EvaAdapter)a.getWrappedAdapter();
	}
	
	public void initView(VShow show)
	{
		EvaAdapter adp = new EvaAdapter(getContext());
		// The show goes in first so it sits at position 0, which EvaAdapter draws as the header.
		adp.add(show);
		setAdapter(adp);
	}
}
