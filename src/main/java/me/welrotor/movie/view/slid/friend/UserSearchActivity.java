/*
 * Searches users by query and pages the results into one UserList. Submitting a query clears the
 * list, stores the query and requests results from offset 0. Each pull-up asks for more results
 * using the current row count as the offset, and IF_USER_SEARCH results are converted to
 * UserFriend rows and appended. Follow and unfollow results update the matching row in place.
 */
package me.welrotor.movie.view.slid.friend;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.widget.ListView;
import android.widget.SearchView;

import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.welrotor.pub.model.bean.user.AttentionInfo;
import com.welrotor.pub.model.bean.user.UserInfo;
import com.evsavo.view.pulltorefresh.PullToRefreshBase;

import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.controller.net.ICmdHandler;
import me.welrotor.movie.model.bean.UserFriend;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.pub.activity.UserList;

@SuppressLint("InflateParams")
public class UserSearchActivity extends BaseActivity
        implements SearchView.OnQueryTextListener, ICmdHandler, PullToRefreshBase.OnRefreshListener2<ListView> {

    private UserList root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before any request is sent ensures the search and attention results reach
        // onCmdSucc.
        LoginService.getInstance().addCmdHandler(this);
        root = (UserList) findViewById(R.id.slid_friend_search);
        // The inflated empty layout is shown by the list whenever it holds no rows.
        root.setEmptyView(LayoutInflater.from(this).inflate(R.layout.slid_friend_search_empty, null));
        root.setOnRefreshListener(this);
    }

    private SearchView searchView;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The action view is looked up from the menu inflated through getOptionsMenuId, so
        // super.onCreateOptionsMenu has to run first.
        searchView = (SearchView) menu.findItem(R.id.slid_friend_search).getActionView();
        searchView.setOnQueryTextListener(this);
        String hint = getString(R.string.pub_message_input_hint);
        searchView.setQueryHint(hint);
        return true;
    }

    @Override
    public int getOptionsMenuId() {
        return R.menu.slid_friend_search;
    }

    // ===========================================================
    // Abstract
    // ===========================================================

    @Override
    public int getLayoutId() {
        return R.layout.slid_friend_search;
    }

    // ===========================================================
    // Event
    // ===========================================================

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Clearing the rows first makes the new search start from an empty list, so the offset of
        // 0 sent next matches the row count.
        root.setUserData(null);
        currFilter = query;
        LoginService.getInstance().doFindUser(query, 0);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to the default behaviour; a search is only sent on submit.
        return false;
    }

    // ===========================================================
    // Net
    // ===========================================================

    @Override
    protected void onCmdSucc(EdReq req, EdResp resp) {
        super.onCmdSucc(req, resp);
        AttentionInfo att;
        Long id;
        UserFriend uf;
        switch (req.getBipCode()) {
            case IF_ADD_ATTENTION_USER:
                att = (AttentionInfo) resp.getRespMesssage();
                id = att.getAttention_user();
                // The row is found by the followed user's id, and a user not in the current
                // results is ignored.
                uf = root.indexOfUserId(id.toString());
                if (null != uf) {
                    uf.setAttentionId(att.getPk_id());
                    root.notifyDataSetChanged();
                }
                break;
            case IF_DEL_ATTENTION_USER:
                att = (AttentionInfo) req.getReqMesssage();
                id = att.getAttention_user();
                uf = root.indexOfUserId(id.toString());
                if (null != uf) {
                    uf.setAttentionId(null);
                    root.notifyDataSetChanged();
                }
                break;
            case IF_USER_SEARCH:
                // The refresh indicator is closed before the new rows are appended, so the list
                // stops showing progress even when the page is empty.
                root.onRefreshComplete();
                List<UserInfo> info = resp.getRespMesssageList();
                List<UserFriend> friend = LoginService.getInstance().userInfoToUserFriend(info);
                root.addUserData(friend);
                break;
        }
    }

    @Override
    public Integer[] getDealCmdID() {
        return new Integer[]{
                IF_USER_SEARCH, IF_DEL_ATTENTION_USER, IF_ADD_ATTENTION_USER
        };
    }

    /**
     * Holds the last submitted query, which pull-up paging reuses so that later pages match the
     * first.
     */
    private String currFilter;

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
        // The row count doubles as the paging offset. For example, with 20 rows shown, a pull-up
        // requests currFilter from offset 20. Once more than 60 rows are loaded, a toast is shown
        // and no further request is sent.
        if (root.getCount() > 60) {
            showToastShort(getString(R.string.pub_result_full));
            root.onRefreshComplete();
        } else {
            LoginService.getInstance().doFindUser(currFilter, root.getCount());
        }
    }
}
