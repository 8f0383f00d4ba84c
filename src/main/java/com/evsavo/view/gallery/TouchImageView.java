package com.evsavo.view.gallery;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image fitted into the view when the view gets its size (the image is set before); two fingers zoom it (up to MAX_ZOOM times the fitted size) and one
 * finger moves it while it is zoomed.
 */
public class TouchImageView extends ImageView {

	private static final float MAX_ZOOM = 4f;

	private Matrix matrix = new Matrix();
	private float fitScale = 1f;
	private float scale = 1f;
	private boolean zoomToOriginalSize;
	private float lastX;
	private float lastY;
	private ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float s = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, scale * detector.getScaleFactor()));
				matrix.postScale(s / scale, s / scale, detector.getFocusX(), detector.getFocusY());
				scale = s;
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	/**
	 * With true an image smaller than the view keeps its own size instead of being enlarged to fit.
	 */
	public void setZoomToOriginalSize(boolean zoomToOriginalSize) {
		this.zoomToOriginalSize = zoomToOriginalSize;
	}

	public boolean isZoomed() {
		return scale > fitScale;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Drawable d = getDrawable();
		fitScale = Math.min((float) w / d.getIntrinsicWidth(), (float) h / d.getIntrinsicHeight());
		if (zoomToOriginalSize) {
			fitScale = Math.min(fitScale, 1f);
		}
		scale = fitScale;
		matrix.setScale(scale, scale);
		matrix.postTranslate((w - d.getIntrinsicWidth() * scale) / 2, (h - d.getIntrinsicHeight() * scale) / 2);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && isZoomed()) {
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			setImageMatrix(matrix);
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}
}
