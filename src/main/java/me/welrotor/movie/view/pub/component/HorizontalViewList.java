/*
 * A one-row strip that inflates pub_horizontal_view and fills its pub_horizontal_line row with
 * square items made by createItem. It shows the pub_horizontal_more area once the row is full.
 * Subclasses override createItem, and may override createMore to put a view into that area at
 * construction.
 */
package me.welrotor.movie.view.pub.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.util.ScreenUtil;

public class HorizontalViewList <T> extends LinearLayout {

	protected List<T> data = new ArrayList<T>();

	public HorizontalViewList(Context context){
		this(context , null);
	}

	public HorizontalViewList(Context context, AttributeSet attrs) {
		this(context, attrs , 0);
	}

	public HorizontalViewList(Context context, AttributeSet attrs,	int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(getContext()).inflate(R.layout.pub_horizontal_view, this);
		this.initView();
	}

	protected void initView(){
		/**更多*/
		View more = this.createMore();
		if(more != null){
			LinearLayout moreLayout = (LinearLayout)this.findViewById(R.id.pub_horizontal_more);
			moreLayout.addView(more);
		}
	}

	public void clearList(){
		LinearLayout row = (LinearLayout)this.findViewById(R.id.pub_horizontal_line);
		
		// data must be cleared as well, since addViewTag counts it to decide how many items still
		// fit.
		this.data.clear();
		row.removeAllViews();
	}

	/**
	 * 添加Item
	 */
	public<X extends T> void addViewTag(List<X> array){
		
		// Items are squares as tall as the strip, so layout params must be set before this call.
		int itemSize = getLayoutParams().height;
		int allWidth = ScreenUtil.getScreenPx().width;

		LinearLayout row = (LinearLayout)this.findViewById(R.id.pub_horizontal_line);

		for(int i = 0 ; i < array.size() ; i++){

			// Two slots are kept for the more area. With a 1080 px screen and 120 px items, eight
			// items are added. After the eighth, (8 + 2) × 120 = 1200 exceeds 1080, so the more
			// area is shown and the loop stops.
			if((this.data.size() + 2) * itemSize > allWidth) break;
			T one = array.get(i);
			View item = this.createItem(one);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemSize, itemSize);
			item.setLayoutParams(lp);
			row.addView(item);  

			//当前Item个数
			this.data.add(one);

			// allWidth / itemSize = 个数
			if(((this.data.size() + 2)) * itemSize > allWidth){
				View more = this.findViewById(R.id.pub_horizontal_more);
				more.setVisibility(View.VISIBLE);
				//大于某值+2显示更多的图片
				break;
			}
		}
	}

	/**
	 * Default yields null; addViewTag sets layout params on the result, so any subclass that feeds
	 * it items must override this.
	 */
	protected View createItem(T one){
		return null;
	}

	protected View createMore(){
		return null;
	}

}
