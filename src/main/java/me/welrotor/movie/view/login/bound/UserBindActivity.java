/*
 * Shows which login accounts are bound to the current user and lets each unbound one be bound.
 * Every onResume reads the current user from LoginService and sets each of the four buttons:
 * enabled with a bind label when its id is empty, disabled with a bound label otherwise. The
 * mobile button opens BindMobileActivity. The other buttons run a third-party sign-in and send the
 * returned id as a bind request. A successful IF_USER_BIND reply reruns onResume so the buttons
 * show the new state.
 */
package me.welrotor.movie.view.login.bound;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.welrotor.pub.model.bean.user.UserInfo;
import com.evsavo.util.L;

import java.util.Map;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.model.bean.UserFriend;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.util.ELoginType;
import me.welrotor.movie.view.util.PlatformInfoListener;
import me.welrotor.movie.view.util.UMUtil;

/**
 * 故名思议，显示用户已绑定的第三方帐号，如无，让用户绑定
 */
public class UserBindActivity extends BaseActivity implements View.OnClickListener {

    private UserFriend self;
    private UMUtil umUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginService.getInstance().addCmdHandler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so returning from BindMobileActivity or receiving a bind reply
        // shows fresh button states.
        self = LoginService.getInstance().getCurrentUser();
        initState(R.id.pub_user_home_third_mobile, self.getPhoneNum());
        initState(R.id.pub_user_home_third_qq, self.getQq_openid());
        initState(R.id.pub_user_home_third_sina, self.getSina_openid());
        initState(R.id.pub_user_home_third_weixin, self.getWx_openid());
    }

    private void initState(int id, String openId){
        // An empty id means the account is not bound yet, so the button is enabled; a bound
        // account's button is disabled and cannot be clicked.
        boolean enable = L.isEmpty(openId);
        Button btn = (Button) findViewById(id);
        btn.setEnabled(enable);
        btn.setText(enable?R.string.login_bound:R.string.login_bounded);
        btn.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_bind;
    }

    private void onLoginThirdApp(final ELoginType type) {
        showProgress();
        umUtil = new UMUtil(this);
        umUtil.doSso(new PlatformInfoListener(type) {
            @Override
            public void onUserInfo(int status, UserInfo info,
                                   Map<String, Object> map) {
                // Only status 200 with user info sends a bind request; otherwise progress is
                // hidden and nothing is sent.
                if (status == 200 && info != null) {
                    doThirdAppBound(info.getUserId(), platformType);
                } else {
                    closeProgress();
                }
            }
        });
    }

    private void doThirdAppBound(String id, ELoginType type) {
        // Third-party binding sends only the id and type, with null password and code, unlike
        // BindMobileActivity.
        LoginService.getInstance().doBindUser(id, type, null, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (umUtil != null) umUtil.authorizeCallBack(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pub_user_home_third_mobile:
                startActivity(BindMobileActivity.class);
                break;
            case R.id.pub_user_home_third_qq:
                onLoginThirdApp(ELoginType.QQ);
                break;
            case R.id.pub_user_home_third_weixin:
                onLoginThirdApp(ELoginType.WEIXIN);
                break;
            case R.id.pub_user_home_third_sina:
                onLoginThirdApp(ELoginType.SINA);
                break;
        }
    }

    @Override
    protected void onCmdSucc(EdReq req, EdResp resp) {
        super.onCmdSucc(req, resp);
        switch (req.getBipCode()){
            case IF_USER_BIND:
                // Calls onResume directly to reload the user and refresh the buttons.
                onResume();
                break;
        }
    }

    @Override
    public Integer[] getDealCmdID() {
        return new Integer[]{IF_USER_BIND};
    }
}
