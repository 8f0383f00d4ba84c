/*
 * Loads, page by page, the users who liked one show into a pull-to-refresh user list. doLoadMore
 * remembers the list and asks VShowService for more liked users, and the reply comes back to this
 * same object through onCmdSucc or onCmdError. Both callbacks end the list's refresh state; on
 * success a non-empty page of users is converted to UserFriend rows and appended. The list view is
 * state shared between the request and its callback, so a callback that arrives before any
 * doLoadMore does nothing.
 */
package me.welrotor.movie.view.show;

import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.welrotor.pub.model.bean.user.UserInfo;
import com.evsavo.util.L;
import com.evsavo.view.pulltorefresh.PullToRefreshAdapterViewBase;

import java.util.List;

import me.welrotor.movie.controller.VShowService;
import me.welrotor.movie.controller.net.NetService;
import me.welrotor.movie.model.bean.UserFriend;
import me.welrotor.movie.view.pub.activity.UserList;
import me.welrotor.movie.view.pub.activity.UserLoader;

public class LikeUserLoader extends NetService.CmdCallBack implements UserLoader
{
	/**
	 * Id of the show whose likers are loaded; it stays null when the no-argument constructor is
	 * used.
	 */
	private Long vshowId;
	/**
	 * Set by doLoadMore and read by both callbacks; transient keeps it out of any serialized form
	 * of the loader.
	 */
	private transient UserList userListView 	= null;
	
	
	public LikeUserLoader()
	{
		
	}
	
	public LikeUserLoader(Long showId)
	{
		this.vshowId = showId;
	}

	@Override
	public void doLoadMore(PullToRefreshAdapterViewBase<?> view)
	{
		// The cast assumes the view passed in is a UserList; any other view type throws
		// ClassCastException.
		this.userListView = (UserList)view;
		
		VShowService.getInstance().doRefreshLikeUser(vshowId, 3,
					this.userListView.getCount(), this);
	}

	@Override
	protected void onCmdSucc(EdReq req, EdResp resp)
	{
		if (null != this.userListView)
		{
			// Refresh is ended before the payload is checked, so the spinner stops even when the
			// page is empty.
			this.userListView.onRefreshComplete();
			@SuppressWarnings("unchecked")
			List<UserInfo> userInfo = (List<UserInfo>) resp.getMessages();
			// A null or empty page adds nothing and leaves the rows already shown untouched.
			if (!L.isEmpty(userInfo))
			{
				List<UserFriend> friend = VShowService.getInstance().userInfoToUserFriend(userInfo);
				this.userListView.addUserData(friend);
			}
		}
	}

	@Override
	protected void onCmdError(EdReq req, EdResp resp)
	{
		if (null != this.userListView)
		{
			this.userListView.onRefreshComplete();
		}
	}
}
