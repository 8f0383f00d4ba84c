/*
 * Base pull-to-refresh grid of user avatars and names; each subclass supplies the FriendLoader
 * that fetches a particular kind of list. The loader and adapter are created in onFinishInflate,
 * and every refresh calls doLoadMore(this) on the loader. Results come back through setData, which
 * replaces the adapter contents. setUserId writes into the loader, so it needs the loader to exist
 * already.
 */
package me.welrotor.movie.view.pub.activity.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.welrotor.pub.model.bean.user.UserInfo;
import com.evsavo.util.StringUtil;
import com.evsavo.view.AbstractListAdapter;
import com.evsavo.view.pulltorefresh.PullToRefreshBase;
import com.evsavo.view.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.model.bean.UserFriend;
import me.welrotor.movie.view.pub.component.FriendLoader;
import me.welrotor.movie.view.pub.component.HeaderImageView;

public abstract class UserHomeFriend extends PullToRefreshGridView 
        implements PullToRefreshBase.OnRefreshListener2<GridView> {

    /**
     * Kept here and mirrored into userloader.userId by setUserId.
     */
    protected Long userId;
    protected FriendAdapter adapter;
    protected FriendLoader userloader ;

    public UserHomeFriend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserHomeFriend(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    public UserHomeFriend(Context context, Mode mode) {
        super(context, mode);
    }

    public UserHomeFriend(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        // Only pulling from the end is enabled, so the onPullUpToRefresh path handles gestures.
        setMode(Mode.PULL_FROM_END);

        adapter = new FriendAdapter(getContext());
        userloader = getUserLoader();
        setAdapter(adapter);
        setOnRefreshListener(this);
    }

    public void onTableSelected(){
        // A lazy first load when the tab is shown; a grid that already has items is not reloaded.
        if(adapter.getCount() <= 0){
            onPullDownToRefresh(null);
        }
    }

    public void reloadData(){
        adapter.clear();
        userloader.doLoadMore(this);
    }

    /**
     * Replaces the contents rather than appending; a null or empty list leaves the grid empty.
     * Each UserInfo is wrapped in a UserFriend.
     */
    public void setData(List<UserInfo> userArray){
        adapter.clear();
        if (!StringUtil.isEmpty(userArray)) {
            List<UserFriend> friendArray = new ArrayList<UserFriend>();
            for(UserInfo user : userArray){
                UserFriend friend = new UserFriend(user);
                friendArray.add(friend);
            }
            adapter.addAll(friendArray);
        }
    }

    /**
     * userloader is null until onFinishInflate, so this must be called after inflation.
     */
    public void setUserId(Long uid) {
        this.userId = uid;
        userloader.userId = uid;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        // The adapter is cleared before loading so that stale rows disappear.
        adapter.clear();
        if(userloader != null){
            userloader.doLoadMore(this);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Does not clear, so the loader's next result is requested on top of what is shown.
        if(userloader != null){
            userloader.doLoadMore(this);
        }
    }

    protected abstract FriendLoader getUserLoader() ;

    class FriendAdapter extends AbstractListAdapter<UserFriend> {

		public FriendAdapter(Context context) {
			super(context);
		}

		@Override
		protected int getItemViewLayoutId(int position) {
			return R.layout.pub_user_home_friend_item;
		}

		@Override
		public void setItemViewData(int position, UserFriend t, View item) {
			HeaderImageView img = (HeaderImageView) item.findViewById(R.id.pub_user_home_friend_item_img);
			TextView title = (TextView) item.findViewById(R.id.pub_user_home_friend_item_text);
            img.setUser(t);
            title.setText(t.getDisplayName());
            // An empty name hides the label so the cell shows only the avatar.
            if(StringUtil.isEmpty(t.getDisplayName())){
                title.setVisibility(View.GONE);
            }else {
                title.setVisibility(View.VISIBLE);
            }
		}
		
	}

}
