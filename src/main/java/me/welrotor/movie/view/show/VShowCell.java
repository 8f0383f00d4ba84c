/*
 * One row in the show feed. It binds a VShow to its user bar, cover image, picture count, title,
 * time, like/visit/comment buttons and liked-users strip, and reacts to taps. Child views are
 * found once in onFinishInflate and any of them may be absent from the layout, so each binding
 * step checks for null. setCellViewData stores the show before filling the views, and the click
 * handlers read that stored show, so they depend on it having been set first. The image, visit and
 * comment buttons open the detail screen, the like button toggles the like, and tapping a liker
 * opens the full likers list.
 */
package me.welrotor.movie.view.show;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsavo.util.L;
import com.evsavo.view.IconButton;

import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.VShowService;
import me.welrotor.movie.model.bean.IFriendHolder;
import me.welrotor.movie.model.bean.UserFriend;
import me.welrotor.movie.model.bean.VShow;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.pub.activity.UserListActivity;
import me.welrotor.movie.view.pub.component.CacheImageView;
import me.welrotor.movie.view.pub.component.HtmlView;
import me.welrotor.movie.view.pub.component.LikeUserList;
import me.welrotor.movie.view.pub.component.UserInfoBar;
import me.welrotor.movie.view.show.detail.ShowDetailActivity;

/**
 * 类描述:分享圈的单元
 */
@SuppressLint("ClickableViewAccessibility")
public class VShowCell extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener
{
	protected UserInfoBar 			userBar;
	protected CacheImageView 		imgView;
	protected TextView				picCntView;
	protected TextView				titleView;
	protected TextView              timeView;
	protected IconButton 			likeView;
	protected IconButton 			visView;
	protected IconButton 			evlView;
	protected HtmlView 			    hotShowComment;
	protected LikeUserList	    	likeUsers;
	/**
	 * Show currently bound; it is replaced on every setCellViewData call and read by both click
	 * handlers.
	 */
	protected VShow					vshowData;
	
	
	public VShowCell(Context context)
	{
		super(context);
	}

	public VShowCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public VShowCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * Each child is looked up once after inflation. An id missing from the layout leaves its field
	 * null, and only the image and the three buttons get this cell as click listener.
	 */
	@Override
	protected void onFinishInflate()
	{
		userBar 	= (UserInfoBar) findViewById(R.id.show_cell_user);
		imgView 	= (CacheImageView) findViewById(R.id.show_cell_img);
		picCntView	= (TextView)findViewById(R.id.show_cell_img_cnt);
		titleView	= (TextView) findViewById(R.id.show_cell_title);
		timeView    = (TextView) findViewById(R.id.show_cell_time);
		likeView 	= (IconButton) findViewById(R.id.show_cell_like);
		visView 	= (IconButton) findViewById(R.id.show_cell_visit);
		evlView 	= (IconButton) findViewById(R.id.show_cell_msg);
		
		likeUsers           = (LikeUserList) findViewById(R.id.show_cell_like_list);
		hotShowComment      = (HtmlView) findViewById(R.id.show_cell_hot_comment);
		
		if (null != imgView)
		{
			imgView.setOnClickListener(this);
		}
		
		if (null != likeView)
		{
			likeView.setOnClickListener(this);
		}
		
		if (null != visView)
		{
			visView.setOnClickListener(this);
		}
		
		if (null != evlView)
		{
			evlView.setOnClickListener(this);
		}
	}
	
	/**
	 * vshowData must be assigned before the four helpers run, because each of them reads it.
	 */
	public void setCellViewData(VShow t)
	{
		this.vshowData = t;
		
		this.setUserView();
		this.setVShowView();
		this.setLikeUser();
		this.setBtnView();
	}
	
	protected void setUserView()
	{
		if (null != this.userBar)
		{
			// The user id is concatenated into a String key for the lookup. The user may come back
			// null, and setUserData is still called with it.
			UserFriend user = VShowService.getInstance().getUser(""+vshowData.getUser_id());

			this.userBar.setUserData(user);
			
			if (null != user)
			{
				this.userBar.setContentText(user.getSign());
			}

			// Without a separate time view, the submit time is shown as the user bar's right label
			// instead.
			if(timeView == null)
			{
			    userBar.setRightLable(this.vshowData.getSubmit_date().getDesc());
			}
			else
			{
			    timeView.setText(this.vshowData.getSubmit_date().getDesc());
			}
		}
	}
	
