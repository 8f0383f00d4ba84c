/*
 * Shows the official party list under a web banner header, with the same pull-to-refresh paging as
 * the public list. initView adds a WebHeader loaded with IURL.WEB_ADBANNER as the list's first
 * header and configures the adapter to use an OfficialLoader without full user info. onCreate
 * registers the activity with PartyService before that first load. Successful IF_LIST_PARTY
 * responses are passed to the adapter in onCmdSucc. Pulling down reloads both the list and the
 * banner, and onCmd closes the refresh indicator after each command.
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
import me.welrotor.movie.app.config.IURL;
import me.welrotor.movie.controller.PartyService;
import me.welrotor.movie.controller.net.ReqGroup;
import me.welrotor.movie.view.party.list.OfficialLoader;
import me.welrotor.movie.view.party.list.PartyAdapter;
import me.welrotor.movie.view.party.list.PartyList;
import me.welrotor.movie.view.party.search.PartySearchActivity;
import me.welrotor.movie.view.pub.TabActivity;

public class PartyActivity extends TabActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private PartyList partyList;
	private WebHeader webHeader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PartyService.getInstance().addCmdHandler(this);
		// 初始化视图
		initView();
	}
	
	@SuppressLint("InflateParams")
	private void initView() {
		// 派对列表
		partyList = (PartyList) findViewById(R.id.party_list);
		partyList.setOnRefreshListener(this);
		// webHeader
		this.webHeader = new WebHeader(this);
		// The banner URL is loaded before the header is attached, and the header sits above the
		// party rows inside the refreshable ListView.
		webHeader.loadUrl(IURL.WEB_ADBANNER);
		partyList.getRefreshableView().addHeaderView(webHeader);
		// Tab 加载
		PartyAdapter adapter = partyList.getPartyAdapter();
		// The adapter is told not to show full user info in this list, and this is set before the
		// first load.
		adapter.setFullUserInfo(false);
		adapter.setPartyLoader(new OfficialLoader());
		adapter.loadNew();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
			case R.id.party_filter:
				// The search screen opens with the official tab title to match the OfficialLoader.
				startActivity(PartySearchActivity.class, R.string.party_tab_official);
				break;
			default:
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
		return R.menu.party;
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		PartyAdapter adapter = partyList.getPartyAdapter();
		adapter.loadNew();
		// A pull-down reloads the banner as well as the list, so both refresh together.
		this.webHeader.reload();
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		PartyAdapter adapter = partyList.getPartyAdapter();
		adapter.loadMore();
	}
	
	@Override
	public Integer[] getDealCmdID() {
		// This activity declares only the official-list command, so onCmdSucc switches on that one
		// ID.
		return new Integer[] { IF_LIST_PARTY };
	}
	
	@Override
	protected void onCmdSucc(EdReq req, EdResp resp) {
		super.onCmdSucc(req, resp);
		switch (req.getBipCode()) {
			case IF_LIST_PARTY: {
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
		// The list's pull indicator closes after each command, whatever the result.
		partyList.onRefreshComplete();
	}
}
