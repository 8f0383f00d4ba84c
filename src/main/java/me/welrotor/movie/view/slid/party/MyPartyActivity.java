/*
 * Shows the current user's parties in a pull-to-refresh list. The activity registers with
 * PartyService as a command handler and gives the list's adapter a MineLoader built from the first
 * start parameter; the second start parameter becomes the title. Pulling down asks the adapter for
 * fresh data and pulling up asks it for more. A successful IF_MY_PARTY reply is passed to the
 * adapter, and every onCmd call stops the refresh indicator.
 */
package me.welrotor.movie.view.slid.party;

import android.os.Bundle;
import android.widget.ListView;

import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.evsavo.view.pulltorefresh.PullToRefreshBase;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.PartyService;
import me.welrotor.movie.controller.net.ReqGroup;
import me.welrotor.movie.view.party.list.MineLoader;
import me.welrotor.movie.view.party.list.PartyAdapter;
import me.welrotor.movie.view.party.list.PartyList;
import me.welrotor.movie.view.pub.activity.BaseActivity;

/**
 * 我的Party
 */
public class MyPartyActivity extends BaseActivity
        implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PartyList pullView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering before loadNew below means this activity is already a handler when the first
        // request is issued.
        PartyService.getInstance().addCmdHandler(this);

        pullView = (PartyList) findViewById(R.id.slid_party);
        pullView.setOnRefreshListener(this);
        // Both start parameters are cast without a check, so a value of another type throws
        // ClassCastException here.
        Integer type = (Integer) getStartParam(0);
        String title = (String) getStartParam(1);

        PartyAdapter adp = pullView.getPartyAdapter();
        // The loader is set before loadNew so the first load already goes through the MineLoader
        // for this type.
        adp.setPartyLoader(new MineLoader(type));
        adp.loadNew();

        setTitle(title);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        PartyAdapter adapter = pullView.getPartyAdapter();
        adapter.loadNew();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        PartyAdapter adapter = pullView.getPartyAdapter();
        adapter.loadMore();
    }

    @Override
    public Integer[] getDealCmdID() {
        return new Integer[]{
                IF_MY_PARTY,//请求拼局列表
        };
    }

    @Override
    protected void onCmdSucc(EdReq req, EdResp resp) {
        super.onCmdSucc(req, resp);
        switch (req.getBipCode()) {
            case IF_MY_PARTY:
                PartyAdapter adp = pullView.getPartyAdapter();
                // The adapter receives both the request and the response, so it can tell which
                // load the reply belongs to.
                adp.onPartyListReq(req, resp);
                break;
        }
    }

    @Override
    public void onCmd(ReqGroup pair) {
        super.onCmd(pair);
        // This runs for every ReqGroup passed to onCmd, whatever its command ID and whether or not
        // onCmdSucc handled it.
        pullView.onRefreshComplete();
    }

    @Override
    public int getLayoutId() {
        return R.layout.slid_party;
    }
}
