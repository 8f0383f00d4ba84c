/*
 * A list adapter that draws each notification group row from a GroupModel: icon, name, description
 * label and badge. It can also find the row that owns a given notification type. GroupModel is
 * Serializable so it can be passed whole as a start parameter to the detail screen.
 */
package me.welrotor.movie.view.notify;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsavo.view.AbstractListAdapter;
import com.evsavo.view.BadgeView;

import java.io.Serializable;

import me.welrotor.movie.R;

public class NotifyAdapter extends AbstractListAdapter<NotifyAdapter.GroupModel> {

    public NotifyAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemViewLayoutId(int position) {
        return R.layout.notify_cell;
    }

    @Override
    public void setItemViewData(int position, GroupModel t, View item) {
        ImageView iconView = (ImageView) item.findViewById(R.id.notify_cell_icon);
        TextView nameView = (TextView) item.findViewById(R.id.notify_cell_name);
        TextView labelView = (TextView) item.findViewById(R.id.notify_cell_lbl);

        iconView.setImageResource(t.icon);
        nameView.setText(t.name);
        labelView.setText(t.label);

        // The cell layout's root must be a ViewGroup, since the badge is attached to it.
        BadgeView.makeBadge((ViewGroup) item, t.badge);
    }

    /**
     * Scans rows in order and returns the first whose type list contains the given type, or null
     * if none does.
     */
    public GroupModel getModelByType(int type) {
        for (int i = 0; i < getCount(); i++) {
            for (Integer t : getItem(i).type) {
                if (t == type)
                    return getItem(i);
            }
        }
        return null;
    }

    public static class GroupModel implements Serializable {
        public int name;
        public int icon;
        public String label;
        /**
         * Not set by make; NotifyActivity.makeBadges fills it, and it is null when there is
         * nothing to show.
         */
        public String badge;
        /**
         * The notification types this group covers, used for counting, badges and loading the
         * detail list.
         */
        public Integer[] type;

        public static GroupModel make(int name, int icon, String label, Integer... type) {
            GroupModel model = new GroupModel();
            model.name = name;
            model.icon = icon;
            model.type = type;
            model.label = label;
            return model;
        }
    }
}
