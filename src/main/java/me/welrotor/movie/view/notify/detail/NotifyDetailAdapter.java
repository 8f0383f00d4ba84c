/*
 * An adapter that shows Notify items by inflating notify_detail_cell for each row and handing the
 * item to that cell to draw.
 */
package me.welrotor.movie.view.notify.detail;

import android.content.Context;
import android.view.View;

import com.evsavo.view.AbstractListAdapter;

import me.welrotor.movie.R;
import me.welrotor.movie.model.bean.Notify;

public class NotifyDetailAdapter extends AbstractListAdapter<Notify> {

    public NotifyDetailAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemViewLayoutId(int position) {
        return R.layout.notify_detail_cell;
    }

    @Override
    public void setItemViewData(int position, Notify t, View item) {
        // The cast requires the layout's root to be a NotifyDetailCell.
        NotifyDetailCell cell = (NotifyDetailCell) item;
        cell.setNotifyData(t);
    }
}
