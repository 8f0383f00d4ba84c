/*
 * Profile screen for the user in start parameter 0, an IFriendHolder, with start parameter 1
 * deciding whether chat may be offered. onCreate registers the screen as a command handler with
 * LoginService and VShowService and listens for tab changes. Each onResume clears the cached user
 * and refreshes every section: it requests counts and brands, then fills the header, base info,
 * attention, fans and vshow views. Replies come through onCmdSucc and are applied only when their
 * key matches this user; count replies also rebuild the header and menu. The menu shows modify
 * only on the current user's own profile.
 */
package me.welrotor.movie.view.pub.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

import com.welrotor.http.constant.EAttentionType;
import com.welrotor.pub.model.bean.pub.GetInfoListIn;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.welrotor.pub.model.bean.user.AttentionInfo;
import com.welrotor.pub.model.bean.user.BrandInfoList;
import com.welrotor.pub.model.bean.user.UserCountInfo;
import com.welrotor.pub.model.bean.vshow.VShowInfo;
import com.evsavo.view.activity.AbstractActivity;

import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.controller.VShowService;
import me.welrotor.movie.controller.net.ICmdHandler;
import me.welrotor.movie.model.bean.IFriendHolder;
import me.welrotor.movie.model.bean.UserFriend;
import me.welrotor.movie.view.chat.detail.ChatDetailFactory;
import me.welrotor.movie.view.pub.activity.BaseActivity;

public class UserHomeActivity extends BaseActivity implements ICmdHandler, TabHost.OnTabChangeListener {

    /**
     * Same as the three-argument form with chat allowed.
     */
    public static void openUserHome(AbstractActivity activity, IFriendHolder userId) {
        openUserHome(activity, userId, true);
    }

    public static void openUserHome(AbstractActivity activity, IFriendHolder userId, boolean showChat) {
        // Does nothing when the holder has no user. The holder and the flag become start
        // parameters 0 and 1, read back in onCreate and onCreateOptionsMenu.
        if (userId.getUserFriend() != null) {
            activity.startActivityWithFlag(UserHomeActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, userId, showChat);
        }
    }

    /**
     * Set once in onCreate. userData below is a lazy cache of holder.getUserFriend().
     */
    private IFriendHolder holder;
    private UserFriend userData;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        holder = (IFriendHolder) getStartParam(0);
        LoginService.getInstance().addCmdHandler(this);
        VShowService.getInstance().addCmdHandler(this);
        
