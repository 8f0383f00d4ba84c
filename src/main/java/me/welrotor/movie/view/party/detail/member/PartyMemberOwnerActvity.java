/*
 * The party owner's member screen: a list whose header is a MemberSwitchTable, with tab index 1
 * treated as the wait-for-audit page. Switching tabs clears the adapter and requests a first page.
 * Pull-up requests further pages with the adapter count as offset, asking for AUDIT state on index
 * 0 and NONE on index 1. onCmdSucc appends IF_PARTY_MEM replies only when the request's key type
 * fits the tab now shown, and after an audit it removes that member from the wait list. The menu
 * opens a fan picker whose chosen ids are sent as one invitation, and each wait-tab row's button
 * sends an audit request.
 */
package me.welrotor.movie.view.party.detail.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;

import com.welrotor.http.constant.EPartyMemStatus;
import com.welrotor.pub.model.bean.pub.GetInfoListIn;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.welrotor.pub.model.bean.vparty.PartyMemberInfo;
import com.evsavo.util.L;
import com.evsavo.view.BeanListAdapter;
import com.evsavo.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.PartyService;
import me.welrotor.movie.model.bean.Party;
import me.welrotor.movie.model.bean.PartyMember;
import me.welrotor.movie.util.ScreenUtil;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.pub.activity.UserList;
import me.welrotor.movie.view.pub.activity.UserPickerActivity;
import me.welrotor.movie.view.pub.component.CacheImageView;
import me.welrotor.movie.view.pub.component.FriendLoader;
import me.welrotor.movie.view.pub.component.UserInfoBar;

/**
 * 聚会人员（发起人）
 */
