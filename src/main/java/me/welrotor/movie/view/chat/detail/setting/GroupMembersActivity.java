/*
 * Lists the members of a ChatGroup. Adding is offered for party types 0 and 7. Deleting is offered
 * only when the group is type 7 and isMineGroup() is true; in that case each row gets a check
 * button that toggles the member's friend id in the adapter's selectedSet. Adding opens
 * UserPickerActivity with the current members preselected. For type 0 it then creates a new chat
 * from all the ids; otherwise it asks ChatService to add the picked users. After an add or delete
 * succeeds, the list and the ticks are rebuilt.
 */
package me.welrotor.movie.view.chat.detail.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.welrotor.pub.model.bean.chat.GroupMemInfo;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.evsavo.util.L;
import com.evsavo.view.BeanListAdapter;
import com.evsavo.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.ChatService;
import me.welrotor.movie.model.bean.ChatGroup;
import me.welrotor.movie.model.bean.ChatGroupMember;
import me.welrotor.movie.util.ScreenUtil;
import me.welrotor.movie.view.chat.detail.ChatDetailFactory;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.pub.activity.UserList;
import me.welrotor.movie.view.pub.activity.UserPickerActivity;
import me.welrotor.movie.view.pub.component.FriendLoader;
import me.welrotor.movie.view.pub.component.UserInfoBar;

/**
 * 讨论组成员列表
 */
public class GroupMembersActivity extends BaseActivity {

    /**
     * The row adapter; the activity reads and clears its selectedSet directly.
     */
    private PickerAdapter adapter;
    /**
     * Start parameter; its member list is reset and re-read whenever membership changes.
     */
    private ChatGroup group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChatService.getInstance().addCmdHandler(this);

        UserList root = (UserList) findViewById(R.id.chat_setting_members);
        root.setMode(PullToRefreshBase.Mode.DISABLED);

        adapter = new PickerAdapter(this);

        group = (ChatGroup) getStartParam();
        group.setMemList(null);// 清空，不啦重新拉取
        adapter.addAll(group.getGroupMemberList());

