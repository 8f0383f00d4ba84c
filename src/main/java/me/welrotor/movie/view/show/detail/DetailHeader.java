/*
 * Header of the show detail list. setData binds a VShow to the sender's user bar, the paged image
 * viewer, the liked-users strip, the like button and the send time. The pager's OnPageChange shows
 * the current image's description as the title, filling a missing description from VShowService's
 * resource lookup. Tapping an image opens a full-screen image viewer at that index, tapping a
 * liker opens the likers list through LikeUserLoader, and the like button toggles the like for the
 * show kept in its tag.
 */
package me.welrotor.movie.view.show.detail;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrotor.pub.model.bean.file.ResourceInfo;
import com.evsavo.util.L;
import com.evsavo.view.IconButton;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.VShowService;
import me.welrotor.movie.model.bean.ImageData;
import me.welrotor.movie.model.bean.UserFriend;
import me.welrotor.movie.model.bean.VShow;
import me.welrotor.movie.util.ScreenUtil;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.pub.activity.ImageActivity;
import me.welrotor.movie.view.pub.activity.UserListActivity;
import me.welrotor.movie.view.pub.component.LikeUserList;
import me.welrotor.movie.view.pub.component.PageImageView;
import me.welrotor.movie.view.pub.component.UserInfoBar;
import me.welrotor.movie.view.show.LikeUserLoader;

public class DetailHeader extends LinearLayout
		implements PageImageView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemClickListener
{
	/**
	 * Show set by setData; onItemClick reads it to build the likers loader, so a liker tap before
	 * setData would throw.
	 */
	private VShow vshow;
	
	public DetailHeader(Context context)
	{
		super(context);
	}

	public DetailHeader(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public DetailHeader(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public void setData(final VShow b)
	{
		this.vshow = b;
		
		UserFriend sender = VShowService.getInstance().getUser(b.getUser_id());
		UserInfoBar userBar = (UserInfoBar) this.findViewById(R.id.show_detail_user);
		userBar.setUserData(sender);
		
		// A missing sender clears the content text, so a signature from an earlier bind does not
		// stay on screen.
		if (null != sender)
		{
			userBar.setContentText(sender.getSign());
		}
		else
		{
			userBar.setContentText(null);
		}
		
		PageImageView c = (PageImageView)findViewById(R.id.show_detail_show);
		OnPageChange onChange = new OnPageChange();
		// onPageSelected is called by hand for page 0 so the first image's description shows
		// before any swipe. It reads getCurrentData, which is why it runs only after setData and
		// only when there are images.
		if (!L.isEmpty(b.getImageData()))
		{
			c.setData(b.getImageData());
			onChange.onPageSelected(0);
		}
		c.setOnPageChangeListener(onChange);
		c.loadSourceImage();
		c.setOnItemClickListener(this);
		
		LikeUserList row = (LikeUserList)this.findViewById(R.id.show_detail_like);
		
		// Liker icons are sized at 40 dp, converted to pixels by ScreenUtil.
		row.setItemSize(ScreenUtil.Dp.get(40));
		row.setData(b.getLikeUserList());
		row.setOnItemClickListener(this);
		
		IconButton like = (IconButton)this.findViewById(R.id.show_detail_like_cnt);
		// getLikeCnt is used without a null check here, so the show must carry a like count.
		like.getTextView().setText(b.getLikeCnt().toString());
		like.setSelected(b.getHasLike());
		// The show is kept as the button's tag so onClick can get it from the view.
		like.setTag(b);
		
		TextView sendTimeView = (TextView)this.findViewById(R.id.show_detail_send_time);
		// Unlike the feed cell's relative time description, the time here is formatted as
		// year-month-day hour:minute.
		sendTimeView.setText(b.getSubmit_date().format("yyyy-MM-dd HH:mm"));
		
		this.findViewById(R.id.show_detail_like_cnt).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.show_detail_like_cnt:
			VShow show = (VShow)v.getTag();
			// Selected means already liked, so the like is deleted; otherwise one is sent. The
			// state then flips locally, and the count text is not changed.
			if (v.isSelected())
			{
				VShowService.getInstance().doDelLike(show.getPk_id(), 3);
			}
			else
			{
				VShowService.getInstance().doSendLike(show.getPk_id(), 3);
			}
			v.setSelected(!v.isSelected());
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adpView,
			View cellView, int pos, long id)
	{
		BaseActivity a = (BaseActivity) getContext();
		a.startActivity(UserListActivity.class, null,
				new LikeUserLoader(this.vshow.getPk_id()));
	}

	/**
	 * The pager's whole image list is copied into an array, so the image viewer can page through
	 * all of them starting at the tapped index.
	 */
	@Override
	public void onItemClicked(int index, ImageData t)
	{
		PageImageView c = (PageImageView)findViewById(R.id.show_detail_show);
		ImageActivity.ImageParam param = new ImageActivity.ImageParam();
		param.setDataList(c.getData().toArray(new ImageData[0]));
		param.setInitIndex(index);
		
		BaseActivity a = (BaseActivity) getContext();
		a.startActivity(ImageActivity.class, param);
	}
	
	class OnPageChange implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int pos)
		{
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}
		
		@Override
		public void onPageSelected(int pos)
		{
		    PageImageView c = (PageImageView) findViewById(R.id.show_detail_show);
			ImageData data = c.getCurrentData();
			
			// A resolved description is cached on the ImageData, so later visits to the same page
			// skip the lookup. If the resource is unknown, the description stays null and the
			// title is cleared.
			if(data.getDesc() == null)
			{
				ResourceInfo r = VShowService.getInstance().findResourceById(data.getImageKey());

				if (null != r)
				{
					data.setDesc(r.getAttchDesc());
				}
			}
			
			TextView title = (TextView)findViewById(R.id.show_detail_title);
			title.setText(data.getDesc());
		}
	}
}
