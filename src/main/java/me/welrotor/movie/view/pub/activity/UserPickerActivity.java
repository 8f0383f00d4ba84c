/*
 * Shows a pull-up-to-load list of friends, each row with a check button, and returns the ids the
 * user checks as the activity result. onCreate reads a PickerParam start parameter, gives its
 * default ids to the adapter and its loader to the list, then starts the first load. The adapter
 * keeps two sets: default ids, which are drawn checked and locked, and ids toggled by clicks,
 * which getResult hands back.
 */
package me.welrotor.movie.view.pub.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evsavo.view.BeanListAdapter;
import com.evsavo.view.pulltorefresh.PullToRefreshBase;

import java.io.Serializable;
import java.util.HashSet;
import java.util.LinkedHashSet;

import me.welrotor.movie.R;
import me.welrotor.movie.model.bean.UserFriend;
import me.welrotor.movie.util.ScreenUtil;
import me.welrotor.movie.view.pub.component.UserInfoBar;

public class UserPickerActivity extends ModifyActivity {

    private UserList root;
    private PickerAdapter adapter;

    public static class PickerAdapter extends BeanListAdapter<String, UserFriend> implements View.OnClickListener {

        /**
         * Filled only by row clicks in onClick. The LinkedHashSet keeps insertion order, so the
         * result lists ids in the order they were checked.
         */
        private HashSet<Long> selectedSet = new LinkedHashSet<Long>();
        /**
         * Replaced in onCreate by the caller's defaults, or by an empty set. These ids never enter
         * selectedSet, so they are not part of the result.
         */
        private HashSet<Long> defSelected = new LinkedHashSet<Long>();

        public PickerAdapter(Context context) {
            super(context);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void setItemViewData(int position, UserFriend friend, View item) {
            UserInfoBar bar = (UserInfoBar) item;
            bar.setUserData(friend);
            bar.setContentText(friend.getSign());

            ImageView att = (ImageView) bar.getRightBtn();
            // Default rows are checked and disabled so they cannot be unchecked. Other rows show
            // their current membership in selectedSet.
            if (defSelected.contains(friend.getUserLongId())) {
                att.setSelected(true);
                // The position is written on every bind because rows are recycled. onClick reads
                // it back to find the friend behind the button.
                att.setTag(position);
                att.setEnabled(false);
            } else {
                att.setSelected(selectedSet.contains(friend.getUserLongId()));
                att.setTag(position);
                att.setEnabled(true);
            }
        }

        @Override
        protected View createView(int position) {
            UserInfoBar bar = new UserInfoBar(getContext());
            ImageView deal = new ImageView(getContext());
            bar.setContentViewSingleLine(true);

            int pd = ScreenUtil.Dp.get(5).px();
            deal.setPadding(pd, pd, pd, pd);
            deal.setImageResource(R.drawable.pub_check_selector);
            // One listener, the adapter itself, serves every row's button and tells rows apart by
            // the view tag.
            deal.setOnClickListener(this);
            bar.setRightBtn(deal);
            return bar;
        }

        @Override
        public void onClick(View view) {
            int pos = (Integer) view.getTag();
            UserFriend userData = this.getItem(pos);

            // The state is toggled first and then read back, so a checked button adds the id and
            // an unchecked one removes it.
            view.setSelected(!view.isSelected());

            if (view.isSelected()) {
                this.selectedSet.add(userData.getFriendId());
            } else {
                this.selectedSet.remove(userData.getFriendId());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        root = (UserList) findViewById(R.id.pub_user_picker);
        // Only pulling from the end loads more, so the list grows page by page.
        root.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        adapter = new PickerAdapter(this);
        PickerParam pp = (PickerParam) getStartParam();

        HashSet<Long> defSelected = pp.defaultSelected;
        root.setAdapter(adapter);

        // A missing default set becomes empty so the contains checks in setItemViewData still
        // work.
        if (defSelected == null) {
            defSelected = new HashSet<Long>();
        }

        adapter.defSelected = defSelected;
        root.loader = pp.loader;
        // The loader is assigned first because this call starts the first page load with it.
        root.onPullUpToRefresh(null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pub_user_picker;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <X extends Serializable> X getResult() {
        // The adapter's live set is returned, not a copy. The unchecked cast means callers must
        // read it as a set of Long.
        return (X) adapter.selectedSet;
    }

    public static class PickerParam implements Serializable {

        private static final long serialVersionUID = 1L;

        public HashSet<Long> defaultSelected;
        public UserLoader loader;
    }
}
