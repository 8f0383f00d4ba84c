/*
 * A single cell in a hot-show grid. It fills itself from show_hot_grid_item and shows the show's
 * cover comment as white text, with embedded images capped at 14sp. The parent sets its width and
 * height limits, and onMeasure uses them in place of whatever the parent measure specs say.
 */
package me.welrotor.movie.view.show.hot;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsavo.util.StringUtil;

import me.welrotor.movie.R;
import me.welrotor.movie.model.message.VCMsgObj;
import me.welrotor.movie.util.ScreenUtil;
import me.welrotor.movie.view.show.VShowCell;

public class HotGridItem extends VShowCell {
	/**
	 * Upper bounds used by onMeasure; HotListItem.initItem sets both to the same value.
	 */
	int measureWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
	int measureHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

	public HotGridItem(Context context) {
		this(context, null);
	}

	public HotGridItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HotGridItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	@Override
	protected void setVShowTitle() {
		// hotShowComment comes from the superclass and may be absent from the inflated layout, in
		// which case no title is drawn.
		if (hotShowComment != null) {
			String title = vshowData.getCover_comment();
			if (title != null) {
				title = title.trim();
			}
			int c = getContext().getResources().getColor(R.color.text_white);
			String color = StringUtil.intToColor(c);
			VCMsgObj msgObj = new VCMsgObj(title);
			msgObj.getStyle().setColor(color);
			hotShowComment.setMaxImageSize(ScreenUtil.Sp.get(14).px());
			hotShowComment.setMsgObj(msgObj);
		}
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.show_hot_grid_item,
				this);
	}

	public int getMeasureWidth() {
		return measureWidth;
	}

	public void setMeasureWidth(int measureWidth) {
		this.measureWidth = measureWidth;
	}

	public int getMeasureHeight() {
		return measureHeight;
	}

	public void setMeasureHeight(int measureHeight) {
		this.measureHeight = measureHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The incoming specs are dropped, so the cell is never larger than the limits set from
		// outside.
		int w = View.MeasureSpec.makeMeasureSpec(measureWidth,
				View.MeasureSpec.AT_MOST);
		int h = View.MeasureSpec.makeMeasureSpec(measureHeight,
				View.MeasureSpec.AT_MOST);
		super.onMeasure(w, h);
	}

}
