// Fresco stand-in (stubs/fresco): a bar along the bottom edge, shown over the placeholder while the
// image loads.
package com.facebook.drawee.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ProgressBarDrawable extends Drawable {
	private final Paint paint = new Paint();
	private int barWidth;
	private int padding;

	public void setColor(int color) {
		paint.setColor(color);
		invalidateSelf();
	}

	public void setBarWidth(int barWidth) {
		this.barWidth = barWidth;
		invalidateSelf();
	}

	public void setPadding(int padding) {
		this.padding = padding;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		// Always spans the full width here; Fresco's bar fills by the drawable's level over a
		// background color.
		canvas.drawRect(b.left + padding, b.bottom - padding - barWidth, b.right - padding, b.bottom - padding, paint);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
