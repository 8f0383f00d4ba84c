/*
 * Shows one show's detail page with its comment thread and a message input for posting comments or
 * replies. onCreate must set the show first, because every later step reads its id. It then wires
 * the list and input, asks the server for comments, loads older ones from the service, and
 * requests the show's latest data and a visit record. Server answers come back through onCmdSucc,
 * and comment-list answers flow into onEvaluateList. Tapping another user's comment stores that
 * user in currentReply, which the next sent message carries. Tapping outside the input while the
 * keyboard is open clears it again.
 */
package me.welrotor.movie.view.show.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welrotor.pub.model.bean.evaluate.EvaluateInfo;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.welrotor.pub.model.bean.vshow.VShowInfo;
import com.evsavo.util.StringUtil;
import com.evsavo.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.app.config.ISchema;
import me.welrotor.movie.controller.VShowService;
import me.welrotor.movie.model.bean.MessageData;
import me.welrotor.movie.model.bean.UserFriend;
import me.welrotor.movie.model.bean.VShow;
import me.welrotor.movie.view.chat.detail.ChatDetailFactory;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.pub.component.FrescoUtil;
import me.welrotor.movie.view.pub.component.ShareToDialog;
import me.welrotor.movie.view.pub.component.message.MessageInput;
import me.welrotor.movie.view.util.ShareData;

