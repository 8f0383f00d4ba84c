/*
 * Binds each comment row: an avatar and name from the sender id, a relative time label, and the
 * message body. When the comment is a reply, the body starts with a reply marker naming the user
 * replied to. The sender's name comes from LoginService, while the name of the user replied to
 * comes from VShowService.
 */
package me.welrotor.movie.view.party.latest.evl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evsavo.view.AbstractListAdapter;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.controller.VShowService;
import me.welrotor.movie.model.bean.MessageData;
import me.welrotor.movie.model.bean.UserFriend;
import me.welrotor.movie.model.message.VCMsgObj;
import me.welrotor.movie.view.pub.component.HeaderImageView;
import me.welrotor.movie.view.pub.component.HtmlView;

public class LatestEvlAdapter extends AbstractListAdapter<MessageData>
{
	
	public LatestEvlAdapter(Context context)
	{
		super(context);
	}
	
	@Override
	protected int getItemViewLayoutId(int position)
	{
		return  R.layout.party_latest_evl_item;
	}

	@Override
	public void setItemViewData(int position, MessageData t, View item)
	{
		HeaderImageView headerView = (HeaderImageView)item.
				findViewById(R.id.party_latest_evl_item_header);
		
		TextView nameView = (TextView)item.
				findViewById(R.id.party_latest_evl_item_name);
		
		TextView labelView = (TextView)item.
				findViewById(R.id.party_latest_evl_item_label);
		
		HtmlView msgView = (HtmlView)item.
				findViewById(R.id.party_latest_evl_item_message);
		
		headerView.setUserKey(t.getSendUser());
		
		String name = null;
		
		UserFriend user = LoginService.getInstance()
				.getUser(t.getSendUser());
		
		if(user!=null)
		{
			name = user.getDisplayName();
		}
		
		// name stays null when the sender is unknown, which leaves the name view blank.
		nameView.setText(name);
		// Every bound message needs a send time, since its description is read without a null
		// check.
		labelView.setText(t.getSendTime().getDesc());
		
		VCMsgObj msg = t.getMsgObj();
		
		if(t.getReplyUserId()!=null)
		{
			String reply = getContext().getString(R.string.pub_message_reply_hint);
			
			UserFriend reuser = VShowService.getInstance().getUser(t.getReplyUserId());
			
			if(reuser!=null)
			{
				reply+= reuser.getDisplayName();
			}
			
			reply+= ": ";
			
			// The prefix is added to a new object rebuilt from the message's XML, so the object
			// returned by getMsgObj is not changed. For a reply to a user shown as X, the body
			// starts with the reply string followed by "X: ".
			msg = new VCMsgObj(msg.toXml());
			msg.addText(0, reply);
		}

		msgView.setMsgObj(msg);
		
	}

}
