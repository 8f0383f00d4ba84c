/*
 * Password reset form with three fields: user, verification code and new password. getCode
 * requests a code, disables its button and starts a one-second countdown that shows the remaining
 * seconds on the button. A TextWatcher on every field recomputes whether the code and commit
 * buttons are enabled. onCommit checks that no field is empty, hashes the password and code, and
 * sends the reset. A successful IF_RESET_PWD response shows the server's message and finishes with
 * OK.
 */
package me.welrotor.movie.view.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.evsavo.util.L;
import com.evsavo.util.Password;

import java.util.Timer;
import java.util.TimerTask;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.view.pub.activity.BaseActivity;

public class FindPwdActivity extends BaseActivity implements TextView.OnEditorActionListener, TextWatcher {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginService.getInstance().addCmdHandler(this);

		TextView code = (TextView) findViewById(R.id.find_pwd_new);
		// Any editor action on the new-password field submits the form.
		code.setOnEditorActionListener(this);

		setTextWatcher(R.id.find_pwd_user);
		setTextWatcher(R.id.find_pwd_code);
		setTextWatcher(R.id.find_pwd_new);
	}

	private void setTextWatcher(int id) {
		EditText text = (EditText) findViewById(id);
		text.addTextChangedListener(this);
	}

	public void getCode(View v) {
		TextView mobileView = (TextView) findViewById(R.id.find_pwd_user);
		Button reqCode = (Button) findViewById(R.id.find_pwd_req_code);
		String mobile = mobileView.getText().toString();
		if (L.isEmpty(mobileView.getText())) {
			mobileView.setError(getString(R.string.login_error_invalid_email));
		} else {
			reqCode.setEnabled(false);
			LoginService.getInstance().doGetVerifyCode(mobile, false);

			// Any earlier countdown is cancelled first, so only one timer drives the button.
			if (secTimer != null) {
				secTimer.cancel();
			}
			secTimer = new Timer();
			// Delay 0 and period 1000 ms: the first tick runs at once, then one tick per second.
			secTimer.schedule(new StopTimerTask(), 0, 1000);
		}
	}

	@Override
	public Integer[] getDealCmdID() {
		return L.array(new Integer[]{IF_RESET_PWD});
	}

	@Override
	protected void onCmdSucc(EdReq req, EdResp resp) {
		super.onCmdSucc(req, resp);

		switch (req.getBipCode()) {
			case IF_RESET_PWD:
				showToastShort(resp.getRespDesp());
				finishWithOk();
				break;
		}
	}

	public void onCommit(View v) {

		TextView mobileView = (TextView) findViewById(R.id.find_pwd_user);
		TextView codeView = (TextView) findViewById(R.id.find_pwd_code);
		TextView pwdView = (TextView) findViewById(R.id.find_pwd_new);

		String user = mobileView.getText().toString();
		String code = codeView.getText().toString();
		String pwd = pwdView.getText().toString();

		if (L.isEmpty(user)) {
			mobileView.setError(getString(R.string.login_error_invalid_email));
		} else if (L.isEmpty(code)) {
			codeView.setError(getString(R.string.login_reg1_err_code));
		} else if (L.isEmpty(pwd)) {
			pwdView.setError(getString(R.string.login_reg1_err_pwd));
		} else {
			showProgress();

			// The password is hashed together with the user name (user "a", password "b" gives
			// md5("ab")); the code is hashed on its own.
			pwd = Password.md5(user + pwd);
			code = Password.md5(code);
			LoginService.getInstance().doFindPwdForUserName(user, pwd, code);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.login_find_pwd;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Every action id commits, and returning true consumes the event.
		onCommit(v);
		return true;
	}

	/**
	 * Non-null only while a countdown runs; setReqCodeBtnEnable depends on this.
	 */
	Timer secTimer = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from posting work to a destroyed activity.
		if (secTimer != null) {
			secTimer.cancel();
			secTimer = null;
		}
	}

	private class StopTimerTask extends TimerTask {
		/**
		 * Read once when the task is created; counts down from the code_timer resource value.
		 */
		int sec = getResources().getInteger(R.integer.code_timer);

		@Override
		public void run() {
			FindPwdActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Button btn = (Button) FindPwdActivity.this.findViewById(R.id.find_pwd_req_code);
					// Post-decrement shows the value before lowering it. With code_timer 3, the
					// ticks show 3, 2, 1; after showing 1, sec reaches 0 and the countdown ends.
					btn.setText(sec-- + "");
					if (sec == 0) {
						// secTimer must be null before setReqCodeBtnEnable, or the button stays
						// disabled.
						secTimer.cancel();
						secTimer = null;
						setReqCodeBtnEnable();
					}
				}
			});
		}
	}

	private void setReqCodeBtnEnable() {
		Button getCode = (Button) findViewById(R.id.find_pwd_req_code);
		// Enabled only with a non-empty user field and no running countdown. The label resets only
		// when enabled, so countdown digits stay visible otherwise.
		boolean b = !L.isEmpty(getTextFromView(R.id.find_pwd_user)) && secTimer == null;
		getCode.setEnabled(b);
		if (b) {
			getCode.setText(R.string.login_reg1_req_code);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Each edit in any of the three fields re-evaluates both buttons.
		setReqCodeBtnEnable();

		View commit = findViewById(R.id.find_pwd_commit);

		commit.setEnabled(
				!L.isEmpty(getTextFromView(R.id.find_pwd_user))
						&& !L.isEmpty(getTextFromView(R.id.find_pwd_code))
						&& !L.isEmpty(getTextFromView(R.id.find_pwd_new))
		);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The keyboard is closed on every touch before normal dispatch.
		closeKey();
		return super.dispatchTouchEvent(ev);
	}
}
