/*
 * Shows two tabbed user lists, the users being followed (attention) and the followers (fans), and
 * keeps them in step with follow and unfollow results. onCreate registers the activity with
 * LoginService, gives each list its FriendLoader and pull-up mode, and triggers the first page of
 * both at once. A tab switch reloads the list for that tab. When a follow or unfollow succeeds,
 * onCmdSucc edits the matching rows in place instead of reloading.
 */
package me.welrotor.movie.view.slid.friend;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TabHost;

import com.welrotor.http.constant.EAttentionType;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.welrotor.pub.model.bean.user.AttentionInfo;
import com.evsavo.view.pulltorefresh.PullToRefreshBase;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.model.bean.UserFriend;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.pub.activity.UserList;
import me.welrotor.movie.view.pub.activity.UserListAdapter;
import me.welrotor.movie.view.pub.component.FriendLoader;

/**
 * 查看好友
 */
public class MyFriendActivity extends BaseActivity implements
        TabHost.OnTabChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes first so that attention results arriving while the lists load are
        // routed to onCmdSucc.
        LoginService.getInstance().addCmdHandler(this);
        // tab
        MyFriendTable tab = (MyFriendTable) findViewById(R.id.slid_friend_tab);
        tab.setOnTabChangedListener(this);

        // list
        UserList at = getList(EAttentionType.ATTENTION);
        UserList fs = getList(EAttentionType.FANS);
        at.setLoader(new FriendLoader.AttentionLoader());
        fs.setLoader(new FriendLoader.FansLoader());
        // PULL_FROM_END means both lists only page by pulling up at the bottom.
        at.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        fs.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        // load data
        at.onPullUpToRefresh(at);
        fs.onPullUpToRefresh(fs);
    }

    /**
     * Maps the type to one of the two list views: ATTENTION gives slid_friend_attention, and any
     * other value gives slid_friend_fans. The view is re-tagged with the type on every call.
     */
    public UserList getList(EAttentionType at) {
        UserList ul = (UserList) findViewById(
                at == EAttentionType.ATTENTION ? R.id.slid_friend_attention : R.id.slid_friend_fans
        );
        ul.setTag(at);
        return ul;
    }

    // ===========================================================
    // Abstract
    // ===========================================================

    @Override
    public int getLayoutId() {
        return R.layout.slid_friend;
    }

    @Override
    public int getOptionsMenuId() {
        return R.menu.slid_friend;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean z;
        // The slid_friend menu item opens user search; all other items fall back to the base
        // handling.
        if (item.getItemId() == R.id.slid_friend) {
            startActivity(UserSearchActivity.class);
            z = true;
        } else {
            z = super.onOptionsItemSelected(item);
        }
        return z;
    }

    // ===========================================================
    // Net
    // ===========================================================

    @Override
    protected void onCmdSucc(EdReq req, EdResp resp) {
        super.onCmdSucc(req, resp);
        switch (req.getBipCode()) {
            // The followed user's id comes from the response. If that user is in the fans list,
            // the row gets the new attention id so it shows as followed back; otherwise nothing
            // changes.
            case IF_ADD_ATTENTION_USER:
                UserListAdapter fansAdp = (UserListAdapter) getList(EAttentionType.FANS).getAdapter();
                AttentionInfo attention = (AttentionInfo) resp.getRespMesssage();
                String uk = attention.getAttention_user().toString();
                UserFriend fans = fansAdp.getItemByKey(uk);
                if (null != fans) {
                    fans.setAttentionId(attention.getPk_id());
                    fansAdp.notifyDataSetChanged();
                }
                break;
            case IF_DEL_ATTENTION_USER:
                UserListAdapter attAdp = (UserListAdapter) getList(EAttentionType.ATTENTION).getAdapter();
                fansAdp = (UserListAdapter) getList(EAttentionType.FANS).getAdapter();
                // For an unfollow, the target is read from the request message, not from the
                // response. The user is removed from the attention list, and any matching fan row
                // has its attention id cleared.
                attention = (AttentionInfo) req.getReqMesssage();
                uk = attention.getAttention_user().toString();
                attAdp.removeByKey(uk);
                attAdp.notifyDataSetChanged();
                fans = fansAdp.getItemByKey(uk);
                if (null != fans) {
                    fans.setAttentionId(null);
                    fansAdp.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public Integer[] getDealCmdID() {
        return new Integer[]{
                IF_ADD_ATTENTION_USER, IF_DEL_ATTENTION_USER
        };
    }

    @Override
    public void onTabChanged(String tabId) {
        // The ids "0" and "1" are the tab ids registered in MyFriendTable.setup, which is what
        // keeps this mapping aligned with the tab order.
        if (tabId.equals("0")) {
            getList(EAttentionType.ATTENTION).reloadData();
        } else if (tabId.equals("1")) {
            getList(EAttentionType.FANS).reloadData();
        }
    }

}
