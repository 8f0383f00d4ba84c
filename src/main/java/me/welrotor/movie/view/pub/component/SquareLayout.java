/*
 * Lays out its children like a RelativeLayout, but measures its height under the same spec as its
 * width.
 */
package me.welrotor.movie.view.pub.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 正方形布局，高度与宽度相同
 */
public class SquareLayout extends RelativeLayout {

	public SquareLayout(Context context) {
		super(context);
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passing widthMeasureSpec for both sides makes the height follow the width's constraint:
		// an exact width of 300 px gives a 300 x 300 layout.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
