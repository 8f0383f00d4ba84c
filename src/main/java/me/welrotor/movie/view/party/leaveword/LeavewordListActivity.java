/*
 * Shows a party's leave-word messages in a pull-to-refresh list, with a message input below it.
 * Sending and server refreshes go through the PartyService singleton, which calls back onCmd for
 * IF_PARTY_LATEST. On each successful response the list tail is rebuilt from local storage after
 * the last shown send time. Pulling down prepends older local messages before the first shown
 * item, while pulling up asks the server for newer ones. The Party passed as start parameter
 * supplies the party id used throughout.
 */
package me.welrotor.movie.view.party.leaveword;

import android.os.Bundle;
import android.widget.ListView;

import com.welrotor.http.constant.IPartyLatestType;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.welrotor.pub.model.bean.vparty.PartyLatest;
import com.evsavo.util.DateTime;
import com.evsavo.util.StringUtil;
import com.evsavo.view.pulltorefresh.PullToRefreshBase;
import com.evsavo.view.pulltorefresh.PullToRefreshListView;

import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.PartyService;
import me.welrotor.movie.controller.net.ICmdHandler;
import me.welrotor.movie.controller.net.ReqGroup;
import me.welrotor.movie.controller.net.ReqPair;
import me.welrotor.movie.model.bean.MessageData;
import me.welrotor.movie.model.bean.Party;
import me.welrotor.movie.model.bean.PartyLatestDB;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.pub.component.message.MessageInput;

public class LeavewordListActivity extends BaseActivity implements ICmdHandler,PullToRefreshBase.OnRefreshListener2<ListView>,IPartyLatestType{

	private PullToRefreshListView pullView;
	private LeavewordAdapter adapter;
	private ListView listView;
	private MessageInput msgInput;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler is registered before any request is fired, so responses to the refresh below
		// reach onCmd; onDestroy removes it again.
		PartyService.getInstance().addCmdHandler(this);
		initView();
		// Calling both handlers directly first fills the list from local history, then asks the
		// server for new messages. The null refreshView argument is not read by either.
		onPullDownToRefresh(null);
		onPullUpToRefresh(null);
	}
	
	private void initView(){
		pullView = (PullToRefreshListView) findViewById(R.id.party_lw_list);
		pullView.setOnRefreshListener(this);
		listView = pullView.getRefreshableView();
		adapter = new LeavewordAdapter(this);
		listView.setAdapter(adapter);
		
		msgInput = (MessageInput) findViewById(R.id.party_lw_input);
		msgInput.setObjData(this.getPartyId(), 5);
		msgInput.initView();
		msgInput.setInputListener(new InputerListener());
	}
	
	class InputerListener extends MessageInput.InputAdapter{

		@Override
		public void onSendMessage(MessageData obj) {
			PartyLatestDB bean = new PartyLatestDB(obj);
			
			Party p = (Party)getStartParam();
			// The type is 0 when the start Party's isSelfSender is true, and 1 otherwise.
			bean.setType(p.isSelfSender() ? 0 : 1);
			bean.setPartyId(p.getPk_id());
			PartyService.getInstance().doAddPartyLatest(bean);
			
		}

		@Override
		public void onKeybordPopup() {
			scrollToLast();
		}
		
	}

	@Override
	public Integer[] getDealCmdID() {
		return new Integer[] { IF_PARTY_LATEST };
	}

	@Override
	public void onCmd(ReqGroup cmdList) {
		if (!StringUtil.isEmpty(cmdList)) {
			for (ReqPair aPair : cmdList) {
				EdReq req = aPair.getRequest();
				EdResp resp = aPair.getResponse();
				switch (req.getBipCode()) {
				case IF_PARTY_LATEST:
					onPartyLatest(req,resp);
					break;
				default:
					break;
				}
			}
		}
	}
	public void onPartyLatest(EdReq req, EdResp resp){
		if (!resp.isSuccess()){
			String desp = resp.getRespDesp();
			// Falls back to a fixed failure text when the server gives no description.
			if(StringUtil.isEmpty(desp)) desp = "发送失败.";
			this.showToastShort(desp);
		} else {
			List<PartyLatest> array = resp.getMessages();
			List<PartyLatestDB> messages = PartyService.getInstance().getPartyLatestArray(array);
			
			if (StringUtil.isEmpty(messages)) return;
			
			
			/*按序插入*/
			for (PartyLatestDB bean : messages){
				if(!bean.isDr()){
					adapter.remove(bean);
				}
			}
			PartyLatestDB last = adapter.getLastData();
			DateTime lastDate = (last == null) ? null : last.getSendTime();
			// With an empty adapter lastDate is null. The query reads this party's local messages
			// behind that time.
			List<PartyLatestDB> msgList = PartyService.getInstance().getLocalPartyLatestBehind(
					lastDate, this.getPartyId(), 1, 0);
			if (!StringUtil.isEmpty(msgList)){
				for(int i=0;i<msgList.size();i++){
					// Walks msgList from its last element to its first, so for [a, b, c] the
					// adapter gets c, b, a appended in that order.
					int index = msgList.size()-1-i;
					adapter.add(msgList.get(index));
				}
				scrollToLast();
			}
		}
	}
	
	/**
	 * 这里是下拉
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		PartyLatestDB first = adapter.getFirstData();
		DateTime firstDate = (first == null) ? null : first.getSendTime();
		
		// Each fetched message is inserted at index 0 in turn, so for [a, b, c] the list ends up
		// starting c, b, a.
		List<PartyLatestDB> msgList = PartyService.getInstance().getLocalPartyLatestBefore(
				firstDate, this.getPartyId(), 1, 0);

		for(int i=0;i<msgList.size();i++){
			adapter.add(0, msgList.get(i));
		}
		
		// The local read returns synchronously, so the pull indicator is cleared right away.
		pullView.onRefreshComplete();
		scrollToFirst();
	}

	/**
	 * 这里是上拉
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// This only starts the server request; new rows arrive later through onPartyLatest, so the
		// indicator is cleared at once.
		PartyService.getInstance().doRefreshPartyLatest(getPartyId());
		pullView.onRefreshComplete();
	}
	
	private Long getPartyId(){
		Party p = (Party) this.getStartParam();
		return p.getPk_id();
	}
	private void scrollToFirst(){
		scrollToIndex(0);
	}
	private void scrollToLast(){
		scrollToIndex(adapter.getCount()-1);
	}
	/**
	 * setSelection jumps immediately, then smoothScrollToPosition animates to the same position.
	 */
	private void scrollToIndex(int index){
		int st = index;
		listView.setSelection(st);
		listView.smoothScrollToPosition(st);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.party_lw_list;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PartyService.getInstance().removeHandler(this);
	}
}
