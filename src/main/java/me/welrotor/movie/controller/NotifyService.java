/*
 * Keeps the push connection for the logged-in user and turns its messages into pull requests.
 * handleNotify reads a type from the message's JSON and refreshes either chat messages or the
 * notify list. onCmd receives both kinds of reply: each notify is acted on, badged and
 * batch-saved, and each chat message registers a group-chat badge. Every dispatch ends by
 * reloading the badges. startNotifyListener must run after login because the client info takes the
 * current user id and token, and stopNotifyListener undoes its registrations. A SystemConfig is
 * cached from the database.
 */
package me.welrotor.movie.controller;

import com.welrotor.pub.model.bean.chat.MessageInfo;
import com.welrotor.pub.model.bean.pub.GetInfoListIn;
import com.welrotor.pub.model.bean.pub.NotifyInfo;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.welrotor.pub.model.bean.vshow.VShowInfo;
import com.evsavo.notify.WBNotifyReceiver;
import com.evsavo.notify.WBNotifyService;
import com.evsavo.notify.model.bean.NFClientInfo;
import com.evsavo.notify.model.bean.NFMessage;
import com.evsavo.notify.net.INotifyHandler;
import com.evsavo.util.DateTime;
import com.evsavo.util.L;
import com.evsavo.util.StringUtil;
import com.evsavo.util.db.BeanDao;
import com.evsavo.util.db.ParamMap;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.welrotor.movie.app.config.AppConfig;
import me.welrotor.movie.controller.net.ICmdHandler;
import me.welrotor.movie.controller.net.ReqGroup;
import me.welrotor.movie.controller.net.ReqPair;
import me.welrotor.movie.model.badge.BadgeManger;
import me.welrotor.movie.model.bean.Notify;
import me.welrotor.movie.model.bean.SystemConfig;
import me.welrotor.movie.view.pub.component.FrescoUtil;

import org.json.JSONObject;

public class NotifyService extends AbstractService implements ICmdHandler, INotifyHandler {
	/**
	 * Reads the user id and token at call time, so calling it before login sends whatever those
	 * return then.
	 */
	private NFClientInfo createClientInfo() {
		AppConfig cfg = AppConfig.getInstance();
		NFClientInfo sp = new NFClientInfo();
		sp.setBusinessId(getCurrentUserId()); // 业务ID
		sp.setOrgId(cfg.getOrgId()); // 机构号
		sp.setAppId(cfg.getAppId()); // 应用号
		sp.setClientVersion(cfg.getVersion()); // 版本号
		sp.setClientOS("android"); // 客户端OS
		sp.setChannelId(cfg.getChannelName()); // Channel
		sp.setTokenId(getTokenId()); // Token
		return sp;
	}

	private static NotifyService instance = null;

	public static NotifyService getInstance() {
		if (instance == null)
			synchronized (NotifyService.class) {
				if (instance == null) {
					instance = new NotifyService();
				}
			}
		return instance;
	}

	private WBNotifyReceiver receiver;

	private SystemConfig systemConfig;

	private NotifyService() {
	}

	public void clearNotify() {
		BeanDao<Notify> dao = BeanDao.getDao(context, Notify.class);
		dao.clearTable();
	}

	/**
	 * Keys are the notify type as text and values are the row counts; CNT comes back as a Double
	 * and is truncated to int. An empty table gives an empty map.
	 */
	public Map<String, Integer> countNotifyByType() {
		List<ParamMap> ary = BeanDao.getDao(context, Notify.class).select(" notifyType TYPE,count(*) CNT ",
				" 1=1 group by notifyType");
		Map<String, Integer> map = new HashMap<String, Integer>();
		for (ParamMap line : ary) {
			String type = (String) line.get("TYPE");
			Double cnt = (Double) line.get("CNT");
			map.put(type, cnt.intValue());
		}
		return map;
	}

	/**
	 * Acts on each incoming notify before it is saved, with key1 parsed as the object id. For
	 * VSHOW_DEL it builds a response with code "0000" and dispatches it, so VShowService handlers
	 * react as if a local delete had succeeded. Types not listed do nothing.
	 */
	public void dealNotify(Notify notify) {
		Long objId;
		EdReq req;
		EdResp resp;
		VShowInfo info;
		switch (notify.getNotifyType()) {
		case USER_MOD: // 用户信息变更
			doRequestUser(notify.getKey1());
			FrescoUtil.deleteUserCache(StringUtil.getLong(notify.getKey1()));
			break;
		case PARTY_LATEST_PUB: // 刷新组局
		case PARTY_MESSAGE_PUB: // 刷新组局
			PartyService.getInstance().doRefreshPartyLatest(Long.valueOf(notify.getKey1()));
			break;
		case VSHOW_DEL: // 删除小秀
			info = new VShowInfo();
			info.setPk_id(Long.valueOf(notify.getKey1()));
			resp = new EdResp();
			resp.setBipCode(IF_DEL_VSHOW);
			resp.setRespCode("0000");
			req = createRequest(IF_DEL_VSHOW, info);
			VShowService.getInstance().onDeleteVShow(info);
			VShowService.getInstance().dispatcherCmd(new ReqGroup(req, resp));
			break;
		case VSHOW_LIKE_ADD: // 刷新小秀
			objId = Long.valueOf(notify.getKey1());
			VShowService.getInstance().doGetVShowById(objId);
			break;
		case VSHOW_EVAL_ADD: // 小秀评论列表
			objId = Long.valueOf(notify.getKey1());
			Integer objType = Integer.valueOf(notify.getKey2());
			VShowService.getInstance().doRefreshEvaluate(objId, objType, 0);
			break;
		}
	}

