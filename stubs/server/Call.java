package stubs.server;

import com.evsavo.util.db.BaseBean;
import com.welrotor.http.constant.EdIFCode;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.user.UserInfo;

/**
 * One request being answered: the EdReq, its session user and the text of a success.
 */
public class Call {
	public final EdReq req;
	private final Store store;
	/** respDesp of a success */
	public String desp = EdIFCode.EMSG_0000;

	Call(EdReq req, Store store) {
		this.req = req;
		this.store = store;
	}

	/** The request's first message. */
	public <B extends BaseBean<?>> B msg() {
		return req.getReqMesssage();
	}

	/** The id of the user bound to the request's loginUuid, or null. */
	public String userId() {
		return store.sessions.get(req.getLoginUuid());
	}

	/** The session user; refuses the request when the device has no login. */
	public UserInfo user() {
		UserInfo user = store.users.get(userId());
		if (user == null) {
			throw new Fail(EdIFCode.ERR_1014);
		}
		return user;
	}
}
