/*
 * Adapter for the party post list that inflates party_latest_list_item for each row and hands all
 * binding to the row view. setItemViewData casts the inflated row to LatestItem, so the root of
 * that layout must be a LatestItem.
 */
package me.welrotor.movie.view.party.latest.list;

import android.content.Context;
import android.view.View;

import com.evsavo.view.AbstractListAdapter;

import me.welrotor.movie.R;
import me.welrotor.movie.model.bean.PartyLatestDB;

public class LatestListAdapter extends AbstractListAdapter<PartyLatestDB>
{
	
	public LatestListAdapter(Context context)
	{
		super(context);
	}
	
	@Override
	protected int getItemViewLayoutId(int position)
	{
		return R.layout.party_latest_list_item;
	}

	@Override
	public void setItemViewData(int position, PartyLatestDB t, View item)
	{
		LatestItem itemView = (LatestItem) item;
		
		itemView.setLatest(t);
	}

}
