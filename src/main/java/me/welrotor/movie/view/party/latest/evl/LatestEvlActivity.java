/*
 * Shows one party post, passed in as the start parameter, with its pictures and text in a list
 * header. Below it are the comments on the post and an input box for sending a comment or a reply.
 * Comments already stored locally go straight into the adapter, while a pull up asks the server
 * for fresh ones. The server's answer returns through onCmdSucc as IF_LIST_EVALUATE, and
 * onEvaluateList then appends the rows newer than the last one. The currentReply field links three
 * things: tapping another user's comment, the input hint, and the reply target put on the next
 * sent message.
 */
package me.welrotor.movie.view.party.latest.evl;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welrotor.http.constant.IPartyLatestType;
import com.welrotor.pub.model.bean.evaluate.EvaluateInfo;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.evsavo.util.DateTime;
import com.evsavo.util.L;
import com.evsavo.util.StringUtil;
import com.evsavo.view.pulltorefresh.PullToRefreshBase;
import com.evsavo.view.pulltorefresh.PullToRefreshListView;

import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.PartyService;
import me.welrotor.movie.controller.VShowService;
import me.welrotor.movie.model.bean.ImageData;
import me.welrotor.movie.model.bean.MessageData;
import me.welrotor.movie.model.bean.PartyLatestDB;
import me.welrotor.movie.model.bean.UserFriend;
import me.welrotor.movie.model.message.VCMsgObj;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.pub.component.HtmlView;
import me.welrotor.movie.view.pub.component.PageImageView;
import me.welrotor.movie.view.pub.component.message.MessageInput;

@SuppressLint("InflateParams")
public class LatestEvlActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,IPartyLatestType,AdapterView.OnItemClickListener
{
	
	private LatestEvlAdapter	adapter;
	
	private PullToRefreshListView pullView;
	
	private ListView listView;
	
	private MessageInput msgInput;
	
