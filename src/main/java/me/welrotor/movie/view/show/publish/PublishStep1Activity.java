/*
 * First step of publishing a VShow: the user picks images from the camera or album, previews them
 * in a pager, and manages them in a thumbnail grid. The pager and the grid hold the same images in
 * the same order, so every add or remove is applied to both. The grid's tag stores the selected
 * index, which marks the matching thumbnail. A long press enters edit mode, where tapping a
 * thumbnail deletes it, and a touch outside the grid leaves edit mode. Next passes the images,
 * plus any linked object id and type, to PublishStep2Activity. That step's OK result closes this
 * screen too.
 */
package me.welrotor.movie.view.show.publish;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evsavo.util.L;
import com.evsavo.util.StringUtil;
import com.evsavo.view.AbstractListAdapter;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.model.bean.ImageData;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.pub.component.CacheImageView;
import me.welrotor.movie.view.pub.component.PageImageView;
import me.welrotor.movie.view.util.ImagePicker;

public class PublishStep1Activity extends BaseActivity implements ViewPager.OnPageChangeListener
{
	private ImgAdapter gridAdapter;
	private GridView gridView;
	private PageImageView pagerView;
	private ImagePicker imageGetter;
	private boolean onEdit = false;
	/**
	 * Replaced in onCreate by the show_pic_cnt resource; camera and album are refused once the
	 * grid holds this many images.
	 */
	private int maxCnt = 5; // 默认设置最大5张图片

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		imageGetter = new ImagePicker(this);
		int maxLen = getResources().getInteger(R.integer.max_image_size);
		imageGetter.setMaxLen(maxLen);
		maxCnt = getResources().getInteger(R.integer.show_pic_cnt);
		initView();
	}

	private void initView()
	{
		VShowPubData startData = (VShowPubData) getStartParam();
		pagerView = (PageImageView) findViewById(R.id.show_pub_main);
		pagerView.setOnPageChangeListener(this);
		pagerView.setShowPageNum(false);
		gridView = (GridView) findViewById(R.id.show_pub_img_group);
		gridAdapter = new ImgAdapter(this);
		if (startData != null)
		{
			// Start data lets the screen open with images already chosen, shared by pager and
			// grid.
			pagerView.setData(startData.pubImg);
			gridAdapter.setData(startData.pubImg);
		}
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (onEdit)
				{
					gridAdapter.remove(position);
					pagerView.removeData(position);
					// Removing the last item leaves position out of range, so it moves back one;
					// for example, deleting index 2 of 3 leaves 2 items, and position becomes 1.
					if (position == gridAdapter.getCount())
					{
						position = gridAdapter.getCount() - 1;
					}

					if (gridAdapter.isEmpty())
					{
						// With no images left the pager shows the default placeholder background.
						pagerView.setBackgroundResource(R.drawable.show_pub_img_def);
					}
				}

				pagerView.setCurrentItem(position, true);
				// The grid tag records the selection that ImgAdapter uses to enable one thumbnail.
				gridView.setTag(position);
				gridAdapter.notifyDataSetChanged();
			}
		});

		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Consuming the long press stops a normal click from following it; the redraw
				// reveals the delete buttons.
				onEdit = true;
				gridAdapter.notifyDataSetChanged();
				return true;
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;
		if (item.getItemId() == R.id.show_publish_next)
		{
			handled = true;
			onNext();
		}
		else
		{
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	/**
	 * 进入第二步
	 */
	public void onNext()
	{
		// The pager's list is cast to ArrayList so it can be sent as a serializable start
		// parameter.
		ArrayList<ImageData> al = (ArrayList<ImageData>) pagerView.getData();
		if(StringUtil.isEmpty(al))
		{
			showToastShort("请选择要发布的图片");
		}
		else 
		{
			VShowPubData startData = (VShowPubData) getStartParam();
			if (startData != null)
			{
				// Passes the link id and type as extra start parameters, which step two reads at
				// indexes 1 and 2.
				startActivityForResult(PublishStep2Activity.class, getInt(R.integer.req_show_publish_2), al, startData.objId, startData.objType);
			}
			else
			{
				startActivityForResult(PublishStep2Activity.class, getInt(R.integer.req_show_publish_2), al);
			}
		}

	}

	@Override
	public int getOptionsMenuId()
	{
		return R.menu.show_publish1;
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.show_publish1;
	}

	public void onCamera(View v)
	{
		if (gridAdapter.getCount() >= maxCnt)
		{
			showError();
		}
		else
		{
			imageGetter.openCamera();
		}
	}

	/**
	 * 打开相册
	 *
	 * @param v
	 */
	public void onAlbum(View v)
	{
		if (gridAdapter.getCount() >= maxCnt)
		{
			showError();
		}
		else
		{
			imageGetter.openAlbum();
		}
	}

	private void showError()
	{
		String tip = getResources().getString(R.string.show_publish_max, maxCnt);
		showToastShort(tip);
	}

	/**
	 * 添加图片到视图上
	 */
	public void addImageToView()
	{
		// Called once ImagePicker reports a new image; the file it produced becomes the new last
		// item in both the pager and the grid.
		File file = imageGetter.getImageFile();
		ImageData data = new ImageData();
		data.setFile(file);
		PageImageView pager = (PageImageView) findViewById(R.id.show_pub_main);
		pager.addData(data);

		// The tag is set to the old count, which becomes the new item's index; for example, with 2
		// images the third lands at index 2 and is selected.
		gridView.setTag(gridAdapter.getCount());
		gridAdapter.add(data);
		int index = pager.getAdapter().getCount() - 1;
		pager.setCurrentItem(index);
		// Clears the placeholder background that is set when the grid becomes empty.
		pager.setBackgroundColor(0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == getInt(R.integer.req_show_publish_2))
		{
			if (resultCode == RESULT_OK)
			{
				// Step two published the show, so this screen ends with OK as well.
				setResult(RESULT_OK);
				finish();
			}
		}
		else
		{
			// Any other request code goes to the image picker; a return of 1 means an image was
			// read.
			if (imageGetter.readImage(requestCode, resultCode, data) == 1)
			{
				addImageToView();
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0)
	{

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN)
		{
			if (onEdit)
			{
				int x = (int) event.getX();
				int y = (int) event.getY();
				Rect rect = new Rect();
				gridView.getGlobalVisibleRect(rect);
				if (rect.contains(x, y))
				{

				}
				else // 点到了其他地方
				{
					// A touch-down outside the grid leaves edit mode and hides the delete buttons;
					// the event is still passed on as normal.
					onEdit = false;
					gridAdapter.notifyDataSetChanged();
				}
			}
			else
			{
				// 系统处理
				return super.dispatchTouchEvent(event);
			}
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onPageSelected(int position)
	{
		// Keeps the highlighted thumbnail in step with the page swiped to in the pager.
		gridView.setTag(position);
		gridAdapter.notifyDataSetChanged();
	}

	public class ImgAdapter extends AbstractListAdapter<ImageData>
	{

		public ImgAdapter(Context context)
		{
			super(context);
		}

		@Override
		protected int getItemViewLayoutId(int position)
		{
			return R.layout.show_publish1_grid_item;
		}

		@Override
		public void setItemViewData(int position, ImageData t, View itemView)
		{
			CacheImageView img = (CacheImageView) itemView.findViewById(R.id.show_publish1_grid_img);
			if (t.getFile() != null && t.getFile().exists())
			{
				img.setImageURI(Uri.fromFile(t.getFile()));
			}
			else if (!L.isEmpty(t.getImageKey()))
			{
				img.setImageCacheKey(t.getImageKey());
			}
			// Only the thumbnail whose position equals the grid tag is enabled, marking it as the
			// current one.
			Integer pos = (Integer) gridView.getTag();
			itemView.setEnabled(pos != null && pos == position);
			View delButton = itemView.findViewById(R.id.show_publish1_grid_del);
			// Delete buttons show on every thumbnail while in edit mode.
			delButton.setVisibility(onEdit ? View.VISIBLE : View.GONE);
		}
	}


	/**
	 * Start data for step one: preselected images plus the optional linked object id and type
	 * passed through to step two.
	 */
	public static class VShowPubData implements Serializable
	{
		public List<ImageData> pubImg;
		public Long objId;
		public Integer objType;
	}

}
