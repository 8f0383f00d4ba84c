/*
 * Shows a non-refreshing grid of square image cells built from ImageData, each loaded from its
 * cache key or else its file. Tapping a cell opens ImageActivity at that position with every item
 * in the grid, so the hosting context must be a BaseActivity.
 */
package me.welrotor.movie.view.pub.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evsavo.view.AbsGridView;
import com.evsavo.view.pulltorefresh.PullToRefreshBase;

import java.util.List;

import me.welrotor.movie.model.bean.ImageData;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.pub.activity.ImageActivity;

public class ImageGridView extends AbsGridView<ImageData> implements AdapterView.OnItemClickListener {
	public ImageGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageGridView(Context context) {
		super(context);
	}

	@Override
	protected void initGridView() {
		super.initGridView();
		setMode(PullToRefreshBase.Mode.DISABLED);
		setOnItemClickListener(this);
	}

	public void setImageKey(List<String> key) {
		// Keys are wrapped into ImageData, so both setters end up filling the adapter's data.
		setImageData(ImageData.makeList(key.toArray(new String[0])));
	}

	public void setImageData(List<ImageData> dataList) {
		AbsGridView<ImageData>.AbsAdapter adp =getAdapter();
		adp.setData(dataList);
	}

	@Override
	protected View createView(int position) {
		CacheImageView view = new CacheImageView(getContext());
		// Ratio 1 keeps every cell square.
		view.setRatio(1);
		return view;
	}

	@Override
	public void setItemViewData(int position, ImageData imgData, View item) {
		CacheImageView imgView = (CacheImageView) item;
		// A cache key takes precedence over a file when both are present.
		if (imgData.getImageKey() != null) {
			imgView.setImageCacheKey(imgData.getImageKey());
		} else {
			imgView.setImageFile(imgData.getFile());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A snapshot of all items is passed so the viewer can page through them starting from the
		// tapped one.
		ImageData[] all = getAdapter().getViewList().toArray(new ImageData[0]);
		ImageActivity.show((BaseActivity) getContext(), position, all);
	}

}
