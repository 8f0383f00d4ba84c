/*
 * Shows four notification groups with their unread totals, and opens a group's detail screen, or
 * chat, when a row is tapped. initData fetches per-type counts from NotifyService into cntMap.
 * make then sums each group's types into a formatted label, and the adapter's rows are replaced.
 * makeBadges recomputes each row's badge from the badge map the superclass supplies. Clearing from
 * the menu wipes stored notifications and badge state, then rebuilds the rows so the labels
 * disappear.
 */
package me.welrotor.movie.view.notify;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welrotor.http.constant.INotifyType;

import java.util.Arrays;
import java.util.Map;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.ChatService;
import me.welrotor.movie.controller.NotifyService;
import me.welrotor.movie.model.badge.BadgeManger;
import me.welrotor.movie.model.badge.BadgesMap;
import me.welrotor.movie.view.chat.VChatActivity;
import me.welrotor.movie.view.notify.NotifyAdapter.GroupModel;
import me.welrotor.movie.view.notify.detail.NotifyDetailActivity;
import me.welrotor.movie.view.pub.activity.BaseActivity;

public class NotifyActivity extends BaseActivity
        implements INotifyType, AdapterView.OnItemClickListener {

    private NotifyAdapter adapter;
    /**
     * Keys are notification types as strings; it is filled by initData before make reads it.
     */
    private Map<String, Integer> cntMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        adapter = new NotifyAdapter(this);
        ListView pullList = (ListView) findViewById(R.id.notify);
        pullList.setOnItemClickListener(this);
        pullList.setAdapter(adapter);
    }

    private void initData() {
        cntMap = NotifyService.getInstance().countNotifyByType();

        GroupModel like = make(R.string.nf_like, R.drawable.notify_like, R.string.nf_like_desc,
                VSHOW_LIKE_ADD);
        GroupModel eval = make(R.string.nf_evaluate, R.drawable.notify_evaluate, R.string.nf_evaluate_desc,
                VSHOW_EVAL_ADD);
        GroupModel attention = make(R.string.nf_attention, R.drawable.notify_attention, R.string.nf_attention_desc,
                USER_ATTENTION_ADD);
        // The system row sums the version, notice and party types (audit, news, message board).
        GroupModel system = make(R.string.nf_system, R.drawable.notify_system, R.string.nf_system_desc,
                NEW_VER, SYS_NOTIFY, PARTY_MEM_AUDIT, PARTY_LATEST_PUB, PARTY_MESSAGE_PUB);

        GroupModel[] ary = {like, eval, attention, system};

        // Clearing first keeps repeated calls, such as the one after clearing notifications, from
        // duplicating rows.
        adapter.clear();
        adapter.addAll(Arrays.asList(ary));
    }

    /**
     * The varargs types are both summed here and stored in the model, where the detail screen and
     * makeBadges read them again.
     */
    private GroupModel make(int name, int icon, int desc, Integer... typeAry) {
        Integer all = 0;

        for (Integer type : typeAry) {
            Integer cnt;
            // chat messages are counted by the chat service
            if (type == GROUP_CHAT) {
                cnt = ChatService.getInstance().getUnreadMsgCnt();
            } else {
                // Looks up the type's text form, so type 3 reads key "3"; a missing key gives null
                // and adds nothing to the total.
                cnt = cntMap.get(type.toString());
            }

            if (cnt != null) {
                all += cnt;
            }
        }

        // Stays null when the total is zero, so a group with no notifications shows no description
        // text.
        String label = null;
        if (all > 0) {
            String str = getString(desc);
            // The description resource is a format string filled with the total as text, so a
            // total of 5 passes "5".
            label = String.format(str, all.toString());
        }

        GroupModel model = GroupModel.make(name, icon, label, typeAry);
        return model;
    }

    @Override
    public int getOptionsMenuId() {
        return R.menu.notify;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.pub_notify_clear:
                // The stored notifications are cleared first, then the badge state, then badges
                // are reloaded; initData then reads the now-empty counts.
                NotifyService.getInstance().clearNotify();
                BadgeManger.getBadgeManger().clearNotify();
                BadgeManger.getBadgeManger().reload();

                initData();
                showToastShort("已清空");
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public int getLayoutId() {
        return R.layout.notify;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GroupModel model = adapter.getItem(position);

        // Rows are told apart by their name resource; a chat row opens chat, and every other row
        // passes its whole model to the detail screen.
        if (model.name == R.string.nf_chat) {
            startActivity(VChatActivity.class);
        } else {
            startActivity(NotifyDetailActivity.class, model);
        }

    }

    @Override
    public Integer[] applyBadge() {
        // Returns an empty array of types.
        return new Integer[0];
    }

    @Override
    public void makeBadges(BadgesMap badges) {
        super.makeBadges(badges);

        // For each row, sums the badge counts of all its types; chat counts come from ChatService
        // as in make.
        for (int i = 0; i < adapter.getCount(); i++) {
            GroupModel m = adapter.getItem(i);
            Integer all = 0;

            for (Integer type : m.type) {
                int cnt;
                if (type == GROUP_CHAT) {
                    cnt = ChatService.getInstance().getUnreadMsgCnt();
                } else {
                    cnt = badges.getBadgeCntByType(type);
                }

                all += cnt;
            }

            // A zero total stores null instead of "0".
            m.badge = all == 0 ? null : all.toString();
        }

        // Redraws the list so the new badge values appear.
        adapter.notifyDataSetChanged();
    }
}