	/**
	 * Reloading after each dispatch lets the badges reflect notifies just saved in onCmd.
	 */
	@Override
	public void dispatcherCmd(ReqGroup pairAry) {
		super.dispatcherCmd(pairAry);
		BadgeManger.getBadgeManger().reload();
	}

	/**
	 * Only notifies newer than the latest stored create_date are asked for, so each refresh is
	 * incremental.
	 */
	public void doRefreshNotify() {
		String lastTime = (String) BeanDao.getDao(context, Notify.class).findMaxVal("create_date");
		GetInfoListIn param = new GetInfoListIn();
		param.setLastTime(DateTime.parseLong(lastTime));
		sendRequest(IF_LIST_NOTIFY, param);
	}

	/**
	 * Any type other than GROUP_CHAT refreshes the notify list, including -1 from a message
	 * without a type.
	 */
	public void getData(int badgeType) {
		switch (badgeType) {
		case GROUP_CHAT:
			ChatService.getInstance().doRefreshMessage();
			break;
		default:
			doRefreshNotify();
			break;
		}
	}

	@Override
	public Integer[] getDealCmdID() {
		return new Integer[] { IF_LIST_MSG, IF_LIST_NOTIFY };
	}

	/**
	 * Types are joined with ", " into an IN clause; for example (1, 2) gives "notifyType in (1, 2)
	 * ", with results ordered newest first.
	 */
	public List<Notify> getNotifyByType(Integer... typeAry) {
		BeanDao<Notify> dao = BeanDao.getDao(context, Notify.class);
		String type = StringUtil.addSplit(", ", typeAry);
		String where = "notifyType in (" + type + ") ";
		List<Notify> ary = dao.find(where, "create_date desc");
		return ary;
	}

	/**
	 * Loaded once from the single stored row. If there is none, an empty config is cached but not
	 * saved until setSystemConfig is called.
	 */
	public SystemConfig getSystemConfig() {
		if (systemConfig == null) {
			BeanDao<SystemConfig> dao = BeanDao.getDao(context, SystemConfig.class);
			SystemConfig sys = dao.findUnique("1=1");
			if (sys == null) {
				sys = new SystemConfig();
			}
			this.systemConfig = sys;
		}
		return systemConfig;
	}

	/**
	 * Messages with empty custom data are dropped, a missing type defaults to -1, and LOGOUT
	 * triggers no fetch. Parse errors are printed and swallowed so they do not leave this method.
	 */
	@Override
	public void handleNotify(NFMessage msg) {
		try {
			if (L.isEmpty(msg.getCustomData()))
				return;
			L.info("handleNotify == " + msg);
			String data = msg.getCustomData();
			int type = new JSONObject(data).optInt("type", -1);
			if (type != LOGOUT) {
				getData(type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only successful pairs with non-empty message lists are handled. The notifies are saved in
	 * one batch after each has been dealt with and badged under its key1.
	 */
	@Override
	public void onCmd(ReqGroup pair) {
		super.onCmd(pair);
		for (ReqPair reqPair : pair) {
			if (reqPair.isSuccess()) {
				EdResp resp = reqPair.getResponse();
				if (StringUtil.isEmpty(resp.getMessages()))
					continue;
				switch (resp.getBipCode()) {
				case IF_LIST_NOTIFY:
					List<NotifyInfo> list = resp.getMessages();
					List<Notify> ary = new ArrayList<Notify>();
					for (NotifyInfo bean : list) {
						Notify n = new Notify(bean);
						dealNotify(n);
						ary.add(n);
						BadgeManger.getBadgeManger().registBadge(n.getNotifyType(), n.getKey1());
					}
					BeanDao<Notify> dao = BeanDao.getDao(context, Notify.class);
					dao.saveBatch(ary.toArray(new Notify[] {}));
					break;
				case IF_LIST_MSG:
					List<MessageInfo> mis = resp.getMessages();
					if (!L.isEmpty(mis)) {
						for (MessageInfo msg : mis) {
							Long gid = msg.getData_key1();
							// Each message's data_key1 becomes the badge key under GROUP_CHAT.
							BadgeManger.getBadgeManger().registBadge(Integer.valueOf(GROUP_CHAT), gid.toString());
						}
					}
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void onNetStatusChange(boolean isConnected) {
		L.info("handleNotify == ", isConnected);
	}

	public void setSystemConfig(SystemConfig sys) {
		this.systemConfig = sys;
		BeanDao<SystemConfig> dao = BeanDao.getDao(context, SystemConfig.class);
		dao.save(sys);
	}

	/**
	 * Registering on ChatService routes IF_LIST_MSG replies to this onCmd. The push service starts
	 * at the configured host and port, and the receiver forwards pushes to handleNotify. The
	 * method then does an initial pull of both chat messages and notifies.
	 */
	public void startNotifyListener() {
		ChatService.getInstance().addCmdHandler(this);
		String host = AppConfig.getInstance().getNotifyIp();
		int port = AppConfig.getInstance().getNotifyPort();
		InetSocketAddress addr = new InetSocketAddress(host, port);
		WBNotifyService.startService(context, createClientInfo(), addr);
		receiver = new WBNotifyReceiver(this);
		receiver.registerTo(context);
		getData(GROUP_CHAT);
		doRefreshNotify();
	}

	public void stopNotifyListener() {
		ChatService.getInstance().removeHandler(this);
		// The null check covers a stop with no earlier start; the receiver field is not cleared
		// afterwards.
		if (receiver != null)
			receiver.unRegister(context);
		WBNotifyService.stopService(context);
	}
}
