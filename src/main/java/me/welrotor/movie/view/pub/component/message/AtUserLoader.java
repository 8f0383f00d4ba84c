package me.welrotor.movie.view.pub.component.message;

import com.evsavo.view.AbstractListAdapter;
import com.evsavo.view.pulltorefresh.PullToRefreshAdapterViewBase;

import java.util.ArrayList;
import java.util.List;

import me.welrotor.movie.model.bean.UserFriend;
import me.welrotor.movie.view.pub.activity.UserLoader;

/**
 * 组件@使用的用户加载器
 */
public class AtUserLoader implements UserLoader {
    private List<UserFriend> atList;
    private boolean loaded;

    /**
     * The list is held by reference, not copied.
     */
    public AtUserLoader(List<UserFriend> data) {
        this.atList = data;
    }

    @Override
    public void doLoadMore(PullToRefreshAdapterViewBase<?> userListView) {
        // The adapter must be an AbstractListAdapter<UserFriend>. The first call appends a copy
        // of the whole list; later calls add nothing.
        AbstractListAdapter<UserFriend> adp = (AbstractListAdapter<UserFriend>) userListView.getAdapter();
        if (!loaded) {
            adp.addAll(new ArrayList<UserFriend>(atList));
            loaded = true;
        }
        userListView.onRefreshComplete();
    }
}
