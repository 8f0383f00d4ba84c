/*
 * Friend list shown on the user home screen that uses UserHomeFriend's loading and display
 * unchanged. It only supplies an attention loader for the userId that the home screen sets before
 * reloading.
 */
package me.welrotor.movie.view.pub.activity.user;

import android.content.Context;
import android.util.AttributeSet;

import com.evsavo.view.pulltorefresh.PullToRefreshBase;

import me.welrotor.movie.view.pub.component.FriendLoader;

public class UserHomeAttection extends UserHomeFriend {

    public UserHomeAttection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserHomeAttection(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style) {
        super(context, mode, style);
    }

    public UserHomeAttection(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
    }

    public UserHomeAttection(Context context) {
        super(context);
    }

    @Override
    protected FriendLoader getUserLoader() {
        return new FriendLoader.AttentionLoader(userId);
    }

}
