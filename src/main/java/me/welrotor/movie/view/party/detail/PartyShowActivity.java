/*
 * Shows the shows tied to a party in the grid inherited from HotAllActivity. It loads the first
 * page on create, appends further pages on pull-up, and reloads from the start after a show is
 * added. IF_PARTY_VSHOW replies clear the adapter when the begin index was 0, and append
 * otherwise. The add menu item opens publishing with the start param's topId and object type 5.
 */
package me.welrotor.movie.view.party.detail;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.GridView;

import com.welrotor.pub.model.bean.pub.GetInfoListIn;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.welrotor.pub.model.bean.vshow.TopVShowInfo;
import com.welrotor.pub.model.bean.vshow.VShowInfo;
import com.evsavo.util.BeanUtil;
import com.evsavo.util.L;
import com.evsavo.view.pulltorefresh.PullToRefreshBase;

import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.VShowService;
import me.welrotor.movie.model.bean.MyVShow;
import me.welrotor.movie.view.show.hot.all.HotAllActivity;
import me.welrotor.movie.view.show.publish.PublishStep1Activity;

public class PartyShowActivity extends HotAllActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the first page at creation without a pull gesture, which is why refreshView is
        // null.
        this.onPullDownToRefresh(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.party_show_add: {
                // The start param is the TopVShowInfo built by PartyDetailActivity.gotoShow.
                TopVShowInfo data = (TopVShowInfo) this.getStartParam();
                PublishStep1Activity.VShowPubData showData = new PublishStep1Activity.VShowPubData();
                showData.objId = data.getTopId();
                showData.objType = 5;
                this.startActivity(PublishStep1Activity.class, showData);
                break;
            }
            default:
                break;
        }

        // The base class handles every item too, including the add item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCmdSucc(EdReq req, EdResp resp) {
        super.onCmdSucc(req, resp);
        switch (req.getBipCode()) {
            case IF_ADD_VSHOW: {
                // After a show is added, reloads from index 0 so the new show appears.
                this.onPullDownToRefresh(null);
                break;
            }
            case IF_PARTY_VSHOW: {
                // The refresh indicator stops before the empty check, so an empty reply still ends
                // it.
                pullView.onRefreshComplete();
                GetInfoListIn param = (GetInfoListIn) req.getReqMesssage();
                List<VShowInfo> list = resp.getRespMesssageList();
                if (!L.isEmpty(list)) {
                    List<MyVShow> showAry = BeanUtil.copyList(list, MyVShow.class);
                    // Begin index 0 replaces the items. For example, with 20 loaded a pull-up asks
                    // for begin 20 and appends. An empty reply leaves the adapter unchanged, even
                    // on a reload.
                    if (param.getBeginIndex().intValue() == 0) {
                        hotAdapter.clear();
                    }

                    hotAdapter.addAll(showAry);
                    hotAdapter.notifyDataSetChanged();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public Integer[] getDealCmdID() {
        return new Integer[]{IF_ADD_VSHOW, IF_PARTY_VSHOW};
    }

    // =============================================================================================
    // refresh
    // =============================================================================================

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        L.info("onPullDownToRefresh");
        // Begin index 0 asks for the first page with the filter's type, id, sex and star values.
        VShowService.getInstance().doPartyVShowByFilter(filter.getTopType(), filter.getTopId(), filter.getSex(), filter.getStar(), 0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        L.info("onPullUpToRefresh");
        // Asks for the loaded count as the begin index, so the reply is appended after the
        // loaded items.
        VShowService.getInstance().doPartyVShowByFilter(filter.getTopType(), filter.getTopId(), filter.getSex(), filter.getStar(), hotAdapter.getCount());
    }

    @Override
    public int getOptionsMenuId() {
        return R.menu.party_show;
    }
}
