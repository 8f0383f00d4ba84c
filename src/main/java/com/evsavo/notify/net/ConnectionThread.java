/*
 * Keeps one connection to a server alive from a Runnable loop: run calls createConnection again
 * and again, with L.pauseTime(KEEPALIVE_INTVL) between passes, until stopThread clears isRunning.
 * Each pass asks testConnetion whether the current connection may be kept. If it may not, the pass
 * closes it, opens a new one, sends the client info as JSON, restarts both heartbeat timers and
 * reports the outcome to the INotifyHandler. Incoming JSON reaches handleData, which passes
 * messages to the handler and treats a heartbeat as a sign of life by restarting the timers that
 * testConnetion reads.
 */
package com.evsavo.notify.net;

import com.evsavo.notify.model.bean.AbstractPushPack;
import com.evsavo.notify.model.bean.DataTpyeManager;
import com.evsavo.notify.model.bean.NFClientInfo;
import com.evsavo.notify.model.bean.NFHeartBeat;
import com.evsavo.notify.model.bean.NFMessage;
import com.evsavo.util.L;
import com.evsavo.util.io.JsonDataIO;
import com.evsavo.util.thread.T;

import java.net.InetSocketAddress;

import org.json.JSONObject;

public class ConnectionThread extends JsonDataIO implements Runnable {

	//向服务器发送心跳包间隔
	private static long KEEPALIVE_TIME = 3 * 60 * 1000;
	//检查连接的间隔
	private static long KEEPALIVE_INTVL = 20 * 1000;
	//连接无响应时间，关闭当前连接
	private static long KEEPALIVE_TIMEOUT = 4 * 60 * 1000;
	
	/**
	 * Volatile so that a stopThread call from another thread is seen by the loop in run on its
	 * next check.
	 */
	private volatile boolean isRunning = false;
	private NFClientInfo clientInfo;
	private String serverHost;
	private int serverPort;
	private INotifyHandler handler;

	public ConnectionThread(INotifyHandler handler, NFClientInfo clientInfo, String serverHost, int serverPort) {
		this.handler = handler;
		this.clientInfo = clientInfo;
		this.serverHost = serverHost;
		this.serverPort = serverPort;
	}
	
	@Override
	public void run() {
		this.isRunning = true;
		// The loop leaves only after isRunning goes false, and the stopThread call after it then
		// closes whatever connection is still open.
		while (isRunning) {
			createConnection();
			L.pauseTime(KEEPALIVE_INTVL);
		}
		L.trace(10);
		stopThread();
	}
	
	/**
	 * True once the loop has been told to stop; while it runs, the answer comes from the inherited
	 * isClosed.
	 */
	public boolean isStoped() {
		if (isRunning == false) {
			return true;
		}
		return isClosed();
	}

	public void stopThread() {
		this.isRunning = false;
		this.close();
	}
	
	private void createConnection() {
		L.trace(1);
		try {
			// A kept connection ends the pass here, so the handler is told nothing and no client
			// info is resent.
			if (testConnetion()) {
				L.trace(2);
				return;
			}
			//清失效socket
			L.trace(3);
			// Drops the connection that testConnetion rejected, or one that is already closed,
			// before open replaces it.
			this.close();
			boolean succ = false;
			L.trace(4);
			succ = this.open(new InetSocketAddress(serverHost, serverPort));
			L.trace(5);
			L.notifyObj(this);
			L.trace(5.1, "succ", succ);
			L.trace(5.2, "isStoped", this.isStoped());
			if (succ) {
				L.trace(6);
				//新建了连接，向主机发送终端标识
				this.writeJson(clientInfo.toJson());
				// Both timers restart on a new connection so that testConnetion measures from this
				// connection and does not at once close it as timed out.
				heartLastSend.restart();
				heartLastReceive.restart();
			}
			// Called after every reconnect attempt with its result, including false when open
			// failed.
			handler.onNetStatusChange(succ);
			L.trace(7);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	T heartLastSend = new T();
	T heartLastReceive = new T();
	/**
	 * The timeout is checked before the send interval, so a connection silent longer than
	 * KEEPALIVE_TIMEOUT is closed even when a heartbeat is also due. A closed connection returns
	 * false. With the defaults, a heartbeat goes out after 3 minutes, a silent link is dropped
	 * after 4, and the check runs every 20 seconds.
	 */
	private boolean testConnetion() {
		boolean connected = false;
		if (!this.isClosed()) {
			if (heartLastReceive.nowTime() > KEEPALIVE_TIMEOUT){
				//连接无响应视为失效
				this.close();
			}else if (heartLastSend.nowTime() > KEEPALIVE_TIME){
				//发送心跳包
				sendHeartBeat();
				connected = true;
			}else {
				//保持连接
				connected = true;
			}
		}
		return connected;
	}
	
	private void sendHeartBeat() {
		NFHeartBeat hb= new NFHeartBeat();
		writeJson(hb.toJson());
	}

	@Override
	public void onClose() {
		
	}

	@Override
	public boolean writeJson(JSONObject json) {
		boolean succ = super.writeJson(json);
		L.out(succ, json);
		return succ;
	}

	@Override
	public void handleData(JSONObject json) {
		L.in(json);
		// Packs that the manager cannot parse are dropped, and parsed types other than NFMessage
		// and NFHeartBeat are ignored.
		AbstractPushPack pack = DataTpyeManager.getInstance().parsePack(json);
		if (pack == null) {
			return;
		}
		//接收到推送消息
		if (pack instanceof NFMessage) {
			handler.handleNotify((NFMessage)pack);
		}else if (pack instanceof NFHeartBeat){
			// A heartbeat from the server also restarts the send timer, so the next heartbeat
			// waits a full KEEPALIVE_TIME.
			heartLastReceive.restart();
			heartLastSend.restart();
		}
	}

}
