/*
 * A UserHomeFriend grid that lists the fans of userId; the constructors only pass through to the
 * parent.
 */
package me.welrotor.movie.view.pub.activity.user;

import android.content.Context;
import android.util.AttributeSet;

import me.welrotor.movie.view.pub.component.FriendLoader;

public class UserHomeFans extends UserHomeFriend {

    public UserHomeFans(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UserHomeFans(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	public UserHomeFans(Context context, Mode mode) {
		super(context, mode);
	}

	public UserHomeFans(Context context) {
		super(context);
	}

    /**
     * The parent calls this from onFinishInflate, usually before setUserId, so the id reaches the
     * loader later through setUserId.
     */
    @Override
    protected FriendLoader getUserLoader() {
        return new FriendLoader.FansLoader(userId);
    }

}
