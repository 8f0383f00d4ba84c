/*
 * Binds the generic pull-to-refresh list fragment base to the expandable list type: the override
 * builds a fresh PullToRefreshExpandableListView from the host activity on each call rather than
 * inflating one from the given inflater.
 */
package com.evsavo.view.pulltorefresh.extras.listfragment;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.evsavo.view.pulltorefresh.PullToRefreshExpandableListView;

public class PullToRefreshExpandableListFragment extends PullToRefreshBaseListFragment<PullToRefreshExpandableListView> {

    @Override
    protected PullToRefreshExpandableListView onCreatePullToRefreshListView(LayoutInflater inflater,
            Bundle savedInstanceState) {
    	PullToRefreshExpandableListView listView = new PullToRefreshExpandableListView(getActivity());
        return listView;
    }
}
