/*
 * Drawable that paints a thin separator strip at the top or bottom of whatever it backs, inset by
 * padding. The strip is filled with a light colour and edged along its top with a hairline in a
 * darker colour. Both colours are read from app resources when the class loads, so the application
 * object must exist first.
 */
package me.welrotor.movie.view.pub.component;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import me.welrotor.movie.R;
import me.welrotor.movie.app.WelroTorApp;
import me.welrotor.movie.util.ScreenUtil;

public class SplitBackground extends Drawable {
	public static final int TOP = 1;
	public static final int BOTTOM = 2;

	private static final int color_line = WelroTorApp.getWelroTorApp().getResources().getColor(R.color.split_dark);
	private static final int color_bg = WelroTorApp.getWelroTorApp().getResources().getColor(R.color.split_light);
	private ScreenUtil.Px lineHeight = new ScreenUtil.Px(1.f);
	private Paint paint;
	private int position = BOTTOM;
	private Rect padding = new Rect();

	public SplitBackground(ScreenUtil.Px height, int pos) {
		paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1.f);
		lineHeight = height;
		position = pos;
	}

	public SplitBackground() {
		this(new ScreenUtil.Px(1.f), BOTTOM);
	}

	public SplitBackground(ScreenUtil.Px height) {
		this(height, BOTTOM);
	}

	public SplitBackground(int pos) {
		this(new ScreenUtil.Px(1.f), pos);
	}

	public Rect getPadding() {
		return padding;
	}

	public void setPadding(Rect padding) {
		this.padding = padding;
	}

	/**
	 * Alpha and colour filters are ignored; the strip always draws in its fixed colours.
	 */
	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	@Override
	public void draw(Canvas canvas) {
		// Clip bounds are used in place of the drawable's own bounds.
		Rect viewRect = canvas.getClipBounds();
		int height = lineHeight.px();
		Rect rect = new Rect();
		switch (position) {
			case TOP:
				rect.left = padding.left;
				// The top strip starts at padding.top, not at the clip rectangle's top.
				rect.top = padding.top;
				rect.right = viewRect.right - padding.right;
				rect.bottom = rect.top + height;
				break;
			case BOTTOM:
				rect.left = padding.left;
				// Example: a clip bottom of 100, bottom padding 0 and height 1 give a strip from
				// 99 to 100.
				rect.top = viewRect.bottom - padding.bottom - height;
				rect.right = viewRect.right - padding.right;
				rect.bottom = rect.top + height;
				break;
		}
		drawSplit(canvas, rect);
	}

	private void drawSplit(Canvas canvas, Rect rect) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color_bg);
		canvas.drawRect(rect, paint);
		// Width 0 draws a one-pixel hairline regardless of canvas scale.
		paint.setStrokeWidth(0);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(color_line);
		canvas.drawLine(rect.left, rect.top, rect.right, rect.top, paint);
	}
}
