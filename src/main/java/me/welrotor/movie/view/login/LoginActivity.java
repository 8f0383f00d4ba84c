/*
 * Signs a user in by mobile number and password, automatically, or through a third-party account.
 * onCreate registers the activity with LoginService, then either logs in with the start parameters
 * or restores the stored user name and tries an automatic login. Each request goes through
 * doLogin, which shows progress and disables the sign-in button. Replies arrive in onCmdSucc and
 * onCmdError. A successful login opens MainActivity, and a login error with code "0001" for a
 * non-mobile type registers the account in otherDic, which is then logged in once registration
 * succeeds.
 */
package me.welrotor.movie.view.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welrotor.pub.model.bean.login.LoginInfoIn;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.welrotor.pub.model.bean.user.UserInfo;
import com.evsavo.util.L;
import com.evsavo.util.Password;
import com.evsavo.util.StringUtil;

import java.io.Serializable;
import java.util.Map;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.util.SharedFactory;
import me.welrotor.movie.view.login.reg.RegUserStep1Activity;
import me.welrotor.movie.view.pub.MainActivity;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.util.ELoginType;
import me.welrotor.movie.view.util.PlatformInfoListener;
import me.welrotor.movie.view.util.UMUtil;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements TextView.OnEditorActionListener {


    /**
     * Made anew for each third-party sign-in so onActivityResult can pass results back to it; null
     * before the first one.
     */
    private UMUtil umUtil;
    /**
     * User info from the latest third-party sign-in, stored even when that sign-in fails;
     * onCmdError registers it after a "0001" login error.
     */
    UserInfo otherDic;

    /**
     * Opens login in a new task that clears the existing one, with startParams carried as the
     * PARAM_START extra.
     */
    public static void openLoginActivity(Context context, Serializable... startParams) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("PARAM_START", startParams);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginService.getInstance().addCmdHandler(this);
        TextView pwdView = (TextView) findViewById(R.id.login_password);
        pwdView.setOnEditorActionListener(this);

        // With start parameters, the first is the user and the second the password, and both go to
        // doLogin as given, without hashing.
        String[] param = getStartParams(new String[0]);
        if (!L.isEmpty(param)) {
            String user = param[0];
            String pwd = param[1];
            doLogin(user, pwd, ELoginType.MOBILE);
        } else {
            autoLogin();
        }
    }

    private void autoLogin() {
        SharedFactory sf = SharedFactory.getInstance(R.string.shared_dir_user);
        String localUser  = (String) sf.get(R.string.shared_key_user_name);
        Integer type = (Integer) sf.get(R.string.shared_key_user_type);
        ELoginType loginType = ELoginType.valueOfCode(type);
        // An unknown or missing stored type falls back to MOBILE, so the stored user name is then
        // shown in the mobile field.
        loginType = (loginType==null?ELoginType.MOBILE:loginType);
        // 本地记录
        if(loginType == ELoginType.MOBILE){
            TextView moblieView = (TextView) findViewById(R.id.login_username);
            moblieView.setText(localUser);
        }
        // 自动登录
        boolean can = LoginService.getInstance().autoLogin(null);
        if(can){
            showProgress();
            findViewById(R.id.login_sign_in).setEnabled(false);
        }

    }


    /**
     * Called by the sign-in button and by the password field's editor action. An empty field gets
     * an error, and nothing is sent unless both fields are filled.
     */
    public void onLogin(View v) {
        String mobile = getTextFromView(R.id.login_username);
        String password = getTextFromView(R.id.login_password);
        TextView moblieView = (TextView) findViewById(R.id.login_username);
        TextView pwdView = (TextView) findViewById(R.id.login_password);
        boolean pass = true;
        if (StringUtil.isEmpty(mobile)) {
            moblieView.setError(getString(R.string.login_error_field_required));
            pass = false;
        }
        if (StringUtil.isEmpty(password)) {
            pwdView.setError(getString(R.string.login_error_field_required));
            pass = false;
        }
        // Password.md5 is applied to mobile followed by password, so "138" and "abc" give
        // "138abc"; a null view skips this step.
        if (pass) {
            // 界面输入的密码需加密
            if (v != null) password = Password.md5(mobile + password);
            doLogin(mobile, password, ELoginType.MOBILE);
        }
    }

    /**
     * Shared by every login path; the button stays disabled until an error path in onCmdError
     * enables it again.
     */
    private void doLogin(String mobile, String password, ELoginType type) {
        showProgress();
        findViewById(R.id.login_sign_in).setEnabled(false);
        LoginService.getInstance().doLogin(mobile, password, type);
    }

    public void onLoginWx(View view) {
        onLoginThirdApp(ELoginType.WEIXIN);
    }

    public void onLoginQQ(View view) {
        onLoginThirdApp(ELoginType.QQ);
    }

    public void onLoginSina(View view) {
        onLoginThirdApp(ELoginType.SINA);
    }

    public void onVisitor(View view) {
        onLoginThirdApp(ELoginType.VISITOR);
    }

    /**
     * On status 200 with user info, the platform user id is logged in with no password; any other
     * result only hides the progress.
     */
    private void onLoginThirdApp(final ELoginType type) {
        showProgress();
        umUtil = new UMUtil(this);
        umUtil.doSso(new PlatformInfoListener(type) {
            @Override
            public void onUserInfo(int status, UserInfo info,
                                   Map<String, Object> map) {
                otherDic = info;
                if (status == 200 && info != null) {
                    doLogin(info.getUserId(), null, platformType);
                } else {
                    closeProgress();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the UMUtil of the latest third-party sign-in, if one was started.
        if (umUtil != null) umUtil.authorizeCallBack(requestCode, resultCode, data);
    }

    public void onRegUser(View v) {
        startActivity(RegUserStep1Activity.class);
    }

    public void onForgetPwd(View v) {
        startActivity(FindPwdActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.login;
    }

    @Override
    protected void onCmdSucc(EdReq req, EdResp resp) {
        super.onCmdSucc(req, resp);
        switch (resp.getBipCode()) {
            case IF_LOGIN:
                startActivity(MainActivity.class);
                finish();
                break;
            case IF_REGISTER:
                // For a non-MOBILE registration with otherDic not empty, the new user id is logged
                // in with no password.
                UserInfo info = (UserInfo) req.getReqMesssage();
                ELoginType loginType = ELoginType.valueOfCode(info.getUserType());
                if(!L.isEmpty(otherDic) && loginType != ELoginType.MOBILE){
                    // 注册成功后登录
                    doLogin(info.getUserId(), null, loginType);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCmdError(EdReq req, EdResp resp) {
        switch (req.getBipCode()) {
            case IF_LOGIN:
                // Only response code "0001" on a login reply leads to the branches below; any
                // other error re-enables the button and goes to the base handling.
                if ("0001".equals(resp.getRespCode())) {
                    // 手机未注册
                    LoginInfoIn info = (LoginInfoIn) req.getReqMesssage();
                    ELoginType type = ELoginType.valueOfCode(info.getUserType());
                    if(type == ELoginType.MOBILE){
                        // 手机错误就报错
                        findViewById(R.id.login_sign_in).setEnabled(true);
                        super.onCmdError(req, resp);
                    }else{
                        // 第三方帐号错就注册
                        if(otherDic != null && !L.isEmpty(otherDic.getUserId())) {
                            // A third-party account with a stored user id is registered instead of
                            // reporting the error. The button stays disabled while onCmdSucc waits
                            // for IF_REGISTER.
                            LoginService.getInstance().doRegist(otherDic);
                        } else {
                            findViewById(R.id.login_sign_in).setEnabled(true);
                            super.onCmdError(req, resp);
                        }
                    }
                } else {
                    findViewById(R.id.login_sign_in).setEnabled(true);
                    super.onCmdError(req, resp);
                }
                break;
            case IF_REGISTER:
                findViewById(R.id.login_sign_in).setEnabled(true);
                super.onCmdError(req, resp);
                break;
            default:
                break;
        }
    }

    @Override
    public Integer[] getDealCmdID() {
        return new Integer[]{IF_LOGIN, IF_REGISTER};
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard action submits like the sign-in button, passing the non-null field so the
        // password is hashed; the event is always consumed.
        onLogin(v);
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch on the screen first calls closeKey before normal dispatch.
        closeKey();
        return super.dispatchTouchEvent(ev);
    }
}
