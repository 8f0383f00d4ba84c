/*
 * Drives the slide-out menu: it shows the signed-in user's background, avatar, name and level, and
 * opens a screen for each tapped menu entry. initMenu must be called once the child views exist.
 * It wires the click listeners, fills the header from the user cached in LoginService, and
 * registers this view as a command handler. From then on, onCmd refills the header whenever a
 * watched user command succeeds. Clicks are turned into an activity class plus an optional
 * parameter, then launched through the hosting BaseActivity.
 */
package me.welrotor.movie.view.slid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsavo.util.L;

import java.io.Serializable;

import me.welrotor.movie.R;
import me.welrotor.movie.app.config.IURL;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.controller.net.ICmdHandler;
import me.welrotor.movie.controller.net.ReqGroup;
import me.welrotor.movie.model.bean.FriendId;
import me.welrotor.movie.model.bean.UserFriend;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.pub.activity.WebActivity;
import me.welrotor.movie.view.pub.activity.user.UserHomeActivity;
import me.welrotor.movie.view.pub.component.HeaderImageView;
import me.welrotor.movie.view.pub.component.UserHomeImageView;
import me.welrotor.movie.view.slid.center.MyCenterActivity;
import me.welrotor.movie.view.slid.friend.MyFriendActivity;
import me.welrotor.movie.view.slid.party.MyPartyActivity;
import me.welrotor.movie.view.slid.scanner.CodeScannerActivity;
import me.welrotor.movie.view.slid.setting.SettingActivity;
import me.welrotor.movie.view.slid.vshow.MyVShowActivity;

/**
 * 侧边栏控制器
 */
public class SlidMenuView extends LinearLayout implements
        View.OnClickListener, ICmdHandler {

    public SlidMenuView(Context context) {
        this(context, null);
    }

    public SlidMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Listeners and data come before registration, so the first onCmd callback finds a header that
     * is already wired and filled.
     */
    public void initMenu() {
        setupListener();
        setupData();
        LoginService.getInstance().addCmdHandler(this);
    }

    // ===========================================================
    // Action
    // ===========================================================

    private void setupData() {
        // If LoginService has no cached user for the current id, the method returns without
        // touching any view, so the header keeps whatever it showed before.
        Long myId = LoginService.getInstance().getCurrentLongUserId();
        UserFriend self = LoginService.getInstance().getUser(myId);
        if (null != self) {
            // user header
            UserHomeImageView bgView = (UserHomeImageView) findViewById(R.id.slid_bg_img);
            bgView.setUser(self);
            HeaderImageView header = (HeaderImageView) findViewById(R.id.slid_head_img);
            header.setUser(self);
            // user name
            TextView name = (TextView) findViewById(R.id.slid_head_name);
            name.setText(self.getDisplayName());
            // level
            TextView level = (TextView) findViewById(R.id.slid_head_level);
            level.setText(self.getUserLevelName());
            level.setVisibility(self.hasUserLevel() ? View.VISIBLE : View.GONE);
        }
    }

    private void setupListener() {
        // slidmemu:click
        ViewGroup menuRoot = (ViewGroup) findViewById(R.id.slid_all);
        // Only direct TextView children of slid_all become clickable here; a TextView nested
        // inside another group gets no listener from this loop.
        for (int i = 0; i < menuRoot.getChildCount(); i++) {
            View child = menuRoot.getChildAt(i);
            if (child instanceof TextView) {
                TextView btn = (TextView) child;
                btn.setOnClickListener(this);
            }
        }
        // header
        findViewById(R.id.slid_head).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Class<? extends BaseActivity> viewClass = null;
        Serializable param = null;
        // Only the scanner sets a request code resource; every other entry starts with request code 0.
        int reqCode = 0;
        // Ids not listed here leave viewClass null, so nothing is launched. The parameter type
        // depends on the entry: the header sends a FriendId of the current user, the friends entry
        // sends the bare Long user id, and help sends the IURL.WEB_HELP value.
        switch (v.getId()) {
            case R.id.slid_head:
                viewClass = UserHomeActivity.class;
                Long selfId = LoginService.getInstance().getCurrentLongUserId();
                param = new FriendId(selfId);
                break;
            case R.id.slid_my:
                viewClass = MyCenterActivity.class;
                break;
            case R.id.slid_friend:
                viewClass = MyFriendActivity.class;
                param = LoginService.getInstance().getCurrentLongUserId();
                break;
            case R.id.slid_vshow:
                viewClass = MyVShowActivity.class;
                break;
            case R.id.slid_party:
                viewClass = MyPartyActivity.class;
                break;
            case R.id.slid_scan:
                viewClass = CodeScannerActivity.class;
                reqCode = R.integer.req_img_scan;
                break;
            case R.id.slid_setting:
                viewClass = SettingActivity.class;
                break;
            case R.id.slid_help:
                viewClass = WebActivity.class;
                param = IURL.WEB_HELP;
                break;
        }
        if (null != viewClass) {
            // The cast requires this view to be hosted by a BaseActivity; any other context throws
            // ClassCastException on click.
            BaseActivity a = (BaseActivity) getContext();
            // A reqCode of 0 is passed straight through. Otherwise it is treated as an integer
            // resource id and resolved with getInt, so the scanner launches with the value stored
            // in R.integer.req_img_scan rather than with the resource id itself.
            a.startActivityForResult(viewClass, reqCode == 0 ? 0 : a.getInt(reqCode), param);
        }
    }

    @Override
    public void onCmd(ReqGroup pair) {
        // Only the first request of the group is checked. When it succeeds, the header is rebuilt
        // from the current cached user.
        if (pair.getFirst().isSuccess()) {
            // update user information
            setupData();
        }
    }

    @Override
    public Integer[] getDealCmdID() {
        // These two ids are the commands this view declares it handles, which is how onCmd gets
        // reached after those requests.
        return L.array(new Integer[]{
                IF_MOD_USER, IF_LIST_USER
        });
    }

    @Override
    public String toString() {
        // Returns only the simple class name, so every instance prints the same text.
        return getClass().getSimpleName();
    }

}
