/*
 * Shows one party list that switches between official, personal public and own parties through a
 * PartySwitchTable placed as the list header. The table layout also holds the web banner that is
 * refreshed on pull-down. A tab change clears the adapter, installs the matching loader
 * (OfficialLoader, PublicLoader or MineLoader) and loads from the start. The activity handles
 * three list commands. onCmdSucc passes a response to the adapter only when its command matches
 * the tab currently shown, so a late reply for a tab the user has left is dropped. onCmd closes
 * the pull indicator after each command.
 */
package me.welrotor.movie.view.party;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TabHost;

import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.evsavo.view.pulltorefresh.PullToRefreshBase;

import me.welrotor.movie.R;
import me.welrotor.movie.app.config.IURL;
import me.welrotor.movie.controller.PartyService;
import me.welrotor.movie.controller.net.ReqGroup;
import me.welrotor.movie.view.party.edit.PartyPubActivity;
import me.welrotor.movie.view.party.list.MineLoader;
import me.welrotor.movie.view.party.list.OfficialLoader;
import me.welrotor.movie.view.party.list.PartyAdapter;
import me.welrotor.movie.view.party.list.PartyList;
import me.welrotor.movie.view.party.list.PublicLoader;
import me.welrotor.movie.view.party.search.PartySearchActivity;
import me.welrotor.movie.view.pub.TabActivity;

public class VPartyActivity extends TabActivity implements TabHost.OnTabChangeListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private PartySwitchTable table;
	private PartyList partyList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PartyService.getInstance().addCmdHandler(this);
		// 初始化视图
		initView();
	}
	
	@SuppressLint("InflateParams")
	private void initView() {
		// table
		table = (PartySwitchTable) LayoutInflater.from(this).inflate(R.layout.party_switch, null);
		// The table's setup, with its setCurrentTab(0), already ran during inflation, before this
		// listener was attached. For that reason the first tab is loaded by the explicit
		// onTabChanged("0") call below.
		table.setOnTabChangedListener(this);
		// 派对列表
		partyList = (PartyList) findViewById(R.id.party_list);
		partyList.setOnRefreshListener(this);
		partyList.getRefreshableView().addHeaderView(table);
		// header
		WebHeader web = (WebHeader) table.findViewById(R.id.party_switch_tab_header);
		web.loadUrl(IURL.WEB_ADBANNER);
		// Tab 加载
		onTabChanged("0");
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
			case R.id.party_publish:
				startActivity(PartyPubActivity.class);
				break;
			case R.id.party_filter:
				int tab = table.getCurrentTab();
				// Tab 1 gets the personal public title, and every other tab, including the
				// own-parties tab 2, falls back to the official title.
				int titleId = (tab == 1) ? R.string.party_tab_personal_public : R.string.party_tab_official;
				startActivity(PartySearchActivity.class, titleId);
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
	public void onTabChanged(String tabId) {
		// An ID other than "0", "1" or "2" leaves the loader null, and that null is what gets
		// passed to the adapter.
		PartyAdapter.PartyLoader loader = null;
		if ("0".equals(tabId)) {
			loader = new OfficialLoader();
		} else if ("1".equals(tabId)) {
			loader = new PublicLoader();
		} else if ("2".equals(tabId)) {
			loader = new MineLoader();
		}
		PartyAdapter adapter = partyList.getPartyAdapter();
		// Clearing first keeps rows from the previous tab from mixing with the new tab's first
		// page.
		adapter.clear();
		adapter.setPartyLoader(loader);
		adapter.loadNew();
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		PartyAdapter adapter = partyList.getPartyAdapter();
		adapter.loadNew();
		WebHeader web = (WebHeader) table.findViewById(R.id.party_switch_tab_header);
		// The banner is looked up again through the table each time rather than kept in a field.
		web.reload();
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		PartyAdapter adapter = partyList.getPartyAdapter();
		adapter.loadMore();
	}
	
	@Override
	public Integer[] getDealCmdID() {
		// Each command ID maps to one tab, and onCmdSucc uses that mapping to filter responses.
		return new Integer[] { IF_LIST_PARTY, IF_PERSONAL_PARTY, IF_MY_PARTY };
	}
	
	@Override
	protected void onCmdSucc(EdReq req, EdResp resp) {
		super.onCmdSucc(req, resp);
		PartySwitchTable table = (PartySwitchTable) findViewById(R.id.party_switch_tab);
		int tabIndex = table.getCurrentTab();
		switch (req.getBipCode()) {
			case IF_LIST_PARTY:
				// For example, if an IF_LIST_PARTY reply arrives while tab 1 is shown, the method
				// returns here and the public rows are left as they are. Commands not listed fall
				// through to the adapter.
				if (tabIndex != 0) return;
				break;
			case IF_PERSONAL_PARTY:
				if (tabIndex != 1) return;
				break;
			case IF_MY_PARTY:
				if (tabIndex != 2) return;
				break;
			default:
				break;
		}
		PartyList partyList = (PartyList) findViewById(R.id.party_list);
		PartyAdapter adp = partyList.getPartyAdapter();
		adp.onPartyListReq(req, resp);
	}
	
	@Override
	public void onCmd(ReqGroup pair) {
		super.onCmd(pair);
		PartyList partyList = (PartyList) findViewById(R.id.party_list);
		// This runs after every command, including dropped replies, so the indicator does not stay
		// open after a tab switch.
		partyList.onRefreshComplete();
	}
}
