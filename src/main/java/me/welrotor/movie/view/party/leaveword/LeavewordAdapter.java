/*
 * Binds each leave-word entry to a party_lw_list_item row. It recolors the message text to the
 * gray text color, then hands the sender, the message and the send-time description to the row's
 * UserInfoBar.
 */
package me.welrotor.movie.view.party.leaveword;

import android.content.Context;
import android.view.View;

import com.evsavo.util.StringUtil;
import com.evsavo.view.AbstractListAdapter;

import me.welrotor.movie.R;
import me.welrotor.movie.model.bean.PartyLatestDB;
import me.welrotor.movie.view.pub.component.UserInfoBar;

public class LeavewordAdapter extends AbstractListAdapter<PartyLatestDB> {

	public LeavewordAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getItemViewLayoutId(int position) {
		return R.layout.party_lw_list_item;
	}

	@Override
	public void setItemViewData(int position, PartyLatestDB t, View view) {
		int color = getContext().getResources().getColor(R.color.text_gray);
		String colorStr = StringUtil.intToColor(color);
		// This changes the bean's own message style, so the gray color stays on the item after
		// binding. StringUtil first turns the resource color int into a color string.
		t.getMessageData().getMsgObj().getStyle().setColor(colorStr);
		
		UserInfoBar bar = (UserInfoBar) view.findViewById(R.id.party_lw_list_item_user);
		bar.setUserId(t.getSender());
		bar.setContentHtml(t.getMessageData().getMsgObj());
		bar.setRightLable(t.getSendTime().getDesc());
	}

}
