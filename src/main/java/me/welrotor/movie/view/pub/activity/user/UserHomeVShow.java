/*
 * Pull-to-refresh grid of a user's shows. Each refresh asks VShowService for the shows of userId,
 * passing a date anchor and a direction: 0 for pulling down from the first item and 1 for pulling
 * up from the last. Results arrive through onUserVShow, which inserts them at the top or appends
 * them. The adapter registers with VShowService for the delete command and drops deleted shows.
 * Tapping a cell opens its detail page.
 */
package me.welrotor.movie.view.pub.activity.user;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.welrotor.pub.model.bean.vshow.VShowInfo;
import com.evsavo.util.BeanUtil;
import com.evsavo.util.DateTime;
import com.evsavo.util.L;
import com.evsavo.util.StringUtil;
import com.evsavo.view.AbstractListAdapter;
import com.evsavo.view.pulltorefresh.PullToRefreshBase;
import com.evsavo.view.pulltorefresh.PullToRefreshGridView;

import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.VShowService;
import me.welrotor.movie.controller.net.ICmdHandler;
import me.welrotor.movie.controller.net.ReqGroup;
import me.welrotor.movie.controller.net.ReqPair;
import me.welrotor.movie.model.bean.MyVShow;
import me.welrotor.movie.model.bean.VShow;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.pub.component.CacheImageView;
import me.welrotor.movie.view.show.detail.ShowDetailActivity;

public class UserHomeVShow extends PullToRefreshGridView implements PullToRefreshBase.OnRefreshListener2<GridView>, AdapterView.OnItemClickListener {

    /**
     * Passed unchanged to VShowService; it is null until setUserId is called.
     */
    private Long userId;

    private ShowAdapter adapter;

    public UserHomeVShow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UserHomeVShow(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}
	
	public UserHomeVShow(Context context, Mode mode) {
		super(context, mode);
	}

	public UserHomeVShow(Context context) {
		super(context);
	}

    @Override
    protected void onFinishInflate() {
        adapter = new ShowAdapter(getContext());
        setAdapter(adapter);
        setOnRefreshListener(this);
        setOnItemClickListener(this);
    }

    /**
     * A lazy first load when the tab is shown, skipped if shows are already listed.
     */
    public void onTableSelected(){
        if(adapter.getCount() <= 0){
            onPullDownToRefresh(null);
        }
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * direct echoes the direction sent with the request. The VShowInfo items are copied into
     * MyVShow beans before they are added.
     */
    public void onUserVShow(int direct, List<VShowInfo> showList){
        onRefreshComplete();
        if (!L.isEmpty(showList)) {
            List<MyVShow> temp = BeanUtil.copyList(showList, MyVShow.class);
            // direct 0 (or an empty list) puts the items at the top, otherwise they are appended
            if(adapter.isEmpty() || direct == 0) {
                if (!StringUtil.isEmpty(temp)) {
                    for (MyVShow one : temp) {
                        // Each item is inserted at index 0, so a batch [A, B, C] ends up at the
                        // top as C, B, A.
                        adapter.add(0, one);
                    }
                }
            }else {
                if (!StringUtil.isEmpty(temp)) {
                    adapter.addAll(temp);
                }
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        // The first item's submit date is the anchor; an empty grid sends a null time.
        MyVShow first = adapter.getFirstData();
        DateTime time = first == null ? null : first.getSubmit_date();
        VShowService.getInstance().doRefreshUserVShow(userId, time, 0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // The refresh indicator is closed at once, before the request is sent.
        onRefreshComplete();

        DateTime dateTime = null;
        if (!adapter.isEmpty()) {
            // The last item's submit date anchors the request for older shows; an empty grid sends
            // null.
            VShow vshow = adapter.getLastData();
            dateTime = vshow.getSubmit_date();
        }
        VShowService.getInstance().doRefreshUserVShow(userId, dateTime, 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VShow show = adapter.getItem(position);
        BaseActivity activity = (BaseActivity)getContext();
        // The detail activity is started with the clear-top and new-task flags and receives the
        // tapped show.
        activity.startActivityWithFlag(ShowDetailActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, show);
    }

    class ShowAdapter extends AbstractListAdapter<MyVShow> implements ICmdHandler {
		public ShowAdapter(Context context) {
			super(context);
			// The adapter registers itself with the service when it is built, so delete results
			// reach onCmd.
			VShowService.getInstance().addCmdHandler(this);
		}

		@Override
		protected int getItemViewLayoutId(int position) {
			return R.layout.pub_user_home_vshow_item;
		}

		@Override
		public void setItemViewData(int position, MyVShow t, View item) {
			CacheImageView img = (CacheImageView) item.findViewById(R.id.pub_user_home_vshow_item_img);
			TextView title = (TextView) item.findViewById(R.id.pub_user_home_vshow_item_text);
            img.setImageCacheKey(t.getCoverPic());
			title.setText(t.getTitle());
            if(StringUtil.isEmpty(t.getTitle())){
                title.setVisibility(View.GONE);
            }else {
                title.setVisibility(View.VISIBLE);
            }
		}

        @Override
        public void onCmd(ReqGroup cmdList) {
            if (!StringUtil.isEmpty(cmdList)) {
                for (ReqPair pair : cmdList) {
                    EdReq req = pair.getRequest();
                    EdResp resp = pair.getResponse();
                    // Only the delete-show command is acted on; other codes are ignored.
                    switch (req.getBipCode()) {
                        case IF_DEL_VSHOW:
                            onDelVShow(req, resp);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public Integer[] getDealCmdID() {
            // Declares the single command id this handler wants to receive.
            return new Integer[]{IF_DEL_VSHOW};
        }

        /**
         * Runs only for successful responses; the request message is a VShowInfo, and shows whose
         * pk_id equals its pk_id are removed from the grid.
         */
        public void onDelVShow(EdReq req, EdResp resp){
            if(resp.isSuccess()){
                VShowInfo info = (VShowInfo)req.getReqMesssage();
                for(int i=0;i<getCount();i++){
                    MyVShow show = (MyVShow)getItem(i);
                    if(show.getPk_id().equals(info.getPk_id())){
                        remove(show);
                    }
                }
            }
        }
	}
}
