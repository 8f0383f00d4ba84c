/*
 * Square header of a user page showing the background, avatar, name, level, sex with age,
 * constellation, like count, attention and fan counts, and a follow button. setUserData fills
 * every view from one UserFriend and keeps it for onClick. The follow button follows or unfollows
 * through LoginService depending on the current attention state. Tapping the avatar opens the
 * picture in the image viewer, so setUserData must run before either click.
 */
package me.welrotor.movie.view.pub.activity.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrotor.http.constant.ESexType;
import com.evsavo.util.StringUtil;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.model.bean.UserFriend;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.pub.activity.ImageActivity;
import me.welrotor.movie.view.pub.component.HeaderImageView;
import me.welrotor.movie.view.pub.component.SquareLayout;
import me.welrotor.movie.view.pub.component.UserHomeImageView;

public class UserHomeHeader extends SquareLayout implements View.OnClickListener {

    private UserFriend userData;

    /**
     * Each constructor calls initView, which currently does nothing.
     */
    public UserHomeHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public UserHomeHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UserHomeHeader(Context context) {
        super(context);
        initView();
    }

    @Override
    protected void onFinishInflate() {
        Button attentionBtn = (Button) findViewById(R.id.pub_user_home_header_attention);
        attentionBtn.setOnClickListener(this);
        HeaderImageView headerView = (HeaderImageView) findViewById(R.id.pub_user_home_header_img);
        headerView.setOnClickListener(this);
    }

    public void initView(){
    }

    public void setUserData(UserFriend userData){
        this.userData = userData;

        UserHomeImageView bgView = (UserHomeImageView)findViewById(R.id.pub_user_home_bg);
        bgView.setUser(userData);

        HeaderImageView headerView = (HeaderImageView)findViewById(R.id.pub_user_home_header_img);
        headerView.setUser(userData);
        headerView.setOnClickListener(this);
        TextView nameView = (TextView) findViewById(R.id.pub_user_home_header_name);
        nameView.setText(userData.getDisplayName());
        ImageView levelView = (ImageView) findViewById(R.id.pub_user_home_header_level);
        TextView levelNameView = (TextView) findViewById(R.id.pub_user_home_header_level_name);
        // The level icon and the level name share one visibility.
        int vis = userData.hasUserLevel()? View.VISIBLE : View.GONE;
        levelView.setVisibility(vis);
        levelNameView.setVisibility(vis);
        levelNameView.setText(userData.getUserLevelName());
        TextView sexView = (TextView) findViewById(R.id.pub_user_home_header_sex);
        ESexType sexType = userData.getSexEnmu();
        // Selected state marks a non-girl; GIRL leaves the view unselected, and any other value,
        // null included, selects it.
        sexView.setSelected(sexType != ESexType.GIRL);
        sexView.setText(""+userData.getAge());
        TextView conView = (TextView) findViewById(R.id.pub_user_home_header_constellation);
        conView.setText(userData.getConstellation());
        // This visibility is overridden below, once the official-account check is known.
        conView.setVisibility(StringUtil.isEmpty(userData.getConstellation())? View.GONE : View.VISIBLE);
        TextView likeView = (TextView) findViewById(R.id.pub_user_home_header_like);

        Integer likeCnt = userData.getLikeCount();
        // A null like count leaves the view's existing text unchanged; the attention and fan
        // counts below follow the same rule.
        if(likeCnt != null){
            likeView.setText(String.valueOf(likeCnt));
        }

        Button attentionBtn = (Button) findViewById(R.id.pub_user_home_header_attention);
        // The follow button is hidden on the user's own profile; otherwise its label reads unlike
        // when attention already exists.
        if(userData.isSelf()){
            attentionBtn.setVisibility(View.GONE);
        }else{
            attentionBtn.setVisibility(View.VISIBLE);
            attentionBtn.setText(userData.getAttentionEType().hasAttention()? R.string.pub_user_unlike : R.string.pub_user_like);
        }

        if(userData.getAttentionCount() != null){
            TextView attView = (TextView) findViewById(R.id.pub_user_home_header_acnt);
            // %d takes the integer count, so 12 becomes "关注:12位".
            attView.setText(String.format("关注:%d位",userData.getAttentionCount()));
        }
        if(userData.getFansCount() != null){
            TextView fancView = (TextView) findViewById(R.id.pub_user_home_header_fcnt);
            fancView.setText(String.format("粉丝:%d位",userData.getFansCount()));
        }

        // Official accounts hide sex, and they hide the constellation even when one is set; other
        // accounts hide the constellation only when it is empty.
        int i = userData.isOfficial()? View.GONE : View.VISIBLE;
        sexView.setVisibility(i);
        conView.setVisibility(StringUtil.isEmpty(userData.getConstellation())? View.GONE : i);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.pub_user_home_header_attention:
                // The current attention state chooses between cancelling and adding attention for
                // this user id.
                if(userData.getAttentionEType().hasAttention()){
                    LoginService.getInstance().doCancelAttentionUser(userData.getUserLongId());
                }else {
                    LoginService.getInstance().doAttentionUser(userData.getUserLongId(), userData.getDisplayName());
                }
                break;
            case R.id.pub_user_home_header_img:
                String pic = userData.getPic();
                // The viewer receives a one-element array holding the user's picture.
                ImageActivity.show((BaseActivity) getContext(), new String[]{pic});
                break;
            default:
                break;
        }
    }

}
