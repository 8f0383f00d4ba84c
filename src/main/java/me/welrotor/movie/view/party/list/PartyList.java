/*
 * A pull-to-refresh list that owns its PartyAdapter. Every constructor installs a new adapter and
 * registers the list as its own refresh and item-click listener. Pulling down reloads from scratch
 * through the adapter's loader, and pulling up loads more. A tap opens PartyDetailActivity with
 * the tapped Party. A PartyLoader must be set on the adapter before any refresh.
 */
package me.welrotor.movie.view.party.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evsavo.view.pulltorefresh.PullToRefreshBase;
import com.evsavo.view.pulltorefresh.PullToRefreshListView;

import me.welrotor.movie.model.bean.Party;
import me.welrotor.movie.view.party.detail.PartyDetailActivity;
import me.welrotor.movie.view.pub.activity.BaseActivity;

public class PartyList extends PullToRefreshListView implements PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener{

	public PartyList(Context context) {
		super(context);
		this.initView();
	}

	public PartyList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView();
	}

	public PartyList(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
		this.initView();
	}

	public PartyList(Context context, PullToRefreshBase.Mode mode,
			PullToRefreshBase.AnimationStyle style) {
		super(context, mode, style);
		this.initView();
	}
	public void initView(){
		this.setAdapter(new PartyAdapter(this.getContext()));
		setOnRefreshListener(this);
		this.setOnItemClickListener(this);
	}

	public void setFullUserInfo(boolean fullUserInfo){
		getPartyAdapter().setFullUserInfo(fullUserInfo);
	}
	
	public PartyAdapter getPartyAdapter(){
		// The cast holds while the adapter set in initView is still in place.
		return (PartyAdapter) this.getAdapter();
	}
	
	//下拉时重新加载最新
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<android.widget.ListView> refreshView) {
			getPartyAdapter().loadNew();
		}

	//上拉时加载更多
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<android.widget.ListView> refreshView) {
			getPartyAdapter().loadMore();
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			PartyAdapter adp = (PartyAdapter) this.getAdapter();
			// The click position counts the list's header views, so subtracting the header count
			// gives the adapter index. With one header, position 3 maps to item 2.
			int cnt = this.getRefreshableView().getHeaderViewsCount();
			Party p = adp.getItem(position - cnt);
			// The view's context must be a BaseActivity to start the detail screen with a
			// parameter.
			BaseActivity a = (BaseActivity) this.getContext();
			
			a.startActivity(PartyDetailActivity.class, p);
			
			
		}
}
