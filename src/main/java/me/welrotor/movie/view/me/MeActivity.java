/*
 * A "me" tab screen that shows the current user's header and routes taps on its entries to other
 * screens. On create it registers with LoginService, asks it to refresh the relation counts for
 * the current user, and fills the header from the service's current user. A successful follow or
 * unfollow asks for the counts again. A count response for this user, or a user modification,
 * redraws the header. The scan entry starts the scanner for a result, and an OK result with that
 * request code opens the returned URL.
 */
package me.welrotor.movie.view.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.welrotor.pub.model.bean.pub.GetInfoListIn;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.welrotor.pub.model.bean.user.UserCountInfo;

import java.io.Serializable;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.view.pub.TabActivity;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.pub.activity.WebActivity;
import me.welrotor.movie.view.pub.activity.user.UserHomeHeader;
import me.welrotor.movie.view.pub.activity.user.UserModifyActivity;
import me.welrotor.movie.view.pub.component.BaseWebViewClient;
import me.welrotor.movie.view.slid.friend.MyFriendActivity;
import me.welrotor.movie.view.slid.party.MyPartyActivity;
import me.welrotor.movie.view.slid.scanner.CodeScannerActivity;
import me.welrotor.movie.view.slid.setting.SettingActivity;
import me.welrotor.movie.view.slid.vshow.MyVShowActivity;

public class MeActivity extends TabActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the refresh request lets onCmdSucc below receive results such as the
        // count response asked for on the next line.
        LoginService.getInstance().addCmdHandler(this);
        LoginService.getInstance().doRefreshRelativeCount(getCurrentUserId());
        setupData();
    }

    /**
     * Reads the current user from LoginService on every call, so calling it again after counts or
     * profile data change redraws the header with fresh data.
     */
    private void setupData() {
        UserHomeHeader header = (UserHomeHeader) findViewById(R.id.me_header);
        header.setUserData(LoginService.getInstance().getCurrentUser());
    }

    @Override
    public int getLayoutId() {
        return R.layout.me;
    }

    @Override
    public int getOptionsMenuId() {
        return R.menu.me;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true, so only the default case asks the superclass whether it consumed the
        // item.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.me_modify:
                startActivity(UserModifyActivity.class);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        // Stays null for view ids not listed in the switch, and then nothing is started.
        Class<? extends BaseActivity> viewClass = null;
        // Defaults to an empty array so that screens taking no parameters still get a non-null
        // parameter array.
        Serializable[] param = {};
        // Stays 0 for every entry except the scanner, and onActivityResult reacts only to the
        // scanner's code.
        int reqCode = 0;
        switch (v.getId()) {
            case R.id.me_dating:
                // The dating and vlife entries must be TextViews, or this cast throws
                // ClassCastException; their label text becomes the second parameter.
                TextView text = (TextView) v;
                viewClass = MyPartyActivity.class;
                // Dating and vlife both open MyPartyActivity and differ only in the first
                // parameter, 1 here and 0 for vlife.
                param = new Serializable[]{1, text.getText().toString()};
                break;
            case R.id.me_vlife:
                text = (TextView) v;
                viewClass = MyPartyActivity.class;
                param = new Serializable[]{0, text.getText().toString()};
                break;
            case R.id.me_vshow:
                viewClass = MyVShowActivity.class;
                break;
            case R.id.me_friend:
                viewClass = MyFriendActivity.class;
                param = new Serializable[]{LoginService.getInstance().getCurrentLongUserId()};
                break;
            case R.id.me_score:
                viewClass = WebActivity.class;
                param = new Serializable[]{WEB_SCORE};
                break;
            case R.id.me_scan:
                viewClass = CodeScannerActivity.class;
                // Read from an integer resource, the same one onActivityResult compares against,
                // so the two stay matched.
                reqCode = getInt(R.integer.req_img_scan);
                break;
            case R.id.me_setting:
                viewClass = SettingActivity.class;
                break;
            case R.id.me_help:
                viewClass = WebActivity.class;
                param = new Serializable[]{WEB_HELP};
                break;
        }

        // Every entry goes through startActivityForResult, even those with request code 0.
        if (viewClass != null)
            startActivityForResult(viewClass, reqCode, param);

    }

    @Override
    public Integer[] getDealCmdID() {
        return new Integer[]{IF_GET_ATTENTION_COUNT,
                IF_ADD_ATTENTION_USER, IF_DEL_ATTENTION_USER,
                IF_MOD_USER,
        };
    }

    @Override
    protected void onCmdSucc(EdReq req, EdResp resp) {
        super.onCmdSucc(req, resp);

        switch (req.getBipCode()) {
            case IF_ADD_ATTENTION_USER:
            case IF_DEL_ATTENTION_USER:
                // A follow or unfollow changes the counts, so a refresh is requested; its answer
                // comes back here as IF_GET_ATTENTION_COUNT.
                LoginService.getInstance().doRefreshRelativeCount(getCurrentUserId());
                break;
            case IF_GET_ATTENTION_COUNT:
                GetInfoListIn info = (GetInfoListIn) req.getReqMesssage();

                // Count responses for other users are ignored. The request's key id is compared as
                // text with the current id, so id 42 matches only "42". The counts themselves are
                // not read here; a non-null response only triggers setupData again.
                if (info.getKeyID().equals(String.valueOf(getCurrentUserId()))) {
                    UserCountInfo temp = (UserCountInfo) resp.getRespMesssage();
                    if (temp != null) {
                        setupData();
                    }
                }
                break;
            case IF_MOD_USER:
                setupData();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and other request codes are ignored, and the superclass is not called.
        if (resultCode == RESULT_OK && requestCode == getInt(R.integer.req_img_scan)) {
            // The scanner's result parameter is taken to be the scanned URL string.
            String url = (String) getResultParam(data);
            BaseWebViewClient.openURL(this, url);
        }
    }

}