        UserHomeTable tab = (UserHomeTable) this.findViewById(R.id.pub_user_home_tab);
        tab.setOnTabChangedListener(this);
    }

    /**
     * The first call after a reset pulls the friend from the holder and caches it. Setting
     * userData to null forces a fresh read, as onResume and setHeaderData do.
     */
    public UserFriend getUserData() {
        if (userData != null) {
            return userData;
        } else {
            userData = holder.getUserFriend();
            return userData;
        }
    }
    
    public Long getHomeUserId() {
        return holder.getFriendId();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dropping the cache makes the refresh below read the holder again, so edits made on other
        // screens show up.
        this.userData = null;
        setViewData();
    }

    private void setViewData() {
        // Asynchronous. The counts come back in onCmdSucc as IF_GET_ATTENTION_COUNT.
        LoginService.getInstance().doRefreshRelativeCount(this.getHomeUserId());
        // The brand rows of the info tab come back as 4007.
        LoginService.getInstance().doBrandList(this.getHomeUserId());
        this.setHeaderData();
        this.setBaseData();
        this.setAttentionData();
        this.setFansData();
        this.setVShowData();
    }

    private void setVShowData() {
        UserHomeVShow showView = (UserHomeVShow) findViewById(R.id.pub_user_home_vshow);
        showView.setUserId(this.getHomeUserId());
    }

    private void setHeaderData() {
        // The cache is cleared so the title and header take the holder's current friend.
        this.userData = null;
        this.setTitle(this.getUserData().getDisplayName());
        UserHomeHeader header = (UserHomeHeader) findViewById(R.id.pub_user_home_header);
        header.setUserData(this.getUserData());
    }

    private void setBaseData() {
        UserHomeBase base = (UserHomeBase) findViewById(R.id.pub_user_home_base);
        base.setUserBase(this.getUserData());
    }

    private void setBrand(BrandInfoList brandList) {
        UserHomeBase base = (UserHomeBase) findViewById(R.id.pub_user_home_base);
        base.setBrandData(brandList);
    }

    private void setAttentionData() {
        UserHomeAttection attentionView = (UserHomeAttection) findViewById(R.id.pub_user_home_attection);
        attentionView.setUserId(this.getHomeUserId());
        // The id is set before reloading so the list loads for this user.
        attentionView.reloadData();
    }

    private void setFansData() {
        UserHomeFans fansView = (UserHomeFans) findViewById(R.id.pub_user_home_fans);
        fansView.setUserId(this.getHomeUserId());
        fansView.reloadData();
    }

    @Override
    public Integer[] getDealCmdID() {
        // The command ids this handler takes replies for. Each has a case below, except
        // IF_ADD_GROUP, which falls to the default and does nothing.
        return new Integer[] {
                IF_GET_ATTENTION_COUNT, // user count info
                IF_ADD_GROUP,
                IF_LIST_USER, // reload all sections
                IF_DEL_ATTENTION_USER, // attention change
                IF_ADD_ATTENTION_USER, // attention change
                IF_USER_BRAND, // brand list
                IF_USER_VSHOW, // vshow list
        };
    }

    @Override
    protected void onCmdSucc(EdReq req, EdResp resp) {
        super.onCmdSucc(req, resp);
        switch (req.getBipCode()) {
        case IF_GET_ATTENTION_COUNT: {
            GetInfoListIn info = (GetInfoListIn) req.getReqMesssage();
            // The request key is the user id as text. For home id 42, only a reply keyed "42" is
            // applied, and replies for other users are ignored.
            if (info.getKeyID().equals(String.valueOf(this.getHomeUserId()))) {
                UserCountInfo userCount = (UserCountInfo) resp.getRespMesssage();
                if (userCount != null) {
                    UserFriend friend = this.getUserData();
                    friend.setAttentionCount(userCount.getAttentionCount());
                    friend.setFansCount(userCount.getFansCount());
                    friend.setFriendCount(userCount.getFriendCount());
                    friend.setLikeCount(userCount.getLikeCount());
                    // The attention type decides chat visibility, so the header is redrawn and the
                    // menu rebuilt after the counts are copied in.
                    friend.setAttentionType(userCount.getAttetionType());
                    this.setHeaderData();
                    this.invalidateOptionsMenu();
                }
            }
            break;
        }
        case IF_USER_VSHOW: {
            GetInfoListIn info = (GetInfoListIn) req.getReqMesssage();
            // The request's search direction is passed with the list so the vshow view knows which
            // load it answers.
            int direct = info.getSearchDirect();
            List<VShowInfo> showList = resp.getMessages();
            UserHomeVShow showView = (UserHomeVShow) findViewById(R.id.pub_user_home_vshow);
            showView.onUserVShow(direct, showList);
            break;
        }
        case IF_USER_BRAND: {
            GetInfoListIn info = (GetInfoListIn) req.getReqMesssage();
            // Brand replies are kept only when their key equals the id text in the cached user
            // data.
            if (info.getKeyID().equals(this.getUserData().getUserId())) {
                BrandInfoList brandList = (BrandInfoList) resp.getRespMesssage();
                if (brandList != null) {
                    this.setBrand(brandList);
                }
            }
            break;
        }
        case IF_LIST_USER:
            // A user list reply reruns the full refresh, including the count and brand requests.
            this.setViewData();
            break;
        case IF_ADD_ATTENTION_USER:
        case IF_DEL_ATTENTION_USER: {
            AttentionInfo attention = (AttentionInfo) req.getReqMesssage();
            // Only follow changes that involve this home user trigger a count refresh, whose
            // answer arrives as IF_GET_ATTENTION_COUNT.
            if (attention.getAttention_user().equals(this.getHomeUserId())) {
                LoginService.getInstance().doRefreshRelativeCount(this.getHomeUserId());
            }
            break;
        }
        default:
            break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.pub_user_home;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean ret = super.onCreateOptionsMenu(menu);
        MenuItem chat = menu.findItem(R.id.pub_user_home_chat);
        MenuItem modify = menu.findItem(R.id.pub_user_modify);

        // True when the profile shown is the signed-in user's own.
        boolean self = this.getHomeUserId().equals(this.getCurrentUserId());
        modify.setVisible(self);
        Boolean showChat = (Boolean) getStartParam(1);
        // Chat needs another user's profile and the flag from openUserHome. It then shows only
        // when the attention type reports fans, a type that the count reply updates.
        if (!self && showChat) {
            UserFriend friend = this.getUserData();
            EAttentionType type = friend.getAttentionEType();
            chat.setVisible(type.hasFans());
        } else {
            chat.setVisible(false);
        }
        return ret;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Own items return true. Any other item returns what super decides.
        boolean ret = true;
        switch (item.getItemId()) {
        case R.id.pub_user_home_chat:
            ChatDetailFactory.createChatViewByUser(this, this.getHomeUserId());
            break;
        case R.id.pub_user_modify:
            this.startActivity(UserModifyActivity.class);
            break;
        default:
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public int getOptionsMenuId() {
        return R.menu.pub_user_home;
    }

    @Override
    public void onTabChanged(String tabId) {
        // Tab ids run "0" to "3". Tab 0 takes no action, and the other three tell their view it
        // was selected, with tabs 2 and 3 used through their UserHomeFriend base type.
        if (tabId.equals("0")) {
            // the first tab needs no refresh
        } else if (tabId.equals("1")) {
            UserHomeVShow showView = (UserHomeVShow) findViewById(R.id.pub_user_home_vshow);
            showView.onTableSelected();
        } else if (tabId.equals("2")) {
            UserHomeFriend view = (UserHomeFriend) findViewById(R.id.pub_user_home_attection);
            view.onTableSelected();
        } else if (tabId.equals("3")) {
            UserHomeFriend view = (UserHomeFriend) findViewById(R.id.pub_user_home_fans);
            view.onTableSelected();
        }
    }
}
