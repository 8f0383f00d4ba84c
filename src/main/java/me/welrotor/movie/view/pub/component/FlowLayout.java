/*
 * A ViewGroup that lays visible children out left to right and starts a new row when the next
 * child, margins included, no longer fits the width left inside the padding. onMeasure sums the
 * rows and reports that size unless the parent fixed it exactly. onLayout repeats the same wrap
 * test on the measured sizes, so the two passes must keep matching rules. The casts to
 * FlowLayout.LayoutParams supply the margins both passes read.
 */
package me.welrotor.movie.view.pub.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 每行排满时换行
 */
public class FlowLayout  extends ViewGroup {

    public FlowLayout(Context c) {
        super(c);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // left is the x offset within the current row, top the y offset of that row, and maxTop
        // the tallest child, margins included, seen in the row so far.
        final int count = getChildCount();
        int left = 0;
        int top = 0;
        int right = r - l;
        int maxTop = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams)child.getLayoutParams();
            int tmpWidth = this.getFreeWidth(right, left);
            int childW = getChildWidthSpace(child);
            int childH = getChildHeightSpace(child);

            // Wrap when the child is wider than what remains of the row. Example: inner width 300
            // and left 250 leave 50, so an 80 px child moves to a new row: left resets to 0 and
            // top grows by the row height.
            if(tmpWidth < childW){
                left = 0;
                top += maxTop;
                maxTop = 0;
            }
            final int freeSpace = getFreeWidth(right, left);

            // Child edges add its own left and top margin and the parent padding to the row
            // offsets, while the row advances by the full width with both margins.
            int cl = left + lp.leftMargin + getPaddingLeft();
            int ct = top + lp.topMargin + getPaddingTop();
            int cr = cl + child.getMeasuredWidth();
            int cb = ct + child.getMeasuredHeight();

            left += childW;
            maxTop = Math.max(maxTop,childH);

            child.layout(cl , ct , cr, cb);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMeasur = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        final int count = getChildCount();
        // lineCut is the width used by the open row and lineHeight its tallest child; useWidth
        // keeps the widest finished row and useHeight the sum of finished rows.
        int lineHeight = 0;
        int lineCut = 0;
        int lineWidth = 0;

        int useHeight = 0;
        int useWidth = 0;
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            if (child.getVisibility() == GONE) {
                // When the last child is GONE, the closing step below is skipped, so the open row
                // is added to the totals here instead.
                if (i == count - 1) {
                    useWidth = Math.max(useWidth , lineCut);
                    useHeight += lineHeight;
                }
                continue;
            }
            int free = this.getFreeWidth(widthMeasur , lineCut);

            // The child is measured before the wrap test, against the space still free on the
            // current row.
            this.measureChild(free, lineCut, child);

            int childWidth = this.getChildWidthSpace(child);
            int childHeight = this.getChildHeightSpace(child);

            // Same wrap rule as onLayout: the open row goes into the totals and the child starts a
            // fresh row.
            if(free < getChildWidthSpace(child)){
                useWidth = Math.max(useWidth , lineCut);
                useHeight += lineHeight;
                lineHeight = 0;
                lineCut = 0;
            }

            lineHeight = Math.max(lineHeight ,childHeight);
            lineCut += childWidth;

            if(i == count - 1){
                useWidth = Math.max(useWidth , lineCut);
                useHeight += lineHeight;
            }
        }

        useWidth += getPaddingLeft() + getPaddingRight();
        useHeight += getPaddingTop() + getPaddingBottom();

        // An EXACTLY spec is passed through unchanged; otherwise the content size is reported with
        // the parent's mode.
        setMeasuredDimension(
                (widthMode == MeasureSpec.EXACTLY) ? widthMeasureSpec : MeasureSpec.makeMeasureSpec(useWidth, widthMode),
                (heightMode == MeasureSpec.EXACTLY)? heightMeasureSpec : MeasureSpec.makeMeasureSpec(useHeight, heightMode)
        );
    }

    /**
     * MATCH_PARENT width becomes EXACTLY the free width less both horizontal margins, and a fixed
     * size becomes EXACTLY that size. WRAP_CONTENT is UNSPECIFIED in both axes, and MATCH_PARENT
     * height is UNSPECIFIED too, so a child is never stretched to the parent's height.
     */
    private void measureChild(int parentFree ,int left ,View child){
        int childW;
        int childH;
        LayoutParams lp = (LayoutParams)child.getLayoutParams();
        parentFree = parentFree - lp.leftMargin - lp.rightMargin;
        int modeW = 0;
        int modeH = 0;
        if(lp.width == LayoutParams.WRAP_CONTENT){
            modeW = MeasureSpec.UNSPECIFIED;
            childW = left;
        }
        else if(lp.width == LayoutParams.MATCH_PARENT){
            modeW = MeasureSpec.EXACTLY;
            childW = parentFree;
        }else{
            modeW = MeasureSpec.EXACTLY;
            childW = lp.width;
        }


        if(lp.height == LayoutParams.WRAP_CONTENT){
            modeH = MeasureSpec.UNSPECIFIED;
            childH = 0;
        }
        else if(lp.height == LayoutParams.MATCH_PARENT){
            modeH = MeasureSpec.UNSPECIFIED;
            childH = 0;
        }else{
            modeH = MeasureSpec.EXACTLY;
            childH = lp.height;
        }

        int wSpec = MeasureSpec.makeMeasureSpec(childW , modeW);
        int hSpec = MeasureSpec.makeMeasureSpec(childH , modeH);

        child.measure(wSpec , hSpec);
    }

    private int getFreeWidth(int spec ,int left){
        int allWidth = MeasureSpec.getSize(spec);
        return allWidth - left - this.getPaddingLeft() - this.getPaddingRight();
    }

    /**
     * Horizontal room a child takes in a row, with margins; the wrap tests and the row advance
     * both use it.
     */
    private int getChildWidthSpace(View child){
        LayoutParams lp = (LayoutParams)child.getLayoutParams();
        return lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin;
    }

    private int getChildHeightSpace(View child){
        LayoutParams lp = (LayoutParams)child.getLayoutParams();
        return lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin;
    }

    @Override
    public FlowLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new FlowLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected FlowLayout.LayoutParams generateDefaultLayoutParams() {
        return new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,
                FlowLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected FlowLayout.LayoutParams generateLayoutParams(
            ViewGroup.LayoutParams p) {
        return new FlowLayout.LayoutParams(p);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }
    }


}
