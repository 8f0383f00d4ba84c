/*
 * A plain LinearLayout subclass with only the three standard view constructors. Each passes
 * straight to the parent, so it adds no behavior of its own.
 */
package me.welrotor.movie.view.party.leaveword;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LeavewordItem extends LinearLayout {
	

    public LeavewordItem(Context context) {
        super(context);
    }

    public LeavewordItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeavewordItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
