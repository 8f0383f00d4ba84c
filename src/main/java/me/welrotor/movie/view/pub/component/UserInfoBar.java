/*
 * Builds a user summary row from an inflated layout: head image, name, level badge, sex/age tag,
 * constellation, an optional message line and an optional right-hand action area. Child views are
 * found by id on first use and cached in fields. setUserId looks the user up in LoginService and
 * hands it to setUserData, which fills each view and shows or hides it. The content and
 * right-button setters work independently of the user data.
 */
package me.welrotor.movie.view.pub.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrotor.http.constant.ESexType;
import com.evsavo.util.StringUtil;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.model.bean.UserFriend;
import me.welrotor.movie.model.message.VCMsgObj;

public class UserInfoBar extends RelativeLayout {
    TextView lableView;
    HeaderImageView headView;
    TextView nameView;
    TextView leaveView;
    TextView sexView;
    TextView constellationView;
    HtmlView htmlView;

    private ViewGroup dealLayout = null;

    public UserInfoBar(Context context) {
        this(context, null);
    }

    public UserInfoBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserInfoBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inf = LayoutInflater.from(getContext());
        // Inflating with this as root attaches the layout's views directly to the bar, so the
        // getters below can find them by id.
        inf.inflate(R.layout.pub_user_info_bar, this);
    }

    public void setRightLable(String lable) {
        getLableView().setText(lable);
    }

    public TextView getLableView() {
        // The lookup runs only once, and later calls return the cached view.
        if (lableView == null) {
            lableView = (TextView) findViewById(R.id.pub_user_info_bar_lable);
        }
        return lableView;
    }

    public HeaderImageView getHeadView() {
        if (headView == null) {
            headView = (HeaderImageView) findViewById(R.id.pub_user_info_bar_head);
        }
        return headView;
    }

    public TextView getNameView() {
        if (nameView == null) {
            nameView = (TextView) findViewById(R.id.pub_user_info_bar_name);
        }
        return nameView;
    }

    public TextView getLeaveView() {
        if (leaveView == null) {
            leaveView = (TextView) findViewById(R.id.pub_user_info_bar_level);
        }
        return leaveView;
    }

    public TextView getConstellationView() {
        if (constellationView == null) {
            constellationView = (TextView) findViewById(R.id.pub_user_info_bar_constellation);
        }
        return constellationView;
    }

    public TextView getSexView() {
        if (sexView == null) {
            sexView = (TextView) findViewById(R.id.pub_user_info_bar_sex);
        }
        return sexView;
    }

    public HtmlView getHtmlView() {
        if (htmlView == null) {
            htmlView = (HtmlView) findViewById(R.id.pub_user_info_bar_message);
        }
        return htmlView;
    }

    public ViewGroup getDealLayout()
    {
        if(dealLayout == null)
        {
            dealLayout = (ViewGroup) findViewById(R.id.pub_user_info_bar_deal);
        }
        return dealLayout;
    }

    public void setRightBtn(View v)
    {
        // A non-null view is added after any existing children, so repeated calls stack buttons.
        // Passing null hides the area and removes all of them.
        if(v != null)
        {
            this.getDealLayout().setVisibility(View.VISIBLE);
            this.getDealLayout().addView(v);
        }
        else
        {
            this.getDealLayout().setVisibility(View.GONE);
            this.getDealLayout().removeAllViews();
        }
    }

    public <V extends View> V getRightBtn()
    {
        // Returns the first child cast to the caller's type, or null when the area is empty. The
        // cast is unchecked, so a wrong type surfaces where the result is used.
        return this.getDealLayout().getChildCount() == 0 ? null : (V) this.getDealLayout().getChildAt(0);
    }

    public void setUserId(Long uid) {
        UserFriend user = LoginService.getInstance().getUser(uid);
        setUserData(user, true);
    }

    public void setUserId(Long uid, boolean showSexFlg) {
        UserFriend user = LoginService.getInstance().getUser(uid);
        setUserData(user, showSexFlg);
    }

    public void setUserData(UserFriend user)
    {
        setUserData(user, true);
    }
    public void setUserData(UserFriend user, boolean showSexFlg) {
        String name = null;
        String sex = null;
        String con = null;
        boolean o = false;
        // With a null user every text view below is hidden and the head view gets null, but the
        // level badge keeps whatever visibility it had.
        if (user != null) {
            name = user.getDisplayName();
            con = user.getConstellation();
            getLeaveView().setVisibility(user.hasUserLevel() ? View.VISIBLE : View.GONE);

            ESexType e = user.getSexEnmu();
            // A NULL sex hides the tag and leaves sex null. Otherwise the tag is selected for BOY
            // and shows the age, so a girl aged 25 gets an unselected tag reading "25".
            if (e == ESexType.NULL) {
                getSexView().setVisibility(View.GONE);
            } else {
                getSexView().setVisibility(View.VISIBLE);
                getSexView().setSelected(e == ESexType.BOY);

                int age = user.getAge();
                sex = age + "";
            }
            o = user.isOfficial();
        }

        // Official users, and callers passing showSexFlg false, get the sex and constellation
        // views hidden after they are filled.
        o = o || !showSexFlg;

        getHeadView().setUser(user);
        setText(getNameView(), name);
        setText(getSexView(), sex);
        setText(getConstellationView(), con);

        // These lines run last, so when o is true they hide both views whatever setText did. When o
        // is false, the visibility set by setText stays, so empty views remain hidden.
        if (o) {
            getSexView().setVisibility(View.GONE);
            getConstellationView().setVisibility(View.GONE);
        }
    }

    public void setContentHtml(VCMsgObj html)
    {
        // Visibility follows whether a message object is given, and the object is handed to the
        // HtmlView even when it is null.
        if(html == null)
        {
            getHtmlView().setVisibility(View.GONE);
        }
        else
        {
            getHtmlView().setVisibility(View.VISIBLE);
        }
        getHtmlView().setMsgObj(html);
    }

    public void setContentText(String text)
    {
        // Null or empty text hides the message line, and the text is still passed to the view.
        if(StringUtil.isEmpty(text))
        {
            getHtmlView().setVisibility(View.GONE);
        }
        else
        {
            getHtmlView().setVisibility(View.VISIBLE);
        }
        getHtmlView().setText(text);
    }

    public void setContentViewSingleLine(boolean s)
    {
        getHtmlView().setSingleLine(s);
        // End ellipsizing is set for both values of s.
        getHtmlView().setEllipsize(TextUtils.TruncateAt.END);
    }

    private void setText(TextView view, String txt)
    {
        // Empty text hides the view and leaves its old text in place. Otherwise the text is set
        // and the view is shown.
        if(StringUtil.isEmpty(txt))
        {
            view.setVisibility(View.GONE);
        }
        else
        {
            view.setText(txt);
            view.setVisibility(View.VISIBLE);
        }
    }
}
