/*
 * Runs the push service under Robolectric against a loopback ServerSocket that plays the server
 * over newline-delimited JSON. Each pack is one line whose single key names its type, such as
 * NFClientInfo or NFHeartBeat. One test walks through the steps in order, each relying on the
 * state the step before it left: identify, heartbeat, message delivery to a registered receiver,
 * reconnect after the socket closes, and identify again after a restart without an intent.
 */
package com.evsavo.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evsavo.notify.model.bean.NFClientInfo;
import com.evsavo.notify.model.bean.NFMessage;
import com.evsavo.notify.net.ConnectionThread;
import com.evsavo.notify.net.INotifyHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The push client against a server on a loopback socket, run as the host runs the service.
 */
@RunWith(RobolectricTestRunner.class)
public class WBNotifyServiceTest {

	/**
	 * A CopyOnWriteArrayList, because the handler adds to it while the test thread polls it.
	 */
	private final List<NFMessage> messages = new CopyOnWriteArrayList<NFMessage>();

	/**
	 * The named field must be a static, non-final long on ConnectionThread; the new value stays
	 * set for the rest of the test JVM.
	 */
	private static void setTiming(String name, long ms) throws Exception {
		Field f = ConnectionThread.class.getDeclaredField(name);
		f.setAccessible(true);
		f.setLong(null, ms);
	}

	private static BufferedReader reader(Socket s) throws Exception {
		return new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
	}

	private static JSONObject readPack(BufferedReader in) throws Exception {
		return new JSONObject(in.readLine());
	}

	private static void send(Socket s, String line) throws Exception {
		OutputStream out = s.getOutputStream();
		out.write((line + "\n").getBytes("UTF-8"));
		out.flush();
	}

	@Test(timeout = 30000)
	public void identifiesKeepsHeartbeatHandsOnMessagesReconnectsAndRestarts() throws Exception {
		// checks every 100 ms, a heartbeat after 300 ms without one
		setTiming("KEEPALIVE_INTVL", 100);
		setTiming("KEEPALIVE_TIME", 300);
		// Port 0 picks a free port, and the 10 s accept timeout turns a missing connection into an
		// exception instead of a hang.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		server.setSoTimeout(10000);
		Application app = RuntimeEnvironment.getApplication();
		new WBNotifyReceiver(new INotifyHandler() {
			@Override
			public void handleNotify(NFMessage notify) {
				messages.add(notify);
			}

			@Override
			public void onNetStatusChange(boolean connected) {
			}
		}).registerTo(app);

		NFClientInfo info = new NFClientInfo();
		info.setBusinessId("7");
		info.setTokenId("token-1");
		WBNotifyService.startService(app, info, new InetSocketAddress("127.0.0.1", server.getLocalPort()));
		// startService only records the intent on the shadow application; building the service
		// from it and calling startCommand with start id 1 is what runs it.
		Intent started = shadowOf(app).getNextStartedService();
		ServiceController<WBNotifyService> service = Robolectric.buildService(WBNotifyService.class, started)
				.create().startCommand(0, 1);

		Socket socket = server.accept();
		BufferedReader in = reader(socket);
		JSONObject first = readPack(in).getJSONObject("NFClientInfo");
		assertEquals("7", first.getString("businessId"));
		assertEquals("token-1", first.getString("tokenId"));
		assertTrue(readPack(in).has("NFHeartBeat"));
		send(socket, "{\"NFHeartBeat\":{}}");

		// customData is JSON inside a string, so its inner quotes are escaped twice; getCustomData
		// reads type back as the Integer 1001.
		send(socket, "{\"NFMessage\":{\"pushMessage\":\"hi\",\"customData\":\"{\\\"type\\\":1001}\"}}");
		// Polls for up to 500 x 10 ms = 5 s, idling the main looper each time so work posted there
		// gets to run.
		for (int i = 0; i < 500 && messages.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("hi", messages.get(0).getPushMessage());
		assertEquals(Integer.valueOf(1001), messages.get(0).<Integer> getCustomData("type"));

		// a closed connection is opened again and the client identifies itself again
		socket.close();
		Socket again = server.accept();
		assertEquals("token-1", readPack(reader(again)).getJSONObject("NFClientInfo").getString("tokenId"));

		// restarted by the system without an intent, the service sends the client info it saved
		service.destroy();
		again.close();
		service = Robolectric.buildService(WBNotifyService.class).create().startCommand(0, 2);
		again = server.accept();
		assertEquals("token-1", readPack(reader(again)).getJSONObject("NFClientInfo").getString("tokenId"));

		service.destroy();
		again.close();
		server.close();
	}
}
