/*
 * Colors a user mention with the app's style color and keeps the user's id, so a mention can be
 * told apart inside styled text; toString gives the mention text itself.
 */
package me.welrotor.movie.model.message;

import android.text.style.ForegroundColorSpan;

import me.welrotor.movie.R;
import me.welrotor.movie.app.WelroTorApp;

/**
 * @用户 SPAN，文本为 "@昵称 "
 *
 */
public class AtSpan extends ForegroundColorSpan
{
	private Long id;
	private String name;

	public AtSpan(Long userId, String displayName) {
		super(WelroTorApp.getWelroTorApp().getResources().getColor(R.color.sys_style));
		id = userId;
		name = displayName;
	}

	public Long getId() {
		return id;
	}

	@Override
	public String toString() {
		return "@" + name + " ";
	}
}
