/*
 * A pull-to-refresh list of users that loads further rows through a UserLoader when pulled up;
 * pulling down does nothing. Its adapter is the UserListAdapter installed in onFinishInflate, and
 * each accessor below casts getAdapter() to that adapter's base types, so it must not be swapped
 * for another adapter. Data arrives either as UserFriend lists or as user ids resolved through
 * LoginService.
 */
package me.welrotor.movie.view.pub.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.evsavo.util.StringUtil;
import com.evsavo.view.AbstractListAdapter;
import com.evsavo.view.BeanListAdapter;
import com.evsavo.view.pulltorefresh.PullToRefreshBase;
import com.evsavo.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.model.bean.UserFriend;

@SuppressLint("InflateParams")
public class UserList extends PullToRefreshListView implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * May be null, in which case pulling up loads nothing.
	 */
	protected UserLoader loader;

	public UserList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UserList(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style) {
		super(context, mode, style);
	}

	public UserList(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
	}

	public UserList(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		getRefreshableView().setVerticalScrollBarEnabled(false);
		this.setOnRefreshListener(this);
		this.setAdapter(new UserListAdapter(this.getContext()));
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (loader != null) {
			// The list itself is passed, whatever refreshView is, so a call with null still gives
			// the loader a list to fill.
			loader.doLoadMore(this);
		}
	}

	public UserLoader getLoader() {
		return loader;
	}

	public void setLoader(UserLoader loader) {
		this.loader = loader;
	}

	public void setUserData(List<UserFriend> dataList) {
		AbstractListAdapter<UserFriend> adp = (AbstractListAdapter<UserFriend>) this
				.getAdapter();
		// Replaces the rows; addUserData appends instead.
		adp.clear();
		adp.addAll(dataList);
	}

	public void addUserData(List<UserFriend> dataList) {
		AbstractListAdapter<UserFriend> adp = (AbstractListAdapter<UserFriend>) this
				.getAdapter();
		adp.addAll(dataList);
	}

	public int getCount() {
		AbstractListAdapter<UserFriend> adp = (AbstractListAdapter<UserFriend>) this
				.getAdapter();
		return adp.getCount();
	}

	public void setUserId(List<Long> dataList) {
		// A null or empty id list clears the rows. Otherwise users are fetched in one batch, and
		// their order follows the returned map's values, not the order of the ids.
		if (StringUtil.isEmpty(dataList)) {
			AbstractListAdapter<UserFriend> adp = (AbstractListAdapter<UserFriend>) this
					.getAdapter();
			adp.clear();
		} else {
			Map<Long, UserFriend> userMap = LoginService.getInstance()
					.getUserBatch(dataList.toArray());
			List<UserFriend> users = new ArrayList<UserFriend>(userMap.values());
			setUserData(users);
		}
	}

	@SuppressWarnings("unchecked")
	public void notifyDataSetChanged() {
		AbstractListAdapter<UserFriend> adp = (AbstractListAdapter<UserFriend>) this
				.getAdapter();
		adp.notifyDataSetChanged();
	}

	public void reloadData() {
		AbstractListAdapter<UserFriend> adp = (AbstractListAdapter<UserFriend>) this
				.getAdapter();
		adp.clear();
		// Clears the rows, then asks the loader for data through the pull-up path.
		onPullUpToRefresh(this);
	}

	@SuppressWarnings("unchecked")
	public UserFriend indexOfUserId(String userId) {
		BeanListAdapter<String, UserFriend> adp = (BeanListAdapter<String, UserFriend>) this
				.getAdapter();
		// Relies on the adapter being a BeanListAdapter keyed by the user id as a String.
		return adp.getItemByKey(userId);
	}

}
