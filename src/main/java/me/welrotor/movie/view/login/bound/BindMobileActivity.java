/*
 * Reuses the find-password screen to bind a mobile number to the current user. The commit button
 * is relabelled, the fields are checked in order, and a bind request is sent through LoginService.
 * A successful IF_USER_BIND reply shows the server's message and closes the screen with an OK
 * result.
 */
package me.welrotor.movie.view.login.bound;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.evsavo.util.L;
import com.evsavo.util.Password;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.view.login.FindPwdActivity;
import me.welrotor.movie.view.util.ELoginType;

/**
 * 手机注册绑定，继承找回密码功能
 */
public class BindMobileActivity extends FindPwdActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button btn = (Button) findViewById(R.id.find_pwd_commit);
        btn.setText(R.string.login_bound);
    }

    @Override
    protected void onCmdSucc(EdReq req, EdResp resp) {
        super.onCmdSucc(req, resp);
        switch (req.getBipCode()){
            case IF_USER_BIND:
                // 绑定手机返回
                showToastShort(resp.getRespDesp());
                finishWithOk();
                break;
        }
    }

    @Override
    public void onCommit(View v) {
        TextView mobileView = (TextView) findViewById(R.id.find_pwd_user);
        TextView codeView = (TextView) findViewById(R.id.find_pwd_code);
        TextView pwdView = (TextView) findViewById(R.id.find_pwd_new);
        String user = mobileView.getText().toString();
        String code = codeView.getText().toString();
        String pwd = pwdView.getText().toString();
        // Only the first empty field, in the order user, code, password, gets an error, and
        // nothing is sent.
        if(L.isEmpty(user)){
            mobileView.setError(getString(R.string.login_error_invalid_email));
        }else if(L.isEmpty(code)){
            codeView.setError(getString(R.string.login_reg1_err_code));
        }else if(L.isEmpty(pwd)){
            pwdView.setError(getString(R.string.login_reg1_err_pwd));
        }else{
            showProgress();
            // The password is hashed together with the user, as in LoginActivity, and the code is
            // hashed on its own.
            pwd = Password.md5(user + pwd);
            code = Password.md5(code);
            LoginService.getInstance().doBindUser(user, ELoginType.MOBILE, pwd, code);
        }
    }

    @Override
    public Integer[] getDealCmdID() {
        // Only IF_USER_BIND replies are dealt with by this screen.
        return L.array(
                new Integer[]{IF_USER_BIND});
    }
}
