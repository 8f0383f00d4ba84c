/*
 * A frame layout whose height is always forced to 120 dp in pixels, whatever height its parent
 * offers, while the width spec passes through unchanged.
 */
package me.welrotor.movie.view.pub.component.message;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import me.welrotor.movie.util.ScreenUtil;

public class AttachPan extends FrameLayout {
    /**
     * Computed once when the class loads, and FacePageSwitcher sizes its face rows from this
     * value.
     */
    public static final int AttachPanHeight = new ScreenUtil.Dp(120).px();

    public AttachPan(Context context) {
        super(context);
    }

    public AttachPan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AttachPan(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mh = MeasureSpec.makeMeasureSpec(AttachPanHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, mh);
    }
}