public class PartyMemberOwnerActvity extends BaseActivity implements
    TabHost.OnTabChangeListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /** 成员列表 */
    private UserList memberList;
    /**
     * Read once in onCreate; every request and the fee check use it.
     */
    private Party party;
    /**
     * This is the list header, and its current tab decides which page the adapter shows.
     */
    private MemberSwitchTable memberTable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PartyService.getInstance().addCmdHandler(this);

        party = (Party) getStartParam();
        memberList = (UserList) findViewById(R.id.party_member_owner_list);

        // 添加顶部
        memberTable = (MemberSwitchTable) LayoutInflater.from(this)
            .inflate(R.layout.party_member_switch, memberList.getRefreshableView(), false);
        // The table's setup already ran during inflation, before this listener existed. The first
        // load is therefore triggered by hand below.
        memberTable.setOnTabChangedListener(this);
        memberList.getRefreshableView().addHeaderView(memberTable);

        // 设置Adapter
        memberList.setAdapter(new MemberAdapter(this));
        // The adapter must be set before the explicit onTabChanged call below, which casts and
        // clears it.
        memberList.setOnRefreshListener(this);

        // 刷新数据
        onTabChanged("0");

        // 设置聚会封面
        CacheImageView imageView = (CacheImageView) memberTable.findViewById(R.id.party_member_img);
        // The cover view is looked up inside the header's layout, not the activity's.
        imageView.setImageCacheKey("" + party.getCover());
    }

    @Override
    protected void onCmdSucc(EdReq req, EdResp resp) {
        super.onCmdSucc(req, resp);

        switch (resp.getBipCode()) {
            case IF_PARTY_MEM: {
                // The request payload carries the key type that tells which tab the page was
                // fetched for.
                GetInfoListIn reqParam = (GetInfoListIn) req.getReqMesssage();
                memberList.onRefreshComplete();

                // On the wait tab a reply is kept only when its keyType is 0; on the other tab
                // only when it is not 0. A late reply for the tab just left is dropped, so it does
                // not mix into the list that was just cleared.
                if(inWaitPage() != (reqParam.getKeyType().intValue() == 0)) {
                    // 只处理当前页面对应的数据（待审核页面只有待审核数据）
                    break;
                }

                List<PartyMemberInfo> ms = resp.getMessages();
                if(!L.isEmpty(ms)) {
                    // Each record is wrapped through PartyMember's constructor.
                    List<PartyMember> friendList = new ArrayList<PartyMember>(ms.size());
                    for (PartyMemberInfo memberInfo : ms) {
                        friendList.add(new PartyMember(memberInfo));
                    }

                    MemberAdapter adp = (MemberAdapter) memberList.getAdapter();
                    // Rows are appended, so repeated pull-ups extend the list.
                    adp.addAll(friendList);
                }
            } break;

            case IF_PARTY_MEM_AUDIT: {
                // 从待审核列表中移除
                if(inWaitPage()) {
                    PartyMemberInfo mInfo = (PartyMemberInfo) req.getReqMesssage();
                    MemberAdapter adp = (MemberAdapter) memberList.getAdapter();
                    adp.removeByKey(mInfo.getPk_id());
                }
            } break;

            default:
        }
    }

    @Override
    protected void onCmdError(EdReq req, EdResp resp) {
        super.onCmdError(req, resp);
        // Any failed handled command ends the refresh indicator.
        memberList.onRefreshComplete();
    }

    @Override
    public Integer[] getDealCmdID() {
        // IF_PARTY_INVITE falls to the default branch in onCmdSucc, but a failure of it still ends
        // the refresh indicator through onCmdError.
        return new Integer[] {
            IF_PARTY_MEM,
            IF_PARTY_INVITE,
            IF_PARTY_MEM_AUDIT
        };
    }

    @Override
    public void onTabChanged(String tabId) {
        // tabId is not read; the current tab index decides the page through inWaitPage.
        MemberAdapter adp = (MemberAdapter) memberList.getAdapter();
        adp.clear();

        // 刷新数据（注意：onPullUpToRefresh方法有用到adp.getCount()，所以这里必须先清空adp）
        onPullUpToRefresh(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.party_member_owner_invite: {
                // The picker lists the user's fans. The request code comes from an integer
                // resource and is checked again in onActivityResult.
                UserPickerActivity.PickerParam pp = new UserPickerActivity.PickerParam();
                pp.loader = new FriendLoader.FansLoader();
                startActivityForResult(
                        UserPickerActivity.class,
                        getInt(R.integer.req_party_invite), pp);
            } break;

            default: break;
        }

        // The base handler still runs after the invite item has been handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers and other request codes are ignored.
        if(resultCode == RESULT_OK //
            && requestCode == getInt(R.integer.req_party_invite)) {
            // The picker returns a set of Long values, so there are no duplicates, and they all go
            // out in one invite request for this party.
            HashSet<Long> set = (HashSet<Long>) getResultParam(data);
            PartyService.getInstance().doInviteMember(party.getPk_id(), set);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The offset is the adapter count: 0 right after a tab change, then the number of rows
        // loaded. Example: after one page of 20 rows the next call passes 20.
        MemberAdapter adp = (MemberAdapter) memberList.getAdapter();
        if(!inWaitPage()) {
            // 聚会成员分页
            PartyService.getInstance().doPartyMember(
                party.getPk_id(), EPartyMemStatus.AUDIT, adp.getCount());
        }
        else {
            // 待审核成员分页
            PartyService.getInstance().doPartyMember(
                party.getPk_id(), EPartyMemStatus.NONE, adp.getCount());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.party_member_owner;
    }

    @Override
    public int getOptionsMenuId() {
        return R.menu.party_member_owner;
    }

    private boolean inWaitPage() {
        // Every tab-dependent choice (request state, reply filter, button mode) goes through this
        // check.
        return memberTable.getCurrentTab() == 1;
    }

    /**
     * 聚会成员
     */
    class MemberAdapter extends BeanListAdapter<Long, PartyMember> implements View.OnClickListener {

        public MemberAdapter(Context context) {
            super(context);
        }

        @Override
        protected View createView(int position) {
            // Each row is a UserInfoBar with a right-side button. The button's text and state are
            // set per row in setRightViewVal.
            UserInfoBar bar = new UserInfoBar(getContext());
            bar.setContentViewSingleLine(true);
            bar.setRightBtn(createRightView(position));

            // 设置边距
            int pd = ScreenUtil.Dp.get(5).px();
            bar.setPadding(pd, pd, pd, pd);
            return bar;
        }

        protected View createRightView(int pos) {
            Button view = new Button(getContext());
            view.setBackgroundResource(R.drawable.pub_button_bg2);
            // The adapter is the one click listener for every button, and the clicked member is
            // read back from the button's tag.
            view.setOnClickListener(this);

            // 设置边距
            int pd = ScreenUtil.Dp.get(3).px();
            // The horizontal padding is twice the vertical: 6dp at the sides, 3dp at top and
            // bottom.
            view.setPadding(pd * 2, pd, pd * 2, pd);
            return view;
        }

        @Override
        public void setItemViewData(int position, PartyMember t, View item) {
            UserInfoBar bar = (UserInfoBar) item;
            bar.setUserData(t.getUserFriend());
            // getUserFriend is dereferenced here, so each row here assumes the member has user
            // info.
            bar.setContentText(t.getUserFriend().getSign());

            // 右侧按钮
            setRightViewVal(position, t, bar.getRightBtn());
        }

        public void setRightViewVal(int position, PartyMember t, View rightView) {
            /* 右侧按钮处理 */
            Button btn = (Button) rightView;

            // Both branches set text, enabled state and visibility, so a reused button never keeps
            // the other tab's state. Only this branch needs the tag, because the other branch
            // disables the button.
            if(inWaitPage()) {
                // 待审核页面
                btn.setText(R.string.party_member_audit);
                btn.setVisibility(View.VISIBLE);
                btn.setEnabled(true);
                btn.setTag(t);
            }
            else {
                // 普通成员
                int payTextId;
                // The pay status is compared as the string "1"; any other value, including null,
                // shows the unpaid text.
                if("1".equals(t.getPayStatus())) {
                    payTextId = R.string.party_member_pay_yes;
                }
                else {
                    payTextId = R.string.party_member_pay_no;
                }

                btn.setText(payTextId);
                btn.setEnabled(false);

                // 需要缴纳费用时则显示
                if(party.getPersonalFee() != null && party.getPersonalFee().doubleValue() > 0) {
                    btn.setVisibility(View.VISIBLE);
                }
                else {
                    btn.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // The tag set in setRightViewVal supplies the member. A successful IF_PARTY_MEM_AUDIT
            // reply then removes this row from the wait list.
            PartyMember member = (PartyMember) v.getTag();
            PartyService.getInstance().doPartyMemberAudit(
                member.getPk_id(), member.getPartyId(), member.getMemberId());
        }

    }

}
