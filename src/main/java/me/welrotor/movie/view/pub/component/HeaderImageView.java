/*
 * Shows a user's avatar on top of CacheImageView and opens that user's home screen when clicked.
 * setUser or setUserKey stores the user and sets the id, as a string, as the cache key. getUri
 * turns that key into a FrescoUtil header URL at the requested level. The image is circular unless
 * the roundHeader attribute is false; it is scaled to fit, has no progress image, and falls back
 * to a round or square default.
 */
package me.welrotor.movie.view.pub.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.evsavo.view.activity.AbstractActivity;

import me.welrotor.movie.R;
import me.welrotor.movie.model.bean.FriendId;
import me.welrotor.movie.model.bean.UserFriend;
import me.welrotor.movie.view.pub.activity.user.UserHomeActivity;

@SuppressLint({"Recycle", "DrawAllocation"})
public class HeaderImageView extends CacheImageView implements View.OnClickListener {
	
	private boolean roundHeader = true;
	private Long userKey = null;      //  user id key
    private UserFriend userData = null;    //  user info

	public HeaderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public HeaderImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public HeaderImageView(Context context, boolean round) {
		super(context);
		this.roundHeader = round;
	}
	
	@Override
	protected void initView(AttributeSet attrs) {
		this.setLoadLevel(1);
		super.initView(attrs);
        this.setClickable(true);
	}

    // Ties the listener to clickability, so turning clicks off also removes the home-screen
    // action.
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        if(clickable){
            this.setOnClickListener(this);
        }else{
            this.setOnClickListener(null);
        }
    }

    @Override
	protected GenericDraweeHierarchyBuilder createHierarchy(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.HeaderImageView);
			roundHeader = a.getBoolean(R.styleable.HeaderImageView_roundHeader, roundHeader);
			a.recycle();
		} else {
			// Without attributes the view is always round.
			roundHeader = true;
		}
		GenericDraweeHierarchyBuilder builder = super.createHierarchy(context, attrs);
		builder.setProgressBarImage(null);
		if (roundHeader) {
			builder.setRoundingParams(RoundingParams.asCircle());
		}
		builder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
		return builder;
	}
	
	@Override
	protected Uri getUri(Object key, int level) {
		if (key instanceof String) {
			// String keys are user ids set through setUserKey; other keys go to the base lookup.
			return FrescoUtil.getUserHeaderUrl((String)key, level);
		}
		return super.getUri(key, level);
	}

    public void setUserKey(Long userKey) {
        this.userKey = userKey;
        // A null id clears the cache key.
        super.setImageCacheKey(userKey == null ? null : userKey.toString());
    }

    public void setUser(UserFriend user) {
        this.userData = user;
        this.setUserKey(user == null ? null : user.getFriendId());
    }

    @Override
    protected int getDefaultImgId() {
        return roundHeader ? R.drawable.pub_head_def_r : R.drawable.pub_head_def;
    }


	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		if(this.userKey != null){
            AbstractActivity a = (AbstractActivity)this.getContext();
            // The stored user bean is passed when present, otherwise a FriendId built from the
            // key; the context must be an AbstractActivity for the cast.
            UserHomeActivity.openUserHome(a, this.userData != null ? this.userData : new FriendId(this.userKey), true);
        }
	}
}
