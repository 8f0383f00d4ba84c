/*
 * Shows a UserList and keeps its follow buttons in step with LoginService. Start parameter 0 is an
 * optional list of user ids shown at once, parameter 1 an optional UserLoader; with no ids the
 * first rows are requested from the loader right away. The activity registers as a command handler
 * for the add and remove attention commands and updates the matching row when either succeeds.
 */
package me.welrotor.movie.view.pub.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.welrotor.pub.model.bean.user.AttentionInfo;
import com.evsavo.util.L;
import com.evsavo.view.pulltorefresh.PullToRefreshBase;

import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.controller.net.ICmdHandler;
import me.welrotor.movie.model.bean.UserFriend;

@SuppressLint("InflateParams")
public class UserListActivity extends BaseActivity implements ICmdHandler {

	protected UserList userList = null;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LoginService.getInstance().addCmdHandler(this);

		userList = (UserList) this.findViewById(R.id.pub_user_list);
		// Only pulling up from the end triggers loading, which matches UserList's
		// onPullUpToRefresh.
		userList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		List<Long> userId = (List<Long>) getStartParam(0);

		userList.setUserId(userId);

		UserLoader loader = (UserLoader) getStartParam(1);
		userList.setLoader(loader);

		if (L.isEmpty(userId)) {
			// The argument is unused, since UserList passes itself to the loader.
			userList.onPullUpToRefresh(null);
		}

	}

	@Override
	public int getLayoutId() {
		return R.layout.pub_user_list;
	}

	@Override
	protected void onCmdSucc(final EdReq req, final EdResp resp) {
		super.onCmdSucc(req, resp);

		String userId;
		UserFriend user;
		switch (resp.getBipCode()) {
		case IF_ADD_ATTENTION_USER:
			// The new attention record id comes from the response; storing it marks the user as
			// followed.
			AttentionInfo rs = (AttentionInfo) resp.getRespMesssage();
			userId = String.valueOf(rs.getAttention_user());
			user = userList.indexOfUserId(userId);
			if (user != null) {
				user.setAttentionId(rs.getPk_id());
				userList.notifyDataSetChanged();
			}
			break;

		case IF_DEL_ATTENTION_USER:
			// The user id is read from the original request, and clearing attentionId marks the
			// user as not followed.
			AttentionInfo info = (AttentionInfo) req.getReqMesssage();
			userId = String.valueOf(info.getAttention_user());
			user = userList.indexOfUserId(userId);
			if (user != null) {
				user.setAttentionId(null);
				userList.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public Integer[] getDealCmdID() {
		// Lists the command ids handled in onCmdSucc.
		return new Integer[] { IF_ADD_ATTENTION_USER, IF_DEL_ATTENTION_USER };
	}

}
