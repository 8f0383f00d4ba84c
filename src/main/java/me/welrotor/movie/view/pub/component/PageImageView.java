/*
 * Pages through ImageData items, inflating one layout per page that holds an image and a page
 * counter. The scale type and the full-size load flag are read as each page is created, so they
 * must be set before pages are built. Taps on a page image go to an optional listener with the
 * page index and its item.
 */
package me.welrotor.movie.view.pub.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsavo.util.L;
import com.evsavo.view.PageView;

import me.welrotor.movie.R;
import me.welrotor.movie.model.bean.ImageData;

@SuppressLint("InflateParams")
public class PageImageView extends PageView<ImageData> {
	private OnItemClickListener onItemClick;
	private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
	/**
	 * When true, pages request load level 4 from CacheImageView.
	 */
	private boolean loadSourceImage = false;
	private boolean showPageNum = true;

	public PageImageView(Context context) {
		super(context);
	}

	public PageImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadSourceImage(){
		loadSourceImage = true;
	}

	public void setScaleType(ImageView.ScaleType scaleType){
		this.scaleType = scaleType;
	}

	public boolean isShowPageNum() {
		return showPageNum;
	}

	public void setShowPageNum(boolean showPageNum) {
		this.showPageNum = showPageNum;
	}

	@Override
	protected View createItem(int pos, ImageData tag) {
		View group = null;
		try {
			group = LayoutInflater.from(getContext()).inflate(R.layout.pub_page_img_item, null);
		} catch (Exception e) {
			L.error(e);
		}

		CacheImageView img = (CacheImageView) group.findViewById(R.id.pub_page_img_item_img);
		if(loadSourceImage){
			img.setLoadLevel(4);
		}
		img.setScaleType(scaleType);
		// A cache key takes precedence over the local file.
		if (tag.getImageKey() != null) {
			img.setImageCacheKey(tag.getImageKey());
		} else {
			img.setImageFile(tag.getFile());
		}
		TextView numView = (TextView) group.findViewById(R.id.pub_page_img_item_num);
		// Example: the first of five pages reads 1/5.
		numView.setText((pos + 1) + "/" + getAdapter().getCount());
		// Hidden when page numbers are switched off or there is at most one image.
		numView.setVisibility((!showPageNum || getData().size() <= 1) ? View.GONE : View.VISIBLE);
		// Each page's listener captures its own position and item.
		img.setOnClickListener(new OnItemClick(pos, tag));
		return group;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClick = listener;
	}

	class OnItemClick implements View.OnClickListener {
		int index;
		ImageData obj;

		public OnItemClick(int position, ImageData data) {
			this.index = position;
			this.obj = data;
		}

		@Override
		public void onClick(View v) {
			// The listener is checked at click time, so one set after pages exist still takes
			// effect.
			if (onItemClick != null) {
				onItemClick.onItemClicked(index, obj);
			}
		}
	}

	public interface OnItemClickListener {
		public void onItemClicked(int index, ImageData obj);
	}
}
