/*
 * First registration step, where the user enters a mobile number, a verification code, a password
 * and an optional invite. getCode asks LoginService for a code and starts a one-second Timer
 * countdown that keeps the request button disabled until it ends. Every field edit recomputes
 * which buttons are enabled. onCommit checks the required fields and sends a registration check.
 * When that check succeeds, the request's UserInfo is handed to step 2. secTimer is shared by
 * getCode, the timer task, the button-state method and onDestroy, and all of them touch it on the
 * UI thread.
 */
package me.welrotor.movie.view.login.reg;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.welrotor.pub.model.bean.user.UserInfo;
import com.evsavo.util.L;
import com.evsavo.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.controller.net.ICmdHandler;
import me.welrotor.movie.view.pub.activity.BaseActivity;

public class RegUserStep1Activity extends BaseActivity implements ICmdHandler,TextView.OnEditorActionListener,TextWatcher {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering with LoginService lets replies for the IDs in getDealCmdID reach onCmdSucc.
        LoginService.getInstance().addCmdHandler(this);

        EditText text = (EditText)findViewById(R.id.reg_invite);
        // Only the invite field gets an editor-action listener, so Done on that field submits the
        // form.
        text.setOnEditorActionListener(this);

        // All four fields share this activity as watcher, so any edit reruns afterTextChanged.
        setTextWatcher(R.id.reg_user);
        setTextWatcher(R.id.reg_code);
        setTextWatcher(R.id.reg_password);
        setTextWatcher(R.id.reg_invite);

    }

    private void setTextWatcher(int id){
        EditText text = (EditText)findViewById(id);
        text.addTextChangedListener(this);
    }

    public void getCode(View v){
        EditText mobileView = (EditText)findViewById(R.id.reg_user);
        String mobile =getTextFromView(R.id.reg_user);
        // An empty mobile only flags the field. Otherwise the old countdown is cancelled before a
        // new one starts, so at most one Timer ticks.
        if(StringUtil.isEmpty(mobile)){
            mobileView.setError(getString(R.string.login_reg1_err_username));
        }else{
            showProgress();
            // 启动计时线程
            if(secTimer!=null){ secTimer.cancel();}
            secTimer = new Timer();
            // A delay of 0 and a period of 1000 ms give a first tick at once, then one tick each
            // second.
            secTimer.schedule(new StopTimerTask(), 0, 1000);
            // This runs after secTimer is assigned, so the method sees a running countdown and
            // disables the button.
            setReqCodeBtnEnable();

            LoginService.getInstance().doGetVerifyCode(mobile.toString());
        }
    }

    /**
     * Each empty required field gets its own error before any return, so all problems show at
     * once. The invite may be empty and is passed on as it is.
     */
    public void onCommit(View v){
        String mobile =getTextFromView(R.id.reg_user);
        String verifyCode =getTextFromView(R.id.reg_code);
        String password =getTextFromView(R.id.reg_password);
        String inv =getTextFromView(R.id.reg_invite);
        TextView moblieView = (TextView)findViewById(R.id.reg_user);
        TextView codeView = (TextView)findViewById(R.id.reg_code);
        TextView pwdView = (TextView)findViewById(R.id.reg_password);
        boolean pass = true;
        if(StringUtil.isEmpty(mobile)){
            moblieView.setError(getString(R.string.login_reg1_err_username));
            pass = false;
        }
        if(StringUtil.isEmpty(verifyCode)){
            codeView.setError(getString(R.string.login_reg1_err_code));
            pass = false;
        }
        if(StringUtil.isEmpty(password)){
            pwdView.setError(getString(R.string.login_reg1_err_pwd));
            pass = false;
        }
        if(pass){
            showProgress();
            // The reply arrives through onCmdSucc under IF_REGVALIDCHK.
            LoginService.getInstance().doRegistCheck(mobile,verifyCode,password,inv);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_reg_step_1;
    }

    @Override
    protected void onCmdSucc(EdReq req, EdResp resp) {
        super.onCmdSucc(req, resp);
        int bipCode = resp.getBipCode();
        switch(bipCode){
            case IF_REGVALIDCHK:
                Class nextActivity = RegUserStep2Activity.class;
                // The check request's message is cast to UserInfo and becomes step 2's start
                // parameter, which step 2 then fills further.
                UserInfo out = (UserInfo)req.getReqMesssage();
                startActivity(nextActivity,out);
                break;
        }
    }

    @Override
    public Integer[] getDealCmdID() {
        // IF_VERIFYCODE has no case in the switch of onCmdSucc.
        return new Integer[]{IF_VERIFYCODE,IF_REGVALIDCHK};
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handle = false;
        // Only Done from the invite field is consumed. Returning false otherwise leaves the
        // default editor handling in place.
        if (v.getId() == R.id.reg_invite && actionId == EditorInfo.IME_ACTION_DONE) {
            onCommit(v);
            handle = true;
        }
        return handle;
    }
    /**
     * Non-null while a countdown runs. setReqCodeBtnEnable relies on this to keep the request
     * button disabled.
     */
    Timer secTimer=null;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the task from posting further updates after the activity is gone.
        if(secTimer!=null){secTimer.cancel();secTimer=null;}
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    private class StopTimerTask extends TimerTask {
        /**
         * sec is read once per task. Because it is shown before it is decremented, a value of 3
         * would display 3, 2, 1, and the countdown would end on the third tick.
         */
        int sec = getResources().getInteger(R.integer.code_timer);

        @Override
        public void run() {

            // TimerTask runs on the Timer's own thread, so button changes are posted to the UI
            // thread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Button btn = (Button) findViewById(R.id.reg_req_code);
                    btn.setText("" + sec--);
                    if (sec == 0) {
                        secTimer.cancel();
                        // secTimer is cleared before setReqCodeBtnEnable so that method sees the
                        // countdown as finished and restores the label.
                        secTimer = null;
                        setReqCodeBtnEnable();
                    }
                }
            });
        }
    }

    private void setReqCodeBtnEnable(){
        Button getCode = (Button)findViewById(R.id.reg_req_code);
        // The button is enabled only when the mobile is non-empty and no countdown runs. The label
        // is reset only when enabled, so the countdown digits stay visible meanwhile.
        boolean enable = !L.isEmpty(getTextFromView(R.id.reg_user))
                && secTimer==null ;
        getCode.setEnabled(enable);
        if(enable){
            getCode.setText(R.string.login_reg1_req_code);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        setReqCodeBtnEnable();
        View commit = findViewById(R.id.reg_commit);
        // Commit needs mobile, code and password. The invite does not affect it.
        commit.setEnabled(
                !L.isEmpty(getTextFromView(R.id.reg_user)) &&
                        !L.isEmpty(getTextFromView(R.id.reg_code)) &&
                        !L.isEmpty(getTextFromView(R.id.reg_password))
        );
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The keyboard is closed on every touch before normal dispatch.
        closeKey();
        return super.dispatchTouchEvent(ev);
    }
}