	protected void setVShowTitle()
	{
		if (null != this.titleView)
		{
			String title = this.vshowData.getTitle();
			// Only a non-null title is trimmed; a null title is passed through and clears the
			// text.
			if (null != title)
			{
				title = title.trim();
			}
			
			this.titleView.setText(title);
		}
	}
	
	protected void setVShowView()
	{
		if (null != this.imgView)
		{
			this.imgView.setImageCacheKey(this.vshowData.getCoverPic());
		}
		
		//标题
		this.setVShowTitle();
		
		if (null != this.picCntView)
		{
			// The badge reads like "4P" for four pictures and is hidden for one picture or none,
			// so a single-picture show has no badge. getPicAry must not be null here.
			this.picCntView.setText(this.vshowData.getPicAry().length + "P");
			
			if (this.vshowData.getPicAry().length <= 1)
			{
				this.picCntView.setVisibility(View.GONE);
			}
			else
			{
				this.picCntView.setVisibility(View.VISIBLE);
			}
		}
		
		//分享时间
		if (this.timeView != null)
		{
			this.timeView.setText(vshowData.getSubmit_date().getDesc());
		}
	}
	
	protected void setBtnView()
	{
		if (null != likeView)
		{
			Integer cnt = vshowData.getLikeCnt();
			// A null like count is shown as 0.
			cnt = (null == cnt) ? 0 : cnt;
			
			likeView.getTextView().setText(cnt.toString());
			likeView.setSelected(vshowData.getHasLike());
		}
		
		if (null != visView)
		{
			Integer viewCnt = vshowData.getViewCnt();
			viewCnt = (null == viewCnt) ? 0 : vshowData.getViewCnt();
			visView.getTextView().setText(viewCnt.toString());
		}
		
		if (null != evlView)
		{
			Integer cnt = vshowData.getEvaluationCnt();
			cnt = (null == cnt) ? 0 : cnt;
			
			evlView.getTextView().setText(cnt.toString());
		}
	}
	
	protected void setLikeUser()
	{
		if (null != this.likeUsers)
		{
			this.likeUsers.setOnItemClickListener(this);
			List<IFriendHolder> likeList = this.vshowData.getLikeUserList();
			// A null or empty liker list hides the strip, but the list is still passed to setData
			// either way.
			if (L.isEmpty(likeList))
			{
				this.likeUsers.setVisibility(View.GONE);
			}
			else
			{
				this.likeUsers.setVisibility(View.VISIBLE);
			}
			
			this.likeUsers.setData(likeList);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.show_cell_img:
			case R.id.show_cell_visit:
			case R.id.show_cell_msg:
				
				// The context is cast to BaseActivity, so this cell must be hosted by one.
				BaseActivity a = (BaseActivity) getContext();
				a.startActivity(ShowDetailActivity.class, this.vshowData);
				break;
			case R.id.show_cell_like:
				
				// The button's selected state means the current user already likes the show:
				// selected sends a delete, unselected sends a like.
				if (v.isSelected())
				{
					VShowService.getInstance().doDelLike(this.vshowData.getPk_id(), 3);
				}
				else
				{
					VShowService.getInstance().doSendLike(this.vshowData.getPk_id(), 3);
				}

				// The button and the stored show's selfLike flag flip at once without waiting for
				// a reply; the count text is left as it was.
				v.setSelected(!v.isSelected());
				this.vshowData.setSelfLike(v.isSelected() ? 1 : 0);
				break;
		}
	}
	
	
	/**
	 * Tapping any liker opens the full likers list for this show, loaded through LikeUserLoader;
	 * which item was tapped is ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{
		BaseActivity a = (BaseActivity) getContext();
		a.startActivity(UserListActivity.class, null,
				new LikeUserLoader(this.vshowData.getPk_id()));
	}
}
