/*
 * Draws a TextView with a flat background color and a one-pixel line along its top edge, used as a
 * divider. Each constructor sets up the shared stroke paint the same way. After XML inflation the
 * background and line colors are read from resources, and each draw paints the text first and the
 * line over it.
 */
package me.welrotor.movie.view.pub.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import me.welrotor.movie.R;

public class SplitView extends TextView {
    private Paint paint = new Paint();

    public SplitView(Context context) {
        super(context);

        paint.setStyle(Paint.Style.STROKE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1f);
    }

    public SplitView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setStyle(Paint.Style.STROKE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1f);
    }

    public SplitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint.setStyle(Paint.Style.STROKE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1f);
    }

    @Override
    protected void onFinishInflate() {
        // onFinishInflate runs only when the view comes from a layout file, so a view built in
        // code keeps the default paint color and background.
        int bg = getResources().getColor(R.color.split_light);
        setBackgroundDrawable(new ColorDrawable(bg));

        int line = getResources().getColor(R.color.split_dark);
        paint.setColor(line);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect r = canvas.getClipBounds();
        canvas.drawLine(0, 0, r.right, 0, paint);
    }
}
