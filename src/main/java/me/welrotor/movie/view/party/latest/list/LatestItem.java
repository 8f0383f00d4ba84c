/*
 * A list row for one party post that shows its sender, time, text, pictures and comment count.
 * Tapping the row opens the post's comment screen. setLatest both fills the row and keeps the post
 * that onClick hands to LatestEvlActivity as its start parameter.
 */
package me.welrotor.movie.view.party.latest.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsavo.util.L;

import me.welrotor.movie.R;
import me.welrotor.movie.model.bean.PartyLatestDB;
import me.welrotor.movie.view.party.latest.evl.LatestEvlActivity;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.pub.component.ImageGridView;
import me.welrotor.movie.view.pub.component.UserInfoBar;

public class LatestItem extends LinearLayout implements View.OnClickListener
{
	
	public LatestItem(Context context)
	{
		super(context);
	}

	public LatestItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public LatestItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * Post shown by this row; null until setLatest is called.
	 */
	PartyLatestDB latest;
	
	@Override
	protected void onFinishInflate()
	{
		this.setOnClickListener(this);
		
		View html = findViewById(R.id.pub_user_info_bar_head_pan);
		// Uses the layout width of the avatar pane, so that pane needs a fixed pixel width in the
		// layout. The count text and the pictures are indented by it so they start where the pane
		// ends.
		int left = html.getLayoutParams().width;
		
		TextView cntText = (TextView)findViewById(R.id.party_latest_list_item_cnt);
		cntText.setPadding(left, 0, 0, 0);
		
		ImageGridView imgView = (ImageGridView)findViewById(R.id.party_latest_list_item_img);
		imgView.setPadding(left, 0, 0, 0);
		// The picture grid uses 4 columns.
		imgView.setNumColumns(4,1.0f);
	}

	public void setLatest(PartyLatestDB latest)
	{
		this.latest = latest;
		UserInfoBar userBar = (UserInfoBar)findViewById(R.id.party_latest_list_item_user);
		
		userBar.setUserId(latest.getSender());
		
		userBar.setRightLable(latest.getSendTime().getDesc());
		
		userBar.setContentText(latest.getContent());
		
		String[] picAry = latest.getPicAry();
		
		ImageGridView grid = (ImageGridView)findViewById(R.id.party_latest_list_item_img);
		
		grid.setImageKey(L.list(picAry));
		
		
		TextView cntText = (TextView)findViewById(R.id.party_latest_list_item_cnt);
		
		int cnt = latest.discussCount();
		
		// For a post with 3 comments this shows 共3条评论.
		cntText.setText(String.format("共%s条评论", cnt));
	}

	@Override
	public void onClick(View v)
	{
		// The row's context must be a BaseActivity, because the startActivity overload that takes
		// a start parameter belongs to BaseActivity.
		BaseActivity activity = (BaseActivity)getContext();
		
		activity.startActivity(LatestEvlActivity.class, latest);
		
	}
}
