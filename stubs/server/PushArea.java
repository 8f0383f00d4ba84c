package stubs.server;

import com.evsavo.notify.model.bean.NFHeartBeat;
import com.evsavo.notify.model.bean.NFMessage;
import com.evsavo.util.db.BaseBean;
import com.welrotor.http.constant.EdIFCode;
import com.welrotor.pub.model.bean.chat.MessageInfo;
import com.welrotor.pub.model.bean.pub.GetInfoListIn;
import com.welrotor.pub.model.bean.pub.NotifyInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The push socket on the address of the app's setting (notify_ip, notify_port), one JSON pack a
 * line as the app's notify client speaks it. A client's first pack, NFClientInfo, binds its
 * connection to its user (businessId) and device (tokenId); each NFHeartBeat is answered. NFMessage
 * packs tell a user what the stored state gives it anew: a notification (its notifyType; the app
 * then asks 5000), a chat message (1001; the app asks 5001), a login of its account on another
 * device (9000). After a handshake, a silent 1000 or 1001 tells of what is still pending.
 * Also 5000: the caller's notifications not handed out yet, each once.
 */
public class PushArea implements EdIFCode {
	private final Store store;
	/** open connections by device token */
	private final Map<String, Client> clients = new ConcurrentHashMap<String, Client>();
	/** pk_id of the notifications that 5000 has handed out (under the store's lock) */
	private final Set<Long> delivered = new HashSet<Long>();
	/** users told of a chat message while no device of theirs was connected */
	private final Set<String> chatPending = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

	PushArea(Server server) throws IOException {
		this.store = server.store;
		store.push = this;
		server.on(5000, this::listNotify);
		final ServerSocket socket = new ServerSocket(Integer.parseInt(server.setting.getProperty("notify_port")), 50,
				InetAddress.getByName(server.setting.getProperty("notify_ip")));
		Thread accept = new Thread(() -> {
			while (true) {
				try {
					new Client(socket.accept()).start();
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
			}
		}, "push accept");
		accept.setDaemon(true);
		accept.start();
	}

	/** 5000: the caller's notifications not handed out yet, newer than lastTime if given, oldest first. */
	private List<BaseBean<?>> listNotify(Call call) {
		String user = call.user().getUserId();
		GetInfoListIn in = call.msg();
		List<BaseBean<?>> out = new ArrayList<BaseBean<?>>();
		synchronized (store) {
			for (NotifyInfo n : store.notifies) {
				if (isPending(n, user) && (in == null || in.getLastTime() == null || n.getCreate_date().after(in.getLastTime()))) {
					delivered.add(n.getPk_id());
					out.add(n);
				}
			}
		}
		return out;
	}

	private boolean isPending(NotifyInfo n, String user) {
		return user.equals(String.valueOf(n.getRecv_user())) && !delivered.contains(n.getPk_id());
	}

	/** A notification just stored (Store.addNotify): its type, to each device of its user. */
	void added(NotifyInfo n) {
		send(String.valueOf(n.getRecv_user()), n.getNotify_content(), "type", n.getNotifyType());
	}

	/** A chat message stored for a user (ChatArea's listener): 1001 with its group and msg_type. */
	public void chat(String user, MessageInfo msg, String text) {
		if (!send(user, text, "type", 1001, "group_id", String.valueOf(msg.getData_key1()), "msg_type", String.valueOf(msg.getMsg_type()))) {
			chatPending.add(user);
		}
	}

	/** A login of the user on a device (1001): 9000 to the user's other devices. */
	void login(String user, String token) {
		for (Client c : clients.values()) {
			if (user.equals(c.user) && !token.equals(c.token)) {
				c.send(EMSG_0005, "type", 9000);
			}
		}
	}

	/** Whether a device of the user has a connection bound to it. */
	public boolean online(String user) {
		for (Client c : clients.values()) {
			if (user.equals(c.user)) {
				return true;
			}
		}
		return false;
	}

	/** Sends an NFMessage to each connected device of the user; false when none is connected. */
	private boolean send(String user, String text, Object... data) {
		boolean sent = false;
		for (Client c : clients.values()) {
			if (user.equals(c.user)) {
				c.send(text, data);
				sent = true;
			}
		}
		return sent;
	}

	/** One device's connection: read pack by pack on its own thread. */
	private class Client extends Thread {
		private final Socket socket;
		volatile String user;
		volatile String token;

		Client(Socket socket) {
			super("push client");
			setDaemon(true);
			this.socket = socket;
		}

		@Override
		public void run() {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				for (String line; (line = in.readLine()) != null;) {
					JSONObject pack = new JSONObject(line);
					if (pack.has("NFClientInfo")) {
						handshake(pack.getJSONObject("NFClientInfo"));
					} else if (pack.has("NFHeartBeat")) {
						write(new NFHeartBeat().toJson());
					}
				}
			} catch (Exception e) {
				// a closed or broken connection ends here
			} finally {
				if (token != null) {
					clients.remove(token, this);
				}
				close();
			}
		}

		/** Binds the connection, replaces the device's older one, and tells of what is pending. */
		private void handshake(JSONObject info) {
			user = info.optString("businessId");
			token = info.optString("tokenId");
			Client old = clients.put(token, this);
			if (old != null && old != this) {
				old.close();
			}
			boolean notifies = false;
			synchronized (store) {
				for (NotifyInfo n : store.notifies) {
					notifies |= isPending(n, user);
				}
			}
			if (notifies) {
				send("", "type", 1000);
			}
			if (chatPending.remove(user)) {
				send("", "type", 1001);
			}
		}

		/** An NFMessage: the text shown, and customData of the given keys and values. */
		void send(String text, Object... data) {
			try {
				JSONObject custom = new JSONObject();
				for (int i = 0; i < data.length; i += 2) {
					custom.put((String) data[i], data[i + 1]);
				}
				NFMessage msg = new NFMessage();
				msg.setPushMessage(text);
				msg.setCustomData(custom.toString());
				write(msg.toJson());
			} catch (Exception e) {
				close();
			}
		}

		private synchronized void write(JSONObject pack) throws IOException {
			OutputStream out = socket.getOutputStream();
			out.write((pack.toString() + "\n").getBytes("UTF-8"));
			out.flush();
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