@SuppressLint("InflateParams")
public class ShowDetailActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	private VShow show;
	private MessageInput input;
	private ShareToDialog shareTo;
	private EvaList commentList;
	/**
	 * Id of the user being replied to, or null for a plain comment; set only through setReplyUser
	 * and read when a message is sent.
	 */
	private Long currentReply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.show = (VShow) getStartParam();
		VShowService.getInstance().addCmdHandler(this);
		// initData must run before the two refresh calls below, since both read commentList.
		initData();
		// Passing null is allowed because neither refresh handler reads its argument.
		onPullDownToRefresh(null);
		onPullUpToRefresh(null);
		VShowService.getInstance().doGetVShowById(show.getPk_id());
		VShowService.getInstance().doVisitShow(show.getPk_id());
	}

	private void initData() {
		this.commentList = (EvaList) findViewById(R.id.show_detail_message_list);
		commentList.initView(show);
		commentList.setOnRefreshListener(this);
		commentList.setOnItemClickListener(this);
		registerForContextMenu(commentList.getRefreshableView());
		this.input = (MessageInput) findViewById(R.id.show_detail_message_input);
		// The 3 is the same object type passed to doRefreshEvaluate, so sent and fetched comments
		// belong to the same kind of object.
		input.setObjData(show.getPk_id(), 3);
		input.initView();
		input.setInputListener(new InputerListener());
	}

	@Override
	public int getOptionsMenuId() {
		return R.menu.show_detail;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// 是否可以删除
		boolean isSelf = getCurrentUserId().equals(show.getUser_id());
		menu.findItem(R.id.show_detail_delete).setVisible(isSelf);
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// Turns the ListView position into an adapter index by removing header rows.
		int pos = info.position
				- commentList.getRefreshableView().getHeaderViewsCount();
		// Index 0 never gets a menu, and only comments the user wrote get the delete entry.
		if (pos >= 1) {
			MessageData data = (MessageData) commentList.getAdapter().getItem(
					pos);
			if (data.isSelfMsg()) {
				getMenuInflater().inflate(R.menu.show_evl_context, menu);
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.show_evl_delete: {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			// Uses the same header offset as onCreateContextMenu, so the index matches the row
			// that opened the menu.
			int pos = info.position
					- commentList.getRefreshableView().getHeaderViewsCount();
			MessageData data = (MessageData) commentList.getAdapter().getItem(
					pos);
			VShowService.getInstance().doDelEvaluate(data.getPk_id(),
					data.getObjId(), data.getObjType());
		}
			break;
		default:
			result = super.onContextItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if (item.getItemId() == R.id.show_detail_share) {
			Uri picUri = FrescoUtil.getImageUrl(show.getCoverPic(), 4);
			ShareData data = new ShareData();
			data.title = show.getTitle();
			data.imageUrl = picUri.toString();
			data.url = ISchema.WEB_MODEL_VSHOW + show.getPk_id();
			data.desc = getString(R.string.share_desc);
			// Kept in a field so that onActivityResult can hand share authorization results back
			// to the dialog.
			shareTo = new ShareToDialog(this, data, true);
			shareTo.show(getFragmentManager());
		} else if (item.getItemId() == R.id.show_detail_chat) {
			ChatDetailFactory.createChatViewByUser(this, show.getUser_id());
		} else if (item.getItemId() == R.id.show_detail_delete) {
			VShowService.getInstance().doDeleteVshow(show);
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (shareTo != null) {
			shareTo.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.show_detail;
	}

	@Override
	protected void onCmdSucc(EdReq req, EdResp resp) {
		super.onCmdSucc(req, resp);
		switch (req.getBipCode()) {
		case IF_DEL_VSHOW: {
			VShowInfo vshow = (VShowInfo) req.getReqMesssage();
			// Compares against the request that was sent, so a deletion started from this page
			// closes it only when it was this show.
			if (vshow.getPk_id().equals(show.getPk_id())) {
				finish();
			}
		}
			break;
		case IF_ONE_VSHOW: {
			VShowInfo info = (VShowInfo) resp.getRespMesssage();
			if (info.getPk_id().equals(show.getPk_id())) {
				// Copies the fresh values into the existing show object, which the list already
				// holds, so notifying the adapter is enough to redraw it.
				info.copyTo(show);
				commentList.getWrappedAdapter().notifyDataSetChanged();
			}
		}
			break;
		case IF_LIST_EVALUATE:
			// Stops the pull indicator started by onPullDownToRefresh before the list contents
			// change.
			commentList.onRefreshComplete();
			onEvaluateList(req, resp);
			break;
		default:
			break;
		}
	}

	private void onEvaluateList(EdReq req, EdResp resp) {
		List<EvaluateInfo> message = resp.getRespMesssageList();
		// An empty or missing response leaves the list untouched, and no newer cached comments are
		// added.
		if (!StringUtil.isEmpty(message)) {
			List<Long> delList = new ArrayList<Long>();
			for (EvaluateInfo bean : message) {
				// Collects the ids of entries whose isDr() is false; those rows are then removed
				// from the list.
				if (!bean.isDr()) {
					delList.add(bean.getPk_id());
				}
			}
			commentList.delMessageById(delList.toArray(new Long[0]));
			// 获取新的评论
			List<MessageData> newData = VShowService.getInstance()
					.getEvaluateAfterDate(show.getPk_id(),
							commentList.getFirstMsg());
			if (!StringUtil.isEmpty(newData)) {
				// Newer comments go in at the top, after the first shown message; addLastMessage
				// in onPullUpToRefresh handles the older end.
				commentList.addMessage(newData, true);
			}
		}
	}

	@Override
	public Integer[] getDealCmdID() {
		// Only these three commands are passed to onCmdSucc.
		return new Integer[] { IF_LIST_EVALUATE, IF_DEL_VSHOW, IF_ONE_VSHOW };
	}

	/**
	 * 下部刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Only sends the request; the list is updated later, when IF_LIST_EVALUATE reaches
		// onCmdSucc.
		VShowService.getInstance().doRefreshEvaluate(show.getPk_id(), 3);
	}

	/**
	 * 上部刷新
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Completes at once because the older comments are read from the service directly, with no
		// request to wait for.
		commentList.onRefreshComplete();
		List<MessageData> ary = VShowService.getInstance()
				.getEvaluateBeforeDate(show.getPk_id(),
						commentList.getLastMsg());
		if (!StringUtil.isEmpty(ary)) {
			commentList.addLastMessage(ary);
		}
	}

	class InputerListener extends MessageInput.InputAdapter {

		@Override
		public void onSendMessage(MessageData data) {
			// Attaches the reply target, or null for a plain comment, before handing the message
			// to the service.
			data.setReplyUserId(currentReply);
			VShowService.getInstance().doSendEvaluate(data);
		}

	}

	private void setReplyUser(Long uid) {
		// Clears any text the user has typed whenever the reply target changes.
		this.input.setText(null);
		this.currentReply = uid;
		if (uid != null) {
			String reply = getString(R.string.pub_message_reply_hint);
			UserFriend user = VShowService.getInstance().getUser(currentReply);
			if (user != null) {
				// If the user is not known, the hint is just the reply prefix followed by ": ".
				reply += user.getDisplayName();
			}
			reply += ": ";
			this.input.setHint(reply);
		} else {
			this.input.setHint(R.string.pub_message_input_hint);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Raw positions 0 and 1 are ignored before the header offset is removed. With one header,
		// position 2 becomes adapter index 1.
		if (position > 1) {
			int pos = position
					- commentList.getRefreshableView().getHeaderViewsCount();
			MessageData item = (MessageData) commentList.getAdapter().getItem(
					pos);
			// Tapping one's own comment does nothing; tapping someone else's sets them as the
			// reply target and opens the keyboard.
			if (!item.isSelfMsg()) {
				setReplyUser(item.getSendUser());
				showKey(input.getEditText());
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = true;
		// Only the start of a touch is checked; every other event is passed on unchanged.
		if (ev.getAction() != MotionEvent.ACTION_DOWN) {
			result = super.dispatchTouchEvent(ev);
		} else {
			// 判断点击位置是否在编辑框区域中
			int[] location = new int[2];
			input.getLocationOnScreen(location);
			// Rect.contains counts left and top as inside but right and bottom as outside. For
			// example, an input at (0,1700) that is 1080 by 120 covers x 0 to 1079 and y 1700 to
			// 1819.
			Rect rect = new Rect(location[0], location[1], location[0]
					+ input.getWidth(), location[1] + input.getHeight());
			if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
				result = super.dispatchTouchEvent(ev);
			} else if (input.closeKey()) {
				this.setReplyUser(null);
			} else {
				result = super.dispatchTouchEvent(ev);
			}
		}
		return result;
	}

}
