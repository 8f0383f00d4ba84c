/*
 * Shows the local chat groups as a pull-to-refresh list that follows ChatService. initData
 * rebuilds the whole list from the service on resume, after a delete, and after a handled command
 * succeeds; a pull only asks the service to refresh, and onCmd stops the spinner. Tapping a group
 * opens its chat, a long press can delete it, and the add menu picks fans whose ids open a chat
 * when the picker returns.
 */
package me.welrotor.movie.view.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsavo.util.DateTime;
import com.evsavo.util.L;
import com.evsavo.util.StringUtil;
import com.evsavo.view.AbstractListAdapter;
import com.evsavo.view.BadgeView;
import com.evsavo.view.pulltorefresh.PullToRefreshBase;
import com.evsavo.view.pulltorefresh.PullToRefreshListView;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.ChatService;
import me.welrotor.movie.controller.net.ReqGroup;
import me.welrotor.movie.model.bean.ChatGroup;
import me.welrotor.movie.model.bean.ChatMessage;
import me.welrotor.movie.view.chat.detail.ChatDetailFactory;
import me.welrotor.movie.view.pub.TabActivity;
import me.welrotor.movie.view.pub.activity.UserPickerActivity;
import me.welrotor.movie.view.pub.component.FrescoUtil;
import me.welrotor.movie.view.pub.component.FriendLoader;
import me.welrotor.movie.view.pub.component.HeaderImageView;

/**
 * 聊天列表（主界面页签）
 */
public class VChatActivity extends TabActivity implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	private ChatListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ChatService.getInstance().addCmdHandler(this);

		PullToRefreshListView list = getList();
		adapter = new ChatListAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		list.setOnRefreshListener(this);
		// The context menu is registered on the inner ListView, and onContextItemSelected reads
		// positions back from that same view through getRefreshableView.
		registerForContextMenu(list.getRefreshableView());
	}

	private PullToRefreshListView getList() {
		return (PullToRefreshListView) findViewById(R.id.chat_list);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从聊天界面返回时刷新未读数和最后一条消息
		initData();
	}

	/**
	 * 读取本地群组，置顶的在前，其余按最后消息时间倒序
	 */
	private void initData() {
		ChatService service = ChatService.getInstance();
		Map<Long, Integer> unread = service.getUnreadMsgCntByGroup();
		Map<Long, Integer> atMe = service.getUnreadAtMeMsgCntByGroup();
		List<ChatGroup> top = new ArrayList<ChatGroup>();
		List<ChatGroup> other = new ArrayList<ChatGroup>();
		// Each partition keeps the order the service returns, and top is placed before other, so
		// pinned groups lead. A group missing from unread gets a null badge, and the at label
		// depends only on whether its id is a key in atMe.
		for (ChatGroup group : service.getLocalChatListBefore(null)) {
			Integer cnt = unread.get(group.getPk_id());
			group.setBadge(cnt == null ? null : cnt.toString());
			group.setAtBadge(atMe.containsKey(group.getPk_id()) ? getString(R.string.chat_at) : null);
			(group.getTop() ? top : other).add(group);
		}
		top.addAll(other);
		adapter.setData(top);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// This only starts the refresh; onRefreshComplete runs later in onCmd, so the spinner
		// stays until a command reply arrives.
		ChatService.getInstance().doRefreshMessage();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChatGroup group = (ChatGroup) parent.getItemAtPosition(position);
		ChatDetailFactory.createChatViewByGroup(this, group.getPk_id());
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		getMenuInflater().inflate(R.menu.chat_list_context, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.chat_list_del) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			ChatGroup group = (ChatGroup) getList().getRefreshableView().getItemAtPosition(info.position);
			// initData rebuilds the list right away instead of waiting for the next onResume.
			ChatService.getInstance().deleteChatGroup(group.getPk_id());
			initData();
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.chat_add) {
			// 选择粉丝发起聊天
			UserPickerActivity.PickerParam param = new UserPickerActivity.PickerParam();
			param.loader = new FriendLoader.FansLoader();
			// onActivityResult checks for this same request code, so both must use
			// R.integer.req_select_user.
			startActivityForResult(UserPickerActivity.class, getInt(R.integer.req_select_user), param);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == getInt(R.integer.req_select_user)) {
			// The picked ids arrive as a HashSet, so their order is not kept; they are passed on
			// as a Long array.
			HashSet<Long> set = getResultParam(data);
			if (!L.isEmpty(set)) {
				ChatDetailFactory.createChatViewByUser(this, set.toArray(new Long[0]));
			}
		}
	}

	@Override
	public Integer[] getDealCmdID() {
		// Lists the seven command ids this activity declares; after one of them succeeds,
		// onCmdSucc rebuilds the list from local data.
		return new Integer[]{IF_LIST_MSG, IF_GET_GROUP, IF_ADD_GROUP, IF_ADD_GROUP_MEM, IF_DEL_GROUP_MEM, IF_RELATION_GROUP, IF_JOIN_PARTY_GROUP};
	}

	@Override
	protected void onCmdSucc(EdReq req, EdResp resp) {
		super.onCmdSucc(req, resp);
		initData();
	}

	@Override
	public void onCmd(ReqGroup pair) {
		super.onCmd(pair);
		// This runs for every command passed to onCmd, not only for refreshes, so any reply ends
		// the pull spinner.
		getList().onRefreshComplete();
	}

	@Override
	public int getLayoutId() {
		return R.layout.chat;
	}

	@Override
	public int getOptionsMenuId() {
		return R.menu.chat;
	}

	class ChatListAdapter extends AbstractListAdapter<ChatGroup> {

		public ChatListAdapter(Context context) {
			super(context);
		}

		@Override
		protected int getItemViewLayoutId(int position) {
			return R.layout.chat_list_cell;
		}

		@Override
		public void setItemViewData(int position, ChatGroup group, View item) {
			HeaderImageView head = (HeaderImageView) item.findViewById(R.id.chat_list_cell_head);
			// 群组图标是图片，否则是成员ID（头像）
			if (StringUtil.isEmpty(group.getGroupIcon())) {
				head.setImageCacheKey(group.getDisplayIcon());
			} else {
				head.setImageURI(FrescoUtil.getImageUrl(group.getGroupIcon(), head.getLoadLevel()), null);
			}
			BadgeView.makeBadge((ViewGroup) item.findViewById(R.id.chat_list_cell_head_pan), group.getBadge());

			((TextView) item.findViewById(R.id.chat_list_cell_name)).setText(group.getDisplayName());
			ChatMessage last = group.getLastMessage();
			((TextView) item.findViewById(R.id.chat_list_cell_message)).setText(last == null ? null : last.getMsgObj().toString());
			DateTime time = group.getLastTime();
			((TextView) item.findViewById(R.id.chat_list_cell_lable)).setText(time == null ? null : time.getDesc());

			TextView at = (TextView) item.findViewById(R.id.chat_list_cell_at);
			at.setText(group.getAtBadge());
			// GONE, unlike INVISIBLE, leaves no space for the label when there is no mention.
			at.setVisibility(group.getAtBadge() == null ? View.GONE : View.VISIBLE);
		}
	}
}
