/*
 * Shows a user's background image in a center-cropped cache image view, keyed by a user id. It
 * first looks the user up in LoginService. When that user is not known yet, it registers as a
 * command handler, and a later IF_LIST_USER response for the same id supplies the image key and
 * unregisters the view.
 */
package me.welrotor.movie.view.pub.component;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.welrotor.pub.model.bean.response.EdResp;
import com.welrotor.pub.model.bean.user.UserInfo;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.controller.net.ICmdHandler;
import me.welrotor.movie.controller.net.ReqGroup;
import me.welrotor.movie.controller.net.ReqPair;
import me.welrotor.movie.model.bean.UserFriend;

public class UserHomeImageView extends CacheImageView implements ICmdHandler {
    private Long userKey = null;

    public UserHomeImageView(Context context) {
        super(context);
    }

    public UserHomeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserHomeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView(AttributeSet attrs) {
        super.initView(attrs);
    }

    @Override
    protected GenericDraweeHierarchyBuilder createHierarchy(Context context, AttributeSet attrs) {
        GenericDraweeHierarchyBuilder b = super.createHierarchy(context, attrs);
        b.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        return b;
    }

    public void setUserKey(Long key) {
        this.userKey = key;
        // A null result means the user is not cached yet, so the image key is cleared now and the
        // view waits for the user-list response in onCmd.
        UserFriend user = LoginService.getInstance().getUser(key);
        setUser(user);
        if (user == null) {
            LoginService.getInstance().addCmdHandler(this);
        }
    }

    public void setUser(UserFriend user) {
        String s = null;
        if (user == null) {
            super.setImageCacheKey(null);
        } else {
            // Replaces the stored key with the user's own id, so onCmd matches against the user
            // actually shown.
            userKey = user.getUserLongId();
            super.setImageCacheKey(user != null ? user.getUserBg() : s);
        }
    }

    @Override
    protected int getDefaultImgId()
    {
        return R.drawable.slid_head_bg;
    }

    @Override
    public void onCmd(ReqGroup pair) {
        ReqPair p = pair.get(0);
        // Only the first request pair of the group is checked. The ids are compared as strings, so
        // a key of 42 matches a user id of "42", and responses for other users leave the handler
        // registered.
        if (p.getReqCode().equals(IF_LIST_USER)) {
            EdResp rsp = p.getResponse();
            UserInfo user = (UserInfo) rsp.getRespMesssage();
            if (user.getUserId().equals(this.userKey.toString())) {
                LoginService.getInstance().removeHandler(this);
                super.setImageCacheKey(user.getUserBg());
            }
        }
    }

    @Override
    public Integer[] getDealCmdID() {
        return new Integer[]{IF_LIST_USER};
    }
}
