/*
 * Adapter for the show detail list in which position 0 is the show itself, drawn by a
 * DetailHeader, and every later position is a comment (MessageData). getItemViewType splits rows
 * into these two types, getItemViewLayoutId picks a layout for each, and setItemViewData casts
 * each item to the type its position implies. The show must therefore stay at index 0, and only
 * messages may follow it.
 */
package me.welrotor.movie.view.show.detail;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evsavo.view.AbstractListAdapter;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.controller.VShowService;
import me.welrotor.movie.model.bean.MessageData;
import me.welrotor.movie.model.bean.UserFriend;
import me.welrotor.movie.model.bean.VShow;
import me.welrotor.movie.model.message.VCMsgObj;
import me.welrotor.movie.view.pub.component.HeaderImageView;
import me.welrotor.movie.view.pub.component.HtmlView;

public class EvaAdapter extends AbstractListAdapter<Object>
{
	public EvaAdapter(Context context)
	{
		super(context);
	}

	@Override
	public void setItemViewData(int position, Object obj, View item)
	{
		if (position == 0)
		{
			DetailHeader header = (DetailHeader)item;
			header.setData((VShow)obj);
		}
		else
		{
			//处理消息显示
			MessageData t = (MessageData) obj;
	
			HeaderImageView headerView = (HeaderImageView) item.findViewById(R.id.show_detail_evl_item_header);
			TextView nameView = (TextView) item.findViewById(R.id.show_detail_evl_item_name);
			TextView labelView = (TextView) item.findViewById(R.id.show_detail_evl_item_label);
			HtmlView msgView = (HtmlView)item.findViewById(R.id.show_detail_evl_item_message);
	
			// The avatar is keyed by the sender id. When the sender is unknown, the name stays
			// null and clears the text.
			headerView.setUserKey(t.getSendUser());
	
			String name = null;
			UserFriend user = LoginService.getInstance().getUser(t.getSendUser());
			if (null != user)
			{
				name = user.getDisplayName();
			}
			nameView.setText(name);
			labelView.setText(t.getSendTime().getDesc());
	
			VCMsgObj msg = t.getMsgObj();
			
			// For a reply, the hint string, the replied-to user's name if known, and ": " are put
			// in front of the text, e.g. hint + name + ": " + message.
			if (null != t.getReplyUserId())
			{
				//带有回复机制
				String reply = getContext().getString(R.string.pub_message_reply_hint);
				UserFriend reuser = VShowService.getInstance().getUser(t.getReplyUserId());
				if (null != reuser)
				{
					reply += reuser.getDisplayName();
				}
				reply += ": ";
				
				// The message is rebuilt from its XML into a new object before the prefix is
				// inserted, so the stored message is left unchanged and rebinding the row never
				// adds the prefix twice.
				msg = new VCMsgObj(msg.toXml());
				msg.addText(0, reply);
			}
	
			msgView.setMsgObj(msg);
		}
	}

	@Override
	protected int getItemViewLayoutId(int position)
	{
		int type = this.getItemViewType(position);
		return type == 0 ? R.layout.show_detail_header : R.layout.show_detail_evl_item;
	}

	@Override
	public int getViewTypeCount()
	{
		// Two types keep header rows and comment rows from being recycled into each other.
		return 2;
	}

	@Override
	public int getItemViewType(int position)
	{
		return position == 0 ? 0 : 1;
	}
}
