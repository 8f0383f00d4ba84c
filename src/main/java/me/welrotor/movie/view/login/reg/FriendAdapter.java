/*
 * Adapts a list of UserFriend values for display, with the base list adapter inflating each row
 * from the friend gallery item layout. When a row view is set up, its check box is looked up and
 * given a checked-change listener.
 */
package me.welrotor.movie.view.login.reg;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.evsavo.view.AbstractListAdapter;

import me.welrotor.movie.R;
import me.welrotor.movie.model.bean.UserFriend;

public class FriendAdapter extends AbstractListAdapter<UserFriend> {


    public FriendAdapter(Context context) {
        super(context);
    }

    @Override
    public void setItemViewData(int idx, UserFriend val, View itemView) {

    }

    @Override
    protected int getItemViewLayoutId(int idx) {
        // Every position uses the same layout, so idx is not consulted.
        return R.layout.login_reg_friend_gallery_item;
    }

    @Override
    protected void initItemView(View v, int idx) {
        CheckBox check = (CheckBox)v.findViewById(R.id.login_reg_friend_check);
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


            }
        });
    }
}
