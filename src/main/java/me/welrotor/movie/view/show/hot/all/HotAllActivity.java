/*
 * Screen showing a paged grid of hot shows for one ranking, seeded from the TopVShowInfo passed in
 * as its start parameter. Pull-down and pull-up send doGetHotVShowByFilter with the current filter
 * and a begin index. onCmdSucc replaces the adapter's list or extends it, depending on that index.
 * The options-menu filter dialog edits the shared VShowFilter and, on confirm, triggers a reload
 * from index 0.
 */
package me.welrotor.movie.view.show.hot.all;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welrotor.pub.model.bean.pub.GetInfoListIn;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.welrotor.pub.model.bean.vshow.TopVShowInfo;
import com.welrotor.pub.model.bean.vshow.VShowInfo;
import com.evsavo.util.BeanUtil;
import com.evsavo.util.L;
import com.evsavo.view.pulltorefresh.PullToRefreshBase;
import com.evsavo.view.pulltorefresh.PullToRefreshGridView;

import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.VShowService;
import me.welrotor.movie.controller.net.ICmdHandler;
import me.welrotor.movie.model.bean.MyVShow;
import me.welrotor.movie.model.bean.VShow;
import me.welrotor.movie.util.ScreenUtil;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.show.detail.ShowDetailActivity;

/**
 * 更多热门
 */
public class HotAllActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<GridView>, ICmdHandler,
        AdapterView.OnItemClickListener,
FilterDialog.OnFilterResult {

    protected PullToRefreshGridView pullView;
    protected GridView grid;
    protected HotAllGridAdapter hotAdapter;

    protected VShowFilter filter = new VShowFilter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity registers as a command handler before any request can be sent, and
        // getDealCmdID lists the command ids it takes.
        VShowService.getInstance().addCmdHandler(this);

        pullView = (PullToRefreshGridView) findViewById(R.id.show_hot_all_grid);
        grid = pullView.getRefreshableView();
        grid.setHorizontalSpacing(ScreenUtil.Dp.get(5).px());
        grid.setVerticalSpacing(ScreenUtil.Dp.get(5).px());
        initView();
    }

    private void initView() {
        TopVShowInfo data = (TopVShowInfo) getStartParam();

        // The numeric top id is stored as text. A missing id stays null instead of becoming the
        // string "null" through concatenation.
        filter.setTopId(data.getTopId() == null ? null : "" + data.getTopId());
        filter.setTopType(data.getTopType());
        // The rows already carried in the start parameter fill the first page, so opening the
        // screen sends no request.
        List<MyVShow> showList = data.getVshowList();

        hotAdapter = new HotAllGridAdapter(this, showList);
        grid.setAdapter(hotAdapter);

        setTitle(data.getTopName());

        pullView.setOnRefreshListener(this);
        grid.setOnItemClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rst = true;
        switch (item.getItemId()) {
            case R.id.show_hot_search: {
                FilterDialog dlg = new FilterDialog();
                // The dialog receives the activity's own filter object, so its edits land here
                // directly.
                dlg.setVShowFilter(filter);
                dlg.listener = this;
                dlg.show(getFragmentManager());
            }
            break;
            default:
                rst = super.onOptionsItemSelected(item);
                break;
        }
        return rst;
    }

    @Override
    public int getLayoutId() {
        return R.layout.show_hot_all;
    }

    @Override
    public int getOptionsMenuId() {
        return R.menu.show_hot_all;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        L.info("onPullDownToRefresh");
        // Begin index 0 asks for the first page, and onCmdSucc clears the grid when a reply for
        // that index arrives.
        VShowService.getInstance().doGetHotVShowByFilter(filter.getTopType(), filter.getTopId(), filter.getSex(), filter.getStar(), 0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        L.info("onPullUpToRefresh");
        // The current item count is the offset of the next page. For example, with 20 shows loaded
        // the request starts at 20 and the reply is appended.
        VShowService.getInstance().doGetHotVShowByFilter(filter.getTopType(), filter.getTopId(), filter.getSex(), filter.getStar(), hotAdapter.getCount());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Class<ShowDetailActivity> detailClass = ShowDetailActivity.class;
        VShow show = (VShow) parent.getAdapter().getItem(position);
        this.startActivity(detailClass, show);
    }

    @Override
    protected void onCmdSucc(EdReq req, EdResp resp) {
        super.onCmdSucc(req, resp);
        switch (req.getBipCode()) {
            // 获取热门
            case IF_FILTER_VSHOW: {
                // The refresh indicator is stopped for both pull directions before the list
                // changes.
                pullView.onRefreshComplete();
                GetInfoListIn param = (GetInfoListIn) req.getReqMesssage();
                List<VShowInfo> list = (List<VShowInfo>) resp.getRespMesssageList();
                // Response beans are copied into MyVShow, the type the adapter holds.
                List<MyVShow> showAry = BeanUtil.copyList(list, MyVShow.class);
                // The begin index is read back from the original request, so a first-page reply
                // replaces the list and any later page is appended.
                if (param.getBeginIndex() == 0) {
                    hotAdapter.clear();
                }
                hotAdapter.addAll(showAry);
                hotAdapter.notifyDataSetChanged();
            }
            break;
        }
    }

    @Override
    public Integer[] getDealCmdID() {
        return new Integer[]{IF_FILTER_VSHOW};
    }


    @Override
    public void onFilterResult(VShowFilter filter) {
        this.filter = filter;
        // Passing null works because onPullDownToRefresh ignores its argument. This reloads from
        // the first page with the new filter.
        this.onPullDownToRefresh(null);
    }
}
