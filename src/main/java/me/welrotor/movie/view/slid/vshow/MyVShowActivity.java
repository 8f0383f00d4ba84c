/*
 * Lists the user's own vshows in a pull-to-refresh list fed from VShowService's local store. Rows
 * are read from the store five at a time, using the submit date of the last row as a cursor.
 * Pulling down, or a successful publish, asks the service to refresh from the server. An
 * IF_USER_VSHOW reply either appends the next page or replaces the list, depending on the
 * request's search direction. Replies for evaluations, detail and deletion update the matching
 * rows in place by key.
 */
package me.welrotor.movie.view.slid.vshow;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.welrotor.pub.model.bean.evaluate.EvaluateInfo;
import com.welrotor.pub.model.bean.pub.GetInfoListIn;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.welrotor.pub.model.bean.vshow.VShowInfo;
import com.evsavo.util.DateTime;
import com.evsavo.util.StringUtil;
import com.evsavo.view.BeanListAdapter;
import com.evsavo.view.pulltorefresh.PullToRefreshBase;
import com.evsavo.view.pulltorefresh.PullToRefreshListView;

import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.VShowService;
import me.welrotor.movie.model.bean.MyVShow;
import me.welrotor.movie.model.bean.VShow;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.show.VShowCell;
import me.welrotor.movie.view.show.publish.PublishStep1Activity;

// 我的影播列表
public class MyVShowActivity extends BaseActivity
        implements PullToRefreshBase.OnRefreshListener2<ListView> {

    MyVShowAdapter adapter;
    PullToRefreshListView rootList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootList = (PullToRefreshListView) findViewById(R.id.slid_vshow);
        adapter = new MyVShowAdapter(this);
        rootList.setAdapter(adapter);
        rootList.setOnRefreshListener(this);

        VShowService.getInstance().addCmdHandler(this);

        // loadMore(false) first shows whatever rows the store already holds without a request;
        // loadNew then asks the server, and its reply replaces the list through onNew.
        loadMore(false);
        loadNew();
    }

    /**
     * Rows are keyed by Long; getItemByKey is looked up with an evaluation's objId, a detail's
     * business key and a deleted item's pk_id.
     */
    public class MyVShowAdapter extends BeanListAdapter<Long, MyVShow> {

        public MyVShowAdapter(Context context) {
            super(context);
            initView();
        }

        private void initView() {
        }

        @Override
        protected int getItemViewLayoutId(int position) {
            return R.layout.slid_vshow_item;
        }

        @Override
        public void setItemViewData(int position, MyVShow t, View item) {
            // The item layout's root view must be a VShowCell, or this cast throws.
            VShowCell cell = (VShowCell) item;
            cell.setCellViewData(t);
        }

    }


    @Override
    public int getOptionsMenuId() {
        return R.menu.slid_show;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean cons = true;

        // Only the add item is handled here; every other item goes to the superclass and its
        // result is returned.
        if (item.getItemId() == R.id.slid_show_add) {// 添加
            startActivity(PublishStep1Activity.class);
        } else {
            cons = super.onOptionsItemSelected(item);
        }

        return cons;
    }


    private void loadMore(boolean needRequest){
        DateTime bottom = null;
        // With an empty adapter the cursor stays null; otherwise it is the submit date of the last
        // row shown.
        if (!adapter.isEmpty()) {
            VShow last = adapter.getLastData();
            bottom = last.getSubmit_date();
        }
        List<MyVShow> vsData = VShowService.getInstance().getMyVShowBefore(bottom, 5);
        // When the store has rows, they are appended and the indicator stops. When it has none, a
        // server request is made only if needRequest is set.
        if (!StringUtil.isEmpty(vsData)) {
            adapter.addAll(vsData);
            rootList.onRefreshComplete();
        } else if(needRequest) {
            // The reply path calls loadMore(false), so an empty reply cannot trigger another
            // request and loop.
            VShowService.getInstance().doRefreshMyVShow(1);
        }
    }

    private void loadNew() {
        VShowService.getInstance().doRefreshMyVShow();
    }

    private void onNew(){
        // The list is cleared and refilled with what getMyVShowAfter returns for a null cursor and
        // a count of 5, so rows paged in earlier are dropped.
        List<MyVShow> newShow = VShowService.getInstance().getMyVShowAfter(null, 5);
        adapter.clear();
        adapter.addAll(newShow);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadNew();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMore(true);
    }

    @Override
    public Integer[] getDealCmdID() {
        return new Integer[]{
                IF_USER_VSHOW,//获取用户发布的影播列表
                IF_ADD_VSHOW,//发布影播
                IF_LIST_EVALUATE,//评论
                IF_DEL_VSHOW,//删除影播
                IF_ONE_VSHOW,//影播详情
        };
    }

    @Override
    protected void onCmdSucc(EdReq req, EdResp resp) {
        switch (req.getBipCode()) {
            case IF_USER_VSHOW:
                // The indicator is stopped before branching, so both directions end the pull.
                rootList.onRefreshComplete();
                GetInfoListIn info = (GetInfoListIn) req.getReqMesssage();
                // Search direction 1 re-reads the store after the cursor; any other value rebuilds
                // the list from scratch.
                if (info.getSearchDirect() == 1) {//往后模式
                    loadMore(false);
                } else {
                    onNew();
                }
                break;
            case IF_DEL_VSHOW:// 影播删除
                onVShowDelete(req, resp);
                break;
            case IF_LIST_EVALUATE:// 评论
                List<EvaluateInfo> array = resp.getMessages();
                if (!StringUtil.isEmpty(array)) {
                    // Each evaluation adds one to its show's count, and a null count becomes 1.
                    // For example, count 3 with two evaluations for the same objId becomes 5.
                    // Evaluations for shows not in the list are ignored.
                    for (EvaluateInfo evl : array) {
                        VShow show = adapter.getItemByKey(evl.getObjId());
                        if (show != null) {
                            if(show.getEvaluationCnt() != null){
                                show.setEvaluationCnt(show.getEvaluationCnt() + 1);
                            }else {
                                show.setEvaluationCnt(1);
                            }
                        }
                    }
                    // The list is redrawn once after the loop, not once per evaluation.
                    adapter.notifyDataSetChanged();
                }
                break;
            case IF_ONE_VSHOW://影播(详情)
                VShowInfo info1 = (VShowInfo) resp.getRespMesssage();
                // Detail is copied into the row only if that show is currently listed.
                MyVShow show = adapter.getItemByKey(info1.getBusinessKey());
                if(show != null){
                    info1.copyTo(show);
                    adapter.notifyDataSetChanged();
                }
                break;
            case IF_ADD_VSHOW://影播发送成功
                // After publishing, the list is refreshed from the server, and the reply rebuilds
                // it through onNew.
                loadNew();
                break;
        }
    }


    /**
     * 删除已上传的影播
     */
    private void onVShowDelete(EdReq req, EdResp resp) {
        VShowInfo info = (VShowInfo) req.getReqMesssage();
        // The row is found by the pk_id of the delete request, not by anything in the response.
        MyVShow del = adapter.getItemByKey(info.getPk_id());
        adapter.remove(del);
    }

    @Override
    public int getLayoutId() {
        return R.layout.slid_vshow;
    }
}