        root.setAdapter(adapter);
    }

    /**
     * 是否可编辑该讨论组
     */
    protected boolean editable() {
        // 只有讨论组，或者私聊转讨论组的才可编辑
        Integer t = group.getPartyType();
        // partyType is an Integer, so == unboxes it: 7 or 0 gives true, any other value false, and
        // a null partyType would throw NullPointerException.
        return t == 7 || t == 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean b = super.onCreateOptionsMenu(menu);
        MenuItem ma = menu.findItem(R.id.chat_setting_members_add);
        MenuItem md = menu.findItem(R.id.chat_setting_members_delete);
        ma.setVisible(editable());
        // 如果是讨论组，并且是自己建立的群，方可显示删除
        md.setVisible(group.getPartyType() == 7 && group.isMineGroup());
        return b;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.chat_setting_members_delete:
                // Delete with nothing ticked does nothing; otherwise every ticked friend id is
                // sent in a single request.
                if (!L.isEmpty(adapter.selectedSet)) {
                    Long[] ids = adapter.selectedSet.toArray(new Long[0]);
                    showProgress();
                    ChatService.getInstance().doDelGroupMember(group.getPk_id(), ids);
                }
                break;
            case R.id.chat_setting_members_add:
                UserPickerActivity.PickerParam param = new UserPickerActivity.PickerParam();
                param.loader = new FriendLoader.FansLoader();
                HashSet<Long> memberSet = new HashSet<>();
                // The picker preselects the members already shown, collected from every adapter
                // row.
                for (int i = 0; i < adapter.getCount(); i++) {
                    memberSet.add(adapter.getItem(i).getMemId());
                }
                param.defaultSelected = memberSet;
                startActivityForResult(UserPickerActivity.class, getInt(R.integer.req_select_user), param);
                break;
        }
        // Both handled items still fall through to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == getInt(R.integer.req_select_user)) {
            // Unchecked cast: the picker's result parameter is assumed to be a set of user ids.
            HashSet<Long> set = (HashSet<Long>) getResultParam(data);
            if (!L.isEmpty(set)) {
                showProgress();
                if (group.getPartyType() == 0) {
                    // 私聊转讨论组, 客户端去创建新的讨论组。。。
                    List<GroupMemInfo> memList = group.getMemList();
                    ArrayList<Long> ids = new ArrayList<>();
                    for (GroupMemInfo i : memList) {
                        ids.add(i.getMemId());
                    }
                    ids.addAll(set);
                    ids.remove(getCurrentUserId());
                    ids.add(0, getCurrentUserId());
                    ChatDetailFactory.createChatViewByUser(this, ids.toArray(new Long[0]));
                } else {
                    // For non-private groups, only the newly picked ids are sent.
                    ChatService.getInstance().doAddGroupMember(group.getPk_id(), set.toArray(new Long[0]));
                }
            }
        }
    }

    @Override
    protected void onCmdSucc(EdReq req, EdResp resp) {
        super.onCmdSucc(req, resp);
        switch (req.getBipCode()) {
            case IF_ADD_GROUP_MEM:
            case IF_DEL_GROUP_MEM:
                // Clearing the ticks along with the rows keeps selectedSet from holding ids of
                // rows that no longer exist.
                group.setMemList(null);

                adapter.selectedSet.clear();
                adapter.clear();
                adapter.addAll(group.getGroupMemberList());
                break;
        }
    }

    @Override
    public Integer[] getDealCmdID() {
        return new Integer[]{IF_ADD_GROUP_MEM, IF_DEL_GROUP_MEM};
    }

    @Override
    public int getOptionsMenuId() {
        return R.menu.chat_setting_members;
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_setting_members;
    }

    public class PickerAdapter extends BeanListAdapter<Long, ChatGroupMember> implements View.OnClickListener {

        /**
         * Friend ids of the ticked rows. LinkedHashSet keeps them in tick order, which becomes the
         * order of the delete request.
         */
        private HashSet<Long> selectedSet = new LinkedHashSet<>();
        public PickerAdapter(Context context) {
            super(context);
        }

        // 这里BaseAdapter是给views[index]填充数据的
        @Override
        public void setItemViewData(int position, ChatGroupMember t, View v) {
            UserInfoBar item = (UserInfoBar) v;

            // User data is set even when getUserFriend() is null; the subtitle and check handling
            // below are skipped in that case.
            item.setUserData(t.getUserFriend());
            if (t.getUserFriend() != null) {
                item.setContentText(t.getUserFriend().getSign());

                // The right button exists only when createView added it.
                ImageView att = (ImageView) item.getRightBtn();
                if (att != null) {
                    // Row views are reused, so the tick is restored from selectedSet rather than
                    // kept on the view. The tag records the position for onClick.
                    att.setSelected(selectedSet.contains(t.getFriendId()));
                    att.setTag(position);

                    // The current user's own row hides its check button; INVISIBLE keeps the row
                    // layout unchanged.
                    if (getCurrentUserId().equals(t.getMemId())) {
                        att.setVisibility(View.INVISIBLE);
                    } else {
                        att.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        protected View createView(int index) {

            UserInfoBar item = new UserInfoBar(getContext());
            // Same condition as the delete menu item: check buttons appear only for the owner of a
            // type 7 group.
            if (group.isMineGroup() && group.getPartyType() == 7) {

                ImageView deal = new ImageView(getContext());
                int pd = ScreenUtil.Dp.get(5).px();
                deal.setPadding(pd, pd, pd, pd);
                deal.setImageResource(R.drawable.pub_check_selector);
                deal.setOnClickListener(this);
                item.setRightBtn(deal);
            }

            return item;
        }

        @Override
        public void onClick(View v) {

            // The position was stored in the tag by setItemViewData.
            int pos = (Integer) v.getTag();
            ChatGroupMember data = getItem(pos);

            // The selected state is flipped first, then selectedSet is synced to the new state.
            v.setSelected(!v.isSelected());
            if (v.isSelected()) {
                selectedSet.add(data.getFriendId());
            } else {
                selectedSet.remove(data.getFriendId());
            }
        }
    }

}
