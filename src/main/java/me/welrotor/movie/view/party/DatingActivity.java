/*
 * Shows a pull-to-refresh list of public parties fetched through a PublicLoader, where pulling
 * down reloads from the start and pulling up fetches the next page. onCreate registers the
 * activity with PartyService as a command handler and then wires the list and starts the first
 * load. Successful IF_PERSONAL_PARTY responses arrive in onCmdSucc and go to the list adapter.
 * onCmd closes the refresh indicator after each command. The options menu opens either the publish
 * screen or the search screen titled for personal public parties.
 */
package me.welrotor.movie.view.party;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.evsavo.view.pulltorefresh.PullToRefreshBase;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.PartyService;
import me.welrotor.movie.controller.net.ReqGroup;
import me.welrotor.movie.view.party.edit.PartyPubActivity;
import me.welrotor.movie.view.party.list.PartyAdapter;
import me.welrotor.movie.view.party.list.PartyList;
import me.welrotor.movie.view.party.list.PublicLoader;
import me.welrotor.movie.view.party.search.PartySearchActivity;
import me.welrotor.movie.view.pub.TabActivity;

public class DatingActivity extends TabActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private PartyList partyList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration happens before initView, which is where the first request is started.
		PartyService.getInstance().addCmdHandler(this);
		// 初始化视图
		initView();
	}
	
	@SuppressLint("InflateParams")
	private void initView() {
		// 派对列表
		partyList = (PartyList) findViewById(R.id.party_list);
		partyList.setOnRefreshListener(this);
		PartyAdapter adapter = partyList.getPartyAdapter();
		// The loader has to be in place before loadNew, because loadNew is the call that issues
		// the first request.
		adapter.setPartyLoader(new PublicLoader());
		adapter.loadNew();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
			case R.id.party_publish:
				startActivity(PartyPubActivity.class);
				break;
			case R.id.party_filter:
				// The second argument gives the search screen the personal-public title, which
				// matches the loader used here.
				startActivity(PartySearchActivity.class, R.string.party_tab_personal_public);
				break;
			default:
				// Any item this activity does not recognise goes to the base class, and its result
				// is returned.
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.party;
	}
	
	@Override
	public int getOptionsMenuId() {
		return R.menu.dating;
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		PartyAdapter adapter = partyList.getPartyAdapter();
		adapter.loadNew();
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		PartyAdapter adapter = partyList.getPartyAdapter();
		adapter.loadMore();
	}
	
	@Override
	public Integer[] getDealCmdID() {
		// This is the only command ID this activity declares it handles, so onCmdSucc only has a
		// case for it.
		return new Integer[] { IF_PERSONAL_PARTY };
	}
	
	@Override
	protected void onCmdSucc(EdReq req, EdResp resp) {
		super.onCmdSucc(req, resp);
		switch (req.getBipCode()) {
			case IF_PERSONAL_PARTY: {
				PartyList partyList = (PartyList) findViewById(R.id.party_list);
				PartyAdapter adp = partyList.getPartyAdapter();
				adp.onPartyListReq(req, resp);
				break;
			}
			default:
				break;
		}
	}
	
	@Override
	public void onCmd(ReqGroup pair) {
		super.onCmd(pair);
		PartyList partyList = (PartyList) findViewById(R.id.party_list);
		// This runs for every command after the base handling, so the pull indicator closes
		// whether the request added rows or not.
		partyList.onRefreshComplete();
	}
}
