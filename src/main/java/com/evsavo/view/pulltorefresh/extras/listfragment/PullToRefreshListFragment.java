/*
 * Binds the generic pull-to-refresh list fragment base to the plain list type, returning a new
 * PullToRefreshListView built from the host activity on each call.
 */
package com.evsavo.view.pulltorefresh.extras.listfragment;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.evsavo.view.pulltorefresh.PullToRefreshListView;

public class PullToRefreshListFragment extends PullToRefreshBaseListFragment<PullToRefreshListView> {

    @Override
    protected PullToRefreshListView onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState) {
        return new PullToRefreshListView(getActivity());
    }
}
