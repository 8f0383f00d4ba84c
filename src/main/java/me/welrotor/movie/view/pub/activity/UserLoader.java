/*
 * Loads more users into a list; Serializable so it can be a start parameter.
 */
package me.welrotor.movie.view.pub.activity;

import com.evsavo.view.pulltorefresh.PullToRefreshAdapterViewBase;

import java.io.Serializable;

public interface UserLoader extends Serializable {
	public void doLoadMore(PullToRefreshAdapterViewBase<?> listView);
}
