/*
 * A list adapter of plain text menu items, built from string resource ids or from literal strings.
 * Each row is a centred TextView with 20 dp padding, created empty in createView and given its
 * text in setItemViewData.
 */
package me.welrotor.movie.view.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.evsavo.view.AbstractListAdapter;

import me.welrotor.movie.util.ScreenUtil;

public class PopupMenuAdapter extends AbstractListAdapter<String>
{

    /**
     * Resource ids are resolved to strings at once, in the order given.
     */
    public PopupMenuAdapter(Context context, int... rsId)
    {
        super(context);
        for (int i : rsId)
        {
            add(getContext().getString(i));
        }
    }

    public PopupMenuAdapter(Context context, String... item)
    {
        super(context);
        for (String i : item)
        {
            add(i);
        }
    }

    @Override
    protected View createView(int position)
    {
        TextView text = new TextView(getContext());

        // Both values are 20 dp; h is used left and right, v top and bottom.
        int h = new ScreenUtil.Dp(20.0F).px();
        int v = new ScreenUtil.Dp(20.0F).px();
        text.setPadding(h, v, h, v);
        text.setGravity(Gravity.CENTER);

        return text;
    }

    @Override
    public void setItemViewData(int position, String t, View item)
    {
        TextView text = (TextView) item;
        text.setText(t);
    }
}
