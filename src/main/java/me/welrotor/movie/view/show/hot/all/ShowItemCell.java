/*
 * VShowCell variant that fills its user bar with the show's poster, looked up in VShowService by
 * user id, and shows the description of the submit date.
 */
package me.welrotor.movie.view.show.hot.all;

import android.content.Context;
import android.util.AttributeSet;

import me.welrotor.movie.controller.VShowService;
import me.welrotor.movie.model.bean.UserFriend;
import me.welrotor.movie.view.show.VShowCell;

public class ShowItemCell extends VShowCell {

	public ShowItemCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ShowItemCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShowItemCell(Context context) {
		super(context);
	}

	@Override
	protected void setUserView() {
		// Nothing is filled when the layout has no user bar.
		if (userBar != null) {
			UserFriend user = VShowService.getInstance().getUser(vshowData.getUser_id());
			userBar.setUserData(user, false);
			// When there is no separate time view, the date goes into the user bar's right label.
			if (timeView == null) {
				userBar.setRightLable(vshowData.getSubmit_date().getDesc());
			}
			else {
				timeView.setText(vshowData.getSubmit_date().getDesc());
			}
		}
	}
}
