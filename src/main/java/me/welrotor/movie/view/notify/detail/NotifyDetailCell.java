/*
 * A row view for one notification. It shows the content, a description of the creation date and an
 * icon chosen by notification type, and a click opens whatever the type points to. setNotifyData
 * saves the notification in tag, which getNotifyIcon and onClick both read, so data must be set
 * before the row can be clicked. Party types fetch the party through PartyService. The party may
 * come back right away or later through a callback, with a progress indicator shown until it
 * arrives.
 */
package me.welrotor.movie.view.notify.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrotor.http.constant.INotifyType;
import com.evsavo.util.StringUtil;
import com.evsavo.view.activity.AbstractActivity;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.controller.NotifyService;
import me.welrotor.movie.controller.PartyService;
import me.welrotor.movie.controller.VShowService;
import me.welrotor.movie.controller.net.NetService;
import me.welrotor.movie.model.bean.Notify;
import me.welrotor.movie.model.bean.Party;
import me.welrotor.movie.model.bean.UserFriend;
import me.welrotor.movie.model.bean.VShow;
import me.welrotor.movie.model.message.VCMsgObj;
import me.welrotor.movie.view.party.detail.PartyDetailActivity;
import me.welrotor.movie.view.party.latest.list.LatestListActivity;
import me.welrotor.movie.view.party.leaveword.LeavewordListActivity;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.pub.activity.TextActivity;
import me.welrotor.movie.view.pub.activity.user.UserHomeActivity;
import me.welrotor.movie.view.pub.component.BaseWebViewClient;
import me.welrotor.movie.view.pub.component.CacheImageView;
import me.welrotor.movie.view.pub.component.HtmlView;
import me.welrotor.movie.view.show.detail.ShowDetailActivity;

public class NotifyDetailCell extends LinearLayout
        implements INotifyType, View.OnClickListener {

    public NotifyDetailCell(Context context) {
        super(context);
    }

    public NotifyDetailCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotifyDetailCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Bound in onFinishInflate, once the child views exist.
     */
    HtmlView nameView;
    TextView timeView;
    CacheImageView iconView;
    private Notify tag;

    @Override
    protected void onFinishInflate() {
        nameView = (HtmlView) findViewById(R.id.notify_detail_cell_name);
        timeView = (TextView) findViewById(R.id.notify_detail_cell_time);
        iconView = (CacheImageView) findViewById(R.id.notify_detail_cell_icon);
        // The whole cell is the click target, not just one child view.
        setOnClickListener(this);
    }

    public void setNotifyData(Notify notify) {
        this.tag = notify;

        // The raw content is wrapped in a VCMsgObj for the HtmlView to render.
        VCMsgObj obj = new VCMsgObj(notify.getNotify_content());
        nameView.setMsgObj(obj);
        timeView.setText(notify.getCreate_date().getDesc());

        // The cache key is null for types with no icon case, such as SYS_NOTIFY and NEW_VER, or
        // when the source record is not found.
        iconView.setImageCacheKey(getNotifyIcon());
    }

    /**
     * For like and eval the icon is the show's cover found by key1, for follow it is the sender's
     * picture, and for party types it is the party's cover id found by key2.
     */
    private String getNotifyIcon() {
        String icon = null;
        switch (tag.getNotifyType()) {
            case VSHOW_LIKE_ADD:
            case VSHOW_EVAL_ADD:
                VShow show = VShowService.getInstance().getVShowByPK(tag.getKey1());
                if (show != null) {
                    icon = show.getCoverPic();
                }
                break;
            case USER_ATTENTION_ADD:
                UserFriend friend = NotifyService.getInstance().getUser(tag.getSend_user());
                if (friend != null) {
                    icon = friend.getPic();
                }
                break;
            case PARTY_MEM_AUDIT:
            case PARTY_LATEST_PUB:
            case PARTY_MESSAGE_PUB:
                // No callback is passed, so an icon comes only from a party returned right away.
                Party party = PartyService.getInstance().getPartyWithId(StringUtil.getLong(tag.getKey2()), null);
                if (party != null) {
                    Long cover = party.getCover();
                    if (cover != null) {
                        // The cover is a numeric id, used as the image cache key in text form.
                        icon = cover.toString();
                    }
                }
                break;
        }
        return icon;
    }

    @Override
    public void onClick(View v) {
        // The cell's context must be a BaseActivity.
        BaseActivity activity = (BaseActivity) v.getContext();
        Notify notify = tag;
        switch (notify.getNotifyType()) {
            case SYS_NOTIFY:
                // A non-empty key1 is opened as a URL; otherwise the notification text is shown on
                // a plain text screen.
                if (!StringUtil.isEmpty(notify.getKey1())) {
                    BaseWebViewClient.openURL(activity, notify.getKey1());
                } else {
                    activity.startActivity(TextActivity.class, notify.getNotify_content());
                }
                break;
            case VSHOW_LIKE_ADD:
            case VSHOW_EVAL_ADD:
                VShow show = VShowService.getInstance().getVShowByPK(tag.getKey1());
                // A show that can no longer be found gets a toast instead of a detail screen.
                if (show == null) {
                    activity.showToastShort("V秀已不存在");
                } else {
                    activity.startActivity(ShowDetailActivity.class, show);
                }
                break;
            case USER_ATTENTION_ADD:
                UserFriend friend = NotifyService.getInstance().getUser(notify.getSend_user());
                // Does nothing when the sender is not found.
                if (friend != null) {
                    UserHomeActivity.openUserHome(activity, friend);
                }
                break;
            case PARTY_MEM_AUDIT:
                // The three party types differ only in the screen opened; key2 carries the party
                // id.
                openParty(PartyDetailActivity.class, tag.getKey2());
                break;
            case PARTY_LATEST_PUB:
                openParty(LatestListActivity.class, tag.getKey2());
                break;
            case PARTY_MESSAGE_PUB:
                openParty(LeavewordListActivity.class, tag.getKey2());
                break;
            case NEW_VER:
                // The result arrives as IF_CHECKVER in the hosting NotifyDetailActivity, which
                // shows the update dialog.
                LoginService.getInstance().checkVersion();
                break;
        }
    }

    private void openParty(final Class<? extends BaseActivity> activityClass, String partyId) {
        final AbstractActivity activity = (AbstractActivity) getContext();
        NetService.NetCallBack<Party> callBack = new NetService.NetCallBack<Party>() {
            @Override
            public void onCallBack(Party rs) {
                // Closing progress comes first so that it also happens when the party is null and
                // an error toast is shown.
                activity.closeProgress();
                if (rs != null) {
                    activity.startActivity(activityClass, rs);
                } else {
                    activity.showToastShort(activity.getString(R.string.pub_error));
                }
            }
        };
        // Progress is shown before the lookup, so the callback's closeProgress always has
        // something to close.
        activity.showProgress();
        // a cached party is returned directly, otherwise the callback fires when loaded
        Party party = PartyService.getInstance().getPartyWithId(StringUtil.getLong(partyId), callBack);

        // A party returned right away is passed through the same callback by hand, so progress
        // closes and the screen opens the same way in both cases.
        if (party != null) {
            callBack.onCallBack(party);
        }
    }
}
