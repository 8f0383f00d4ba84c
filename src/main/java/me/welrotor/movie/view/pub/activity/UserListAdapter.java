/*
 * Adapter for UserList rows: each row is a UserInfoBar built in code showing the user's data,
 * signature and a right-hand follow button. Tapping the button asks LoginService to follow or
 * unfollow that user; the icon changes only after the owner updates attentionId and refreshes, as
 * UserListActivity does on success.
 */
package me.welrotor.movie.view.pub.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.evsavo.view.BeanListAdapter;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.model.bean.UserFriend;
import me.welrotor.movie.util.ScreenUtil;
import me.welrotor.movie.view.pub.component.UserInfoBar;

@SuppressLint("InflateParams")
public class UserListAdapter extends BeanListAdapter<String, UserFriend>
		implements View.OnClickListener {

	public UserListAdapter(Context context) {
		super(context);
	}

	@Override
	public void setItemViewData(int position, UserFriend t, View item) {

		UserInfoBar bar = (UserInfoBar) item;

		bar.setUserData(t);
		bar.setContentText(t.getSign());

		if (bar.getRightBtn() != null) {
			setRightViewVal(position, t, bar.getRightBtn());
		}
	}

	protected void setRightViewVal(int position, UserFriend t, View item) {
		ImageView att = (ImageView) item;

		UserFriend userData = this.getItem(position);

		// The user's own row hides the button; INVISIBLE keeps its space in the row.
		if (userData.isSelf()) {
			att.setVisibility(View.INVISIBLE);
		} else {
			att.setVisibility(View.VISIBLE);

			// The icon reflects isAttention.
			att.setImageResource(userData.isAttention() ? R.drawable.pub_user_unlike
					: R.drawable.pub_user_like);
			// The row position stored here is what onClick reads back to find the user.
			att.setTag(position);
		}
	}

	@Override
	protected View createView(int position) {
		UserInfoBar bar = new UserInfoBar(this.getContext());
		bar.setContentViewSingleLine(true);

		bar.setRightBtn(createRightView(position));
		return bar;
	}

	protected View createRightView(int position) {
		ImageView deal = new ImageView(this.getContext());
		// Pads 5 dp on every side of the icon.
		int pd = ScreenUtil.Dp.get(5).px();
		deal.setOnClickListener(this);
		deal.setPadding(pd, pd, pd, pd);
		return deal;
	}

	@Override
	public void onClick(View v) {
		// The tag is the position set in setRightViewVal; the user is looked up again at click
		// time.
		int pos = (Integer) v.getTag();
		UserFriend userData = getItem(pos);
		if (userData.isAttention()) {
			LoginService.getInstance().doCancelAttentionUser(
					userData.getUserLongId());
		} else {
			LoginService.getInstance().doAttentionUser(
					userData.getUserLongId(), userData.getDisplayName());
		}
	}
}
