/*
 * Shows the hot-show groups in a pull-to-refresh list. Creating the page and each pull send a
 * request for hot shows. The IF_TOP_VSHOW answer is filtered and converted, then replaces the
 * adapter's contents.
 */
package me.welrotor.movie.view.show.hot;

import android.os.Bundle;
import android.widget.ListView;

import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.welrotor.pub.model.bean.vshow.TopVShowInfo;
import com.welrotor.pub.model.bean.vshow.VShowInfo;
import com.evsavo.util.BeanUtil;
import com.evsavo.util.StringUtil;
import com.evsavo.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.VShowService;
import me.welrotor.movie.model.bean.MyVShow;
import me.welrotor.movie.view.pub.activity.BaseActivity;

public class VShowHotActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView> {
	private HotGruopAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers before the first request is sent, so its answer reaches onCmdSucc.
		VShowService.getInstance().addCmdHandler(this);
		VShowHot swipe = (VShowHot) findViewById(R.id.show_hot);
		swipe.setOnRefreshListener(this);
		adapter = new HotGruopAdapter(this);
		ListView listView = swipe.getRefreshableView();
		listView.setAdapter(adapter);
		showProgress();
		// Loads data at once, without waiting for the user to pull.
		onRefresh(null);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		VShowService.getInstance().doGetHotVShow();
	}

	@Override
	protected void onCmdSucc(EdReq req, EdResp resp) {
		super.onCmdSucc(req, resp);
		// Switches on the response's code, unlike ShowDetailActivity, which uses the request's
		// code.
		switch (resp.getBipCode()) {
		case IF_TOP_VSHOW: {
			VShowHot swipe = (VShowHot) findViewById(R.id.show_hot);
			// Stops the pull indicator before the data is replaced.
			swipe.onRefreshComplete();
			List<TopVShowInfo> nData = new ArrayList<TopVShowInfo>();
			List<TopVShowInfo> ary = resp.getRespMesssageList();
			for (TopVShowInfo top : ary) {
				// Groups without a name or without shows are dropped. This also keeps
				// HotListItem.getGrid from receiving an empty list.
				if (!(StringUtil.isEmpty(top.getTopName()) || StringUtil
						.isEmpty(top.getVshowList()))) {
					List<VShowInfo> src = top.getVshowList();
					// Copies each VShowInfo into a new MyVShow, so the group holds MyVShow objects
					// when HotListItem reads the list as VShow.
					List<MyVShow> showAry = BeanUtil.copyList(src,
							MyVShow.class);
					top.setVshowList(showAry);
					nData.add(top);
				}
			}
			// Clearing first makes each refresh replace the groups rather than add to them.
			adapter.clear();
			adapter.addAll(nData);
		}
			break;
		}
	}

	@Override
	public Integer[] getDealCmdID() {
		return new Integer[] { IF_TOP_VSHOW };
	}

	@Override
	public int getLayoutId() {
		return R.layout.show_hot;
	}

}
