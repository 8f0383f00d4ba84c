/*
 * Runs the splash screen's background step, which picks the next screen: the guide, unless a
 * stored first-run marker equals the current app version, in which case auto-login decides between
 * the main screen and login. A successful auto-login may also open a group chat or the
 * notification screen from the launch parameter.
 */
package me.welrotor.movie.view.pub;

import android.annotation.SuppressLint;

import com.welrotor.http.constant.INotifyType;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.evsavo.util.L;
import com.evsavo.util.StringUtil;
import com.evsavo.view.activity.AbstractActivity;
import com.evsavo.view.activity.StartActivity;

import me.welrotor.movie.R;
import me.welrotor.movie.app.config.AppConfig;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.controller.net.NetService;
import me.welrotor.movie.util.SharedFactory;
import me.welrotor.movie.view.chat.detail.ChatDetailFactory;
import me.welrotor.movie.view.login.LoginActivity;
import me.welrotor.movie.view.notify.NotifyActivity;

import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class StartPageActivity extends StartActivity {
	/**
	 * Stays the guide when runInBackground finds no marker or one from another version, and is
	 * rewritten there otherwise.
	 */
	private Class<? extends AbstractActivity> nextPage = GuidePageActivity.class;

	@Override
	public Class<? extends AbstractActivity> getNextActivity() {
		return nextPage;
	}

	@Override
	public Object runInBackground() {
		L.pauseTime(300);
		Boolean b = true;
		SharedFactory sf = SharedFactory.getInstance(R.string.shared_dir_user);
		String firstRun = (String) sf.get(R.string.shared_key_user_first_run);
		String ver = AppConfig.getInstance().getVersion();
		if (!L.isEmpty(firstRun) && firstRun.equals(ver)) {
			Boolean auto = LoginService.getInstance().autoLogin(new AutoLoginCallBack());
			nextPage = auto ?  MainActivity.class : LoginActivity.class;

		} else {
			// Storing the current version means later launches skip the guide until the version
			// changes.
			sf.save(R.string.shared_key_user_first_run, ver);
		}
		return b;
	}

	@Override
	public int getLayoutId() {
		return R.layout.app_start;
	}

	/**
	 * 自动登录回调，按启动参数打开群聊或通知页
	 */
	class AutoLoginCallBack extends NetService.CmdCallBack {
		@Override
		protected void onCmdSucc(EdReq req, EdResp response) {
			super.onCmdSucc(req, response);
			String data = (String) getStartParam();
			if(L.isEmpty(data))
				return;
			JSONObject json = null;
			try {
				json = new JSONObject(data);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// optInt yields 0 when type is missing, so any payload without the group chat type
			// falls to the notification screen; group_id is read as a string and converted to a
			// long.
			int type = json.optInt("type");
			switch (type) {
				case INotifyType.GROUP_CHAT:
					String gid = json.optString("group_id");
					ChatDetailFactory.createChatViewByGroup(StartPageActivity.this, StringUtil.getLong(gid), true);
					break;
				default:
					StartPageActivity.this.startActivity(NotifyActivity.class);
					break;
			}
		}
	}

	
}
