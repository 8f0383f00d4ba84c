/*
 * Lets the user build a list of images in a grid, adding photos from the camera or the album and
 * deleting the last one, then returns the list as the activity result. The adapter holds the
 * images followed by three fixed action cells (camera, album, delete), so every index check works
 * relative to getCount() - 3. onItemClick starts an ImagePicker, onActivityResult hands the picked
 * file to addImageToView, and getResult strips the action cells before ModifyActivity passes the
 * list to finishWithOk, which refuses an empty list.
 */
package me.welrotor.movie.view.pub.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evsavo.util.L;
import com.evsavo.view.AbstractListAdapter;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.model.bean.ImageData;
import me.welrotor.movie.view.pub.component.CacheImageView;
import me.welrotor.movie.view.util.ImagePicker;

public class ImagePickerActivity extends ModifyActivity implements AdapterView.OnItemClickListener {
	private ImgAdapter adapter;

	private ImagePicker imageGetter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GridView gridView = (GridView) findViewById(R.id.pub_image_picker);

		adapter = new ImgAdapter(this);
		// Initial images come from the start parameter; without one the grid starts with only the
		// three action cells.
		PickerParam param = (PickerParam) getStartParam();
		if (param != null && param.dataList != null) {
			adapter.addAll(param.dataList);
		}
		// the last three cells are the camera, album and delete buttons
		adapter.add(new ImageData());
		adapter.add(new ImageData());
		adapter.add(new ImageData());

		gridView.setAdapter(adapter);
		// Created here as well, so onActivityResult has a non-null picker even before any action
		// cell is tapped.
		imageGetter = new ImagePicker(this);

		gridView.setOnItemClickListener(this);
	}

	@Override
	public void finishWithOk(Serializable... resultObj) {
		// resultObj[0] is the list built by getResult; an empty list shows the minimum tip and
		// keeps the activity open.
		List<ImageData> rs = (List<ImageData>) resultObj[0];
		if (L.isEmpty(rs)) {
			showMinTip();
		} else {
			super.finishWithOk(resultObj);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.pub_image_picker;
	}

	/**
	 * Each request uses a new ImagePicker, and onActivityResult reads from whichever instance was
	 * created last.
	 */
	protected void openCamera() {
		imageGetter = new ImagePicker(this);
		imageGetter.openCamera();
	}

	protected void openAlbum() {
		imageGetter = new ImagePicker(this);
		imageGetter.openAlbum();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a return value of 1 from readImage adds the picked file; any other value is
		// ignored.
		if (imageGetter.readImage(requestCode, resultCode, data) == 1) {
			addImageToView();
		}
	}

	private void addImageToView() {
		File file = imageGetter.getImageFile();

		ImageData data = new ImageData();
		data.setFile(file);
		// Inserts just before the action cells: with two images the count is 5, so the new image
		// goes to index 2 and the camera cell moves to 3.
		adapter.add(adapter.getCount() - 3, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With two images cnt is 5: positions 0 and 1 are images and do nothing here, 2 is camera,
		// 3 is album, 4 is delete.
		int cnt = adapter.getCount();

		if (position >= cnt - 3) {
			if (position == cnt - 1) {
				if (cnt <= 3 || position != cnt - 1) {
					return;
				}
				// Removes the last image, the one just before the camera cell: with cnt 5 that is
				// index 1. With no images (cnt 3) nothing is removed.
				adapter.remove(cnt - 4);
			} else {
				// cnt - 3 is the current image count, so camera and album are blocked once it
				// reaches maxCnt.
				if ((cnt - 3) >= getMaxCnt()) {
					showMaxTip();
				} else {
					if (position == cnt - 3) {
						openCamera();
					} else if (position == cnt - 2) {
						openAlbum();
					}
				}
			}
		}

	}

	/**
	 * Without a start parameter there is no limit.
	 */
	private int getMaxCnt() {
		PickerParam param = (PickerParam) getStartParam();
		return param == null ? Integer.MAX_VALUE : param.maxCnt;
	}

	private void showMaxTip() {
		Resources r = this.getResources();
		String tip = r.getString(R.string.pub_image_picker_max, getMaxCnt());
		showToastShort(tip);
	}

	private void showMinTip() {
		String tip = this.getResources().getString(R.string.pub_image_picker_min);
		showToastShort(tip);
	}

	@Override
	public <X extends Serializable> X getResult() {
		List<ImageData> rs = adapter.getDataList();
		// Drops the three action cells and copies the rest into a new ArrayList, which is
		// Serializable and detached from the adapter's list.
		rs = rs.subList(0, rs.size() - 3);
		return (X) new ArrayList<ImageData>(rs);
	}

	class ImgAdapter extends AbstractListAdapter<ImageData> {

		public ImgAdapter(Context context) {
			super(context);
		}

		@Override
		protected int getItemViewLayoutId(int position) {
			return R.layout.pub_image_picker_item;
		}

		@Override
		public void setItemViewData(int position, ImageData t, View item) {
			CacheImageView image = (CacheImageView) item
					.findViewById(R.id.pub_image_picker_item_img);

			image.setTag(position);

			int cnt = getCount();

			// Image cells show the local file while it still exists and otherwise load by cache
			// key; the last three positions get fixed selector drawables.
			if (position < cnt - 3) {
				if (t.getFile() != null && t.getFile().exists()) {
					image.setImageFile(t.getFile());
				} else {
					image.setImageCacheKey(t.getImageKey());
				}
			} else if (position == cnt - 3) {
				image.setImageRes(R.drawable.pub_img_camera_selector);
			} else if (position == cnt - 2) {
				image.setImageRes(R.drawable.pub_img_album_selector);
			} else if (position == cnt - 1) {
				image.setImageRes(R.drawable.pub_img_del_selector);
			}
		}

	}

	public static class PickerParam implements Serializable {
		private static final long serialVersionUID = 1L;
		public List<ImageData> dataList;
		/**
		 * Defaults to no limit.
		 */
		public int maxCnt = Integer.MAX_VALUE;
	}
}
