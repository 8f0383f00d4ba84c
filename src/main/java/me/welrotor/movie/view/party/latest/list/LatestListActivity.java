/*
 * Lists the posts of one party, passed in as the start parameter, paging them from the local store
 * and refreshing them from the server. A pull up appends the next local page after the last row. A
 * pull down only sends a server request; when the IF_PARTY_LATEST answer carries messages, the
 * list is cleared and the first local page is read again. The menu's add item opens the post
 * editor and is shown only to the party's sender.
 */
package me.welrotor.movie.view.party.latest.list;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.evsavo.util.DateTime;
import com.evsavo.util.StringUtil;
import com.evsavo.view.pulltorefresh.PullToRefreshBase;
import com.evsavo.view.pulltorefresh.PullToRefreshListView;

import java.io.Serializable;
import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.PartyService;
import me.welrotor.movie.controller.net.ICmdHandler;
import me.welrotor.movie.model.bean.Party;
import me.welrotor.movie.model.bean.PartyLatestDB;
import me.welrotor.movie.view.party.latest.create.CreateLatestActivity;
import me.welrotor.movie.view.pub.activity.BaseActivity;

public class LatestListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,ICmdHandler
{
	LatestListAdapter	adapter;
	
	private PullToRefreshListView pullView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		PartyService.getInstance().addCmdHandler(this);
		initView();
		// Local rows are shown first and the server request follows; both handlers ignore their
		// argument, so null is passed.
		onPullUpToRefresh(null);
		onPullDownToRefresh(null);
	}

	private void initView()
	{
		pullView = (PullToRefreshListView)findViewById(R.id.party_latest_list);
		pullView.setOnRefreshListener(this);
		adapter = new LatestListAdapter(this);
		pullView.setAdapter(adapter);
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		boolean superResult = super.onCreateOptionsMenu(menu);

		MenuItem item = menu.findItem(R.id.party_latest_add);

		Party party = (Party)getStartParam();

		// The add item is visible only when the current user is the one who sent the party.
		item.setVisible(getCurrentUserId().equals(party.getSender()));
		
		return superResult;
	}
	
	@Override
	public int getOptionsMenuId()
	{
		return R.menu.party_latest_list;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case R.id.party_latest_add:
				// The party is passed on to the editor, with a request code read from an integer
				// resource.
				startActivityForResult(CreateLatestActivity.class,
						getInt(R.integer.req_party_latest_create),
						(Serializable)getStartParam());
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	@Override
	public int getLayoutId()
	{
		return R.layout.party_latest_list;
	}
	
	private Long getPartyId()
	{
		Party party = (Party)getStartParam();
		return party.getPk_id();
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// The pull-down spinner keeps running until the IF_PARTY_LATEST answer arrives in
		// onCmdSucc.
		PartyService.getInstance().doRefreshPartyLatest(getPartyId());
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		PartyLatestDB lastLatest = adapter.getLastData();
		
		// The time is null when the list is empty, as it is right after loadNew clears it; the
		// last argument 2 is passed as given.
		DateTime time = lastLatest==null?null:lastLatest.getSendTime();
		
		List<PartyLatestDB> tempArray = PartyService.getInstance()
				.getLocalPartyLatestBefore(time,getPartyId(),Integer.valueOf(2));
		
		if(!StringUtil.isEmpty(tempArray))
		{
			adapter.addAll(tempArray);
		}
		
		pullView.onRefreshComplete();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Rebinds the rows when the screen returns, so each row shows the current values of its
		// PartyLatestDB.
		adapter.notifyDataSetChanged();
	}
	
	
	@Override
	protected void onCmdSucc(EdReq req, EdResp resp)
	{
		super.onCmdSucc(req, resp);
		
		switch(resp.getBipCode())
		{
			case IF_PARTY_LATEST:
				// Stops the spinner on any answer with this code, even one with no messages.
				pullView.onRefreshComplete();
				if(!StringUtil.isEmpty(resp.getMessages()))
				{
					loadNew();
				}
				break;
		}
	}
	
	private void loadNew()
	{
		// Clearing first makes the pull-up load start again from a null time, so the list is
		// rebuilt from its first local page.
		adapter.clear();
		onPullUpToRefresh(null);
	}


	@Override
	public Integer[] getDealCmdID()
	{
		return new Integer[]{IF_PARTY_LATEST};
	}

}
