/*
 * Shows the approved members of a party, taken from the start parameter, in a pull-to-refresh
 * grid. initView wires the grid and loads the first page through onPullUpToRefresh. That method
 * asks PartyService for AUDIT-state members, using the adapter's current count as the offset.
 * IF_PARTY_MEM replies reach onCmdSucc, where they are copied into PartyMember beans, filtered to
 * AUDIT state again and appended. Tapping a cell opens that member's user home.
 */
package me.welrotor.movie.view.party.detail.member;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.welrotor.http.constant.EPartyMemStatus;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.welrotor.pub.model.bean.vparty.PartyMemberInfo;
import com.evsavo.util.BeanUtil;
import com.evsavo.util.L;
import com.evsavo.view.AbstractListAdapter;
import com.evsavo.view.pulltorefresh.PullToRefreshBase;
import com.evsavo.view.pulltorefresh.PullToRefreshGridView;

import java.util.Iterator;
import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.PartyService;
import me.welrotor.movie.model.bean.Party;
import me.welrotor.movie.model.bean.PartyMember;
import me.welrotor.movie.model.bean.UserFriend;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.pub.activity.user.UserHomeActivity;
import me.welrotor.movie.view.pub.component.CacheImageView;
import me.welrotor.movie.view.pub.component.HeaderImageView;

/**
 * 聚会人员（普通成员）
 */
public class PartyMemberActivity extends BaseActivity implements
    AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<GridView> {

    /**
     * The adapter is created in initView only when the start parameter is a non-null party.
     */
    private MemberAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity registers as a command handler before initView sends the first member
        // request.
        PartyService.getInstance().addCmdHandler(this);
        initView();
    }

    private void initView() {
        Party party = (Party) getStartParam();
        if (party != null) {
            CacheImageView imageView = (CacheImageView) findViewById(R.id.party_member_img);
            // The cover is concatenated into a string cache key; a null cover becomes the key
            // "null".
            imageView.setImageCacheKey("" + party.getCover());

            PullToRefreshGridView gridView = (PullToRefreshGridView) findViewById(R.id.party_member_grid);
            adapter = new MemberAdapter(this);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(this);
            gridView.setOnRefreshListener(this);

            // This loads the first page with offset 0 because the adapter is still empty. Passing
            // null is fine, since onPullUpToRefresh never reads its argument.
            onPullUpToRefresh(null);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.party_member;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PartyMember item = adapter.getItem(position);
        UserHomeActivity.openUserHome(this, item, true);
    }

    @Override
    protected void onCmdSucc(EdReq req, EdResp resp) {
        super.onCmdSucc(req, resp);
        switch (req.getBipCode()) {
            case IF_PARTY_MEM: {
                PullToRefreshGridView gridView = (PullToRefreshGridView) findViewById(R.id.party_member_grid);
                // The refresh indicator is stopped before the list is checked, so it also stops
                // when a page comes back empty.
                gridView.onRefreshComplete();

                List<PartyMemberInfo> list = resp.getMessages();
                if(!L.isEmpty(list)) {
                    // Copies the response records into the view's PartyMember type.
                    List<PartyMember> pageList = BeanUtil.copyList(list, PartyMember.class);
                    for (Iterator<PartyMember> it = pageList.iterator(); it.hasNext();) {
                        PartyMember pm = it.next();
                        // The request already asks for AUDIT state; this second check drops
                        // records in any other state. Example: a page of 10 with 2 other-state
                        // records appends 8, so the next offset from adapter.getCount() grows by
                        // 8.
                        if(pm.getState() != EPartyMemStatus.AUDIT) {
                            // 删除非审核通过的
                            it.remove();
                        }
                    }

                    // Rows are appended, not replaced, because each pull-up fetches the following
                    // page.
                    adapter.addAll(pageList);
                }
            } break;

            default: break;
        }
    }

    @Override
    public Integer[] getDealCmdID() {
        // Only the member-list command is handled by this screen.
        return new Integer[]{ IF_PARTY_MEM };
    }

    /**
     * Pull-down is not used; only pull-up loads more rows.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // This re-reads the start parameter. It is non-null here because the refresh listener is
        // only attached when initView found a party.
        Party party = (Party) getStartParam();

        // 获取聚会成员
        PartyService.getInstance().doPartyMember(
            party.getPk_id(), EPartyMemStatus.AUDIT, adapter.getCount());
    }

    /**
     * 视图
     */
    class MemberAdapter extends AbstractListAdapter<PartyMember> {

        public MemberAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemViewLayoutId(int position) {
            // Every cell uses the same layout, so position is ignored.
            return R.layout.party_member_item;
        }

        @Override
        public void setItemViewData(int position, PartyMember t, View item) {
            ViewGroup group = (ViewGroup) item;

            // 设置头像
            HeaderImageView header = (HeaderImageView) group.findViewById(R.id.party_member_user_header);
            // uf may be null. The header receives it as is, and the name below is hidden in that
            // case.
            UserFriend uf = t.getUserFriend();
            header.setUser(uf);

            // 设置昵称
            TextView name = (TextView) group.findViewById(R.id.party_member_user_name);
            // These defaults hide the name and clear its text, so a reused cell keeps no earlier
            // member's name when this member has no user info.
            String nameText = null;
            int v = View.GONE;

            if(uf != null) {
                nameText = uf.getDisplayName();
                v = View.VISIBLE;
            }

            name.setVisibility(v);
            name.setText(nameText);
        }
    }

}