	/**
	 * User that the next sent comment replies to; null means a plain comment. It is set only
	 * through setReplyUser and is read when a message is sent.
	 */
	private Long currentReply;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registers before any request is issued, so the server answer to the pull-up request
		// below can reach onCmdSucc.
		PartyService.getInstance().addCmdHandler(this);
		initView();
		// Both refresh handlers ignore their argument, so null is passed to run the first local
		// load and the first server request.
		onPullDownToRefresh(null);
		onPullUpToRefresh(null);
	}

	private void initView()
	{
		// The start parameter must be the PartyLatestDB of the post; getLatestId reads it again
		// the same way.
		PartyLatestDB latest = (PartyLatestDB)getStartParam();
		
		String[] picAry = latest.getPicAry();
		View header = LayoutInflater.from(this)
				.inflate(R.layout.party_latest_evl_header, null);
		
		// The picture pane is made visible only when the post has pictures; otherwise it keeps the
		// visibility set in the layout.
		if(!L.isEmpty(picAry))
		{
			header.findViewById(R.id.party_latest_evl_pic_pan)
					.setVisibility(View.VISIBLE);
			
			PageImageView imgGroup = (PageImageView)header
					.findViewById(R.id.party_latest_evl_pic);
			imgGroup.setData(ImageData.makeList(picAry));
		}
		
		HtmlView titleView = (HtmlView)header
				.findViewById(R.id.party_latest_evl_title);
		
		VCMsgObj msg = new VCMsgObj(latest.getContent());
		
		titleView.setMsgObj(msg);
		
		pullView = (PullToRefreshListView)findViewById(R.id.party_latest_evl_list);
		pullView.setOnRefreshListener(this);
		
		listView = pullView.getRefreshableView();
		listView.setOnItemClickListener(this);
		
		// A long press on any row goes to onCreateContextMenu, which offers delete only on the
		// user's own comments.
		registerForContextMenu(listView);
		
		adapter = new LatestEvlAdapter(this);
		// The header is added before setAdapter, so the list wraps the adapter and click and menu
		// positions count the header as position 0. That is why those handlers read items through
		// listView.getAdapter() rather than adapter.
		listView.addHeaderView(header);
		listView.setAdapter(adapter);

		msgInput = (MessageInput)findViewById(R.id.party_latest_evl_input);
		
		// Ties sent messages to this post; the same second value is also passed to
		// doRefreshEvaluate.
		msgInput.setObjData(getLatestId(),6);
		msgInput.initView();
		msgInput.setInputListener(new InputerListener());
		
		pullView.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
		{
			
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom)
			{
				// Scrolls to the newest comment whenever the list's bottom edge moves, so the last
				// row stays in view when the list's height changes.
				if(bottom!=oldBottom)
				{
					scrollToLast();
				}
			}
		});
		
	}


	@Override
	public Integer[] getDealCmdID()
	{
		// Only IF_LIST_EVALUATE answers are routed to this activity's onCmdSucc.
		return new Integer[]
		{ IF_LIST_EVALUATE };
	}

	@Override
	protected void onCmdSucc(EdReq req, EdResp resp)
	{
		super.onCmdSucc(req, resp);
		
		switch(req.getBipCode())
		{
			case IF_LIST_EVALUATE:
				onEvaluateList(req, resp);
				break;
			default:
				break;
		}
	}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo)
	{

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;

		int pos = info.position;

		MessageData data = (MessageData)listView.getAdapter().getItem(pos);

		// the list header has no message data
		if(data!=null && data.isSelfMsg())
		{
			this.getMenuInflater()
					.inflate(R.menu.party_latest_evl_context, menu);
		}

	}
	
	
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case R.id.party_latest_evl_delete:
			{
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
				
				// The header position cannot reach here, because the menu is inflated only for
				// rows that hold the user's own message.
				int pos = info.position;
				
				MessageData data = (MessageData)listView.getAdapter().getItem(pos);
				
				// Only sends the delete request; the list itself is not changed here.
				PartyService.getInstance().doDelEvaluate(data.getPk_id(),
						data.getObjId(), data.getObjType());
			}
				return true;
		}
		return super.onContextItemSelected(item);
	}

	
	public void onEvaluateList(EdReq req,EdResp resp)
	{
		if(!resp.isSuccess())
		{
			String desp = resp.getRespDesp();
			
			if(StringUtil.isEmpty(desp))
			{
				// When the server gives no description, the built-in text is shown instead.
				desp = "发送失败.";
			}
			showToastShort(desp);
		}
		else
		{
			
			List<EvaluateInfo> array = resp.getMessages();
			
			if(!StringUtil.isEmpty(array))
			{
				for(EvaluateInfo bean:array)
				{
					// For each returned entry whose isDr flag is false, a probe MessageData
					// holding only its pk_id is passed to remove. Which row goes therefore depends
					// on how MessageData is compared.
					if(!bean.isDr())
					{
						MessageData msg = new MessageData();
						msg.setPk_id(bean.getPk_id());
						
						adapter.remove(msg);
					}
				}
				
				MessageData last = adapter.getLastData();
				
				DateTime time = (last==null?null:last.getSendTime());
				
				// New rows are read from the local store, not from the response. The query takes
				// up to 10 messages sent after the last row's time, with a null time when the list
				// is empty.
				List<MessageData> msgList = PartyService.getInstance()
						.getEvaluateAfterDateDesc(getLatestId(), time, 10);
				
				if(!StringUtil.isEmpty(msgList))
				{
					// the list comes newest first, append oldest first
					for(int i=0;i<msgList.size();i++)
					{
						// With three messages returned as [c, b, a], i = 0, 1, 2 gives indexes 2,
						// 1, 0, so a, b and c are appended in that order.
						int index = msgList.size() - i - 1;
						
						adapter.add(msgList.get(index));
					}
					scrollToLast();
				}
			}
		}
	}
	
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		MessageData latest = adapter.getFirstData();
		
		DateTime time = (latest==null?null:latest.getSendTime());
		
		// Loads earlier comments from the local store, before the first row's send time (null when
		// the list is empty). Each one is inserted at position 0, so a returned [x, y] ends with y
		// above x.
		List<MessageData> msgList = PartyService.getInstance()
				.getEvaluateBeforeDate(getLatestId(), time);
		
		for (int i=0;i<msgList.size();i++)
		{
			adapter.add(0, msgList.get(i));
		}
		
		pullView.onRefreshComplete();
		scrollToFirst();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// Only sends the server request; the spinner stops at once, and the new rows arrive later
		// in onEvaluateList.
		PartyService.getInstance().doRefreshEvaluate(getLatestId(),
				6);
		pullView.onRefreshComplete();
	}

	class InputerListener extends MessageInput.InputAdapter
	{

		@Override
		public void onSendMessage(MessageData obj)
		{
			// currentReply stays set after sending; it is cleared by setReplyUser(null) in the
			// touch handler or replaced by tapping another comment.
			obj.setReplyUserId(currentReply);
			PartyService.getInstance().doSendEvaluate(obj);
		}
		

	}
	
	private Long getLatestId()
	{
		PartyLatestDB latest = (PartyLatestDB)getStartParam();
		return latest.getPk_id();
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.party_latest_evl;
	}
	
	private void scrollToFirst()
	{
		scrollToIndex(0);
	}
	
	private void scrollToLast()
	{
		
		// getCount includes the header, so with no comments the index is 0, which is the header
		// itself.
		scrollToIndex(listView.getCount()-1);
	}
	
	private void scrollToIndex(int index)
	{

		// setSelection jumps to the row at once, and smoothScrollToPosition then scrolls toward it
		// with animation.
		listView.setSelection(index);
		listView.smoothScrollToPosition(index);
	}
	
	private void setReplyUser(Long uid)
	{
		// Any typed text is discarded whenever the reply target changes.
		msgInput.setText(null);
		currentReply = uid;
		
		if(uid!=null)
		{
			// The hint is the reply string resource, then the user's display name when it is
			// known, then ": ". For an unknown user only the resource text and ": " remain.
			String reply = getString(R.string.pub_message_reply_hint);
			
			UserFriend user = VShowService.getInstance().getUser(currentReply);
			
			if(user!=null)
			{
				reply+= user.getDisplayName();
			}
			
			reply+= ": ";
			
			msgInput.setHint(reply);
		}
		else
		{
			msgInput.setHint(R.string.pub_message_input_hint);
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		int pos = position;
		
		MessageData item = (MessageData)listView.getAdapter().getItem(pos);
		
		// the list header has no message data
		if(item!=null && !item.isSelfMsg())
		{
			setReplyUser(item.getSendUser());
			// Tapping one's own comment or the header does nothing; a tap on another user's
			// comment targets that user and opens the keyboard on the input.
			showKey(msgInput.getEditText());
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Only the start of a touch is checked; moves and releases pass through unchanged.
		if(ev.getAction()!=MotionEvent.ACTION_DOWN)
		{
			return super.dispatchTouchEvent(ev);
		}
		
		int[] location = new  int[2];
		// getLocationOnScreen and getRawX/getRawY are both in screen coordinates, so the input's
		// bounds can be compared with the touch directly.
		msgInput.getLocationOnScreen(location);
		
		Rect rect = new Rect(location[0],
				location[1], location[0]+msgInput.getWidth(),
				location[1]+msgInput.getHeight());
		
		if(rect.contains((int)ev.getRawX(), (int)ev.getRawY()))
		{
			return super.dispatchTouchEvent(ev);
		}
		
		// If closeKey reports true, the reply target is cleared and the touch is consumed, so the
		// same tap does not also hit a list row. Otherwise the touch is delivered as usual.
		if(msgInput.closeKey())
		{
			setReplyUser(null);
			return true;
		}
		
		return super.dispatchTouchEvent(ev);
	}

}
