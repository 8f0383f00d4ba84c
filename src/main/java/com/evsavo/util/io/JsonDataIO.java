/*
 * Newline-delimited JSON over a CCByteIO. writeJson sends each object as one UTF-8 line ending in
 * '\n'. When the selector reports data, onDataReceive pulls every complete line from the
 * connection's buffer, parses each into a JSONObject and passes it to the subclass's handleData. A
 * partial line stays buffered until more bytes arrive.
 */
package com.evsavo.util.io;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * json数据的输入输出实现<br>
 * 不能多线程读数据
 */
public abstract class JsonDataIO implements DataHandler {
	CCByteIO io;

	public JsonDataIO() {
		super();
	}

	public JsonDataIO(CCByteIO byteIO) {
		super();
		io = byteIO;
	}

	/**
	 * 打开连接<br>
	 * 如果成功,那么ClientSelector开始监听数据到达事件
	 * 
	 * @return true if success
	 */
	public boolean open(InetSocketAddress remote) {
		io = CCByteIO.createInstance(remote);
		if (io == null) {
			return false;
		} else {
			io.setDataHandler(this);
			// A connection that fails to register would never be read, so it is closed and false
			// returned.
			boolean registered = ClientSelector.getInstance().registerByteIO(io);
			if (!registered) {
				io.close();
			}
			return registered;
		}
	}

	/**
	 * 同步方法<br>
	 * 只从缓冲区(该通道内的BytesIOStream)读取json
	 * 
	 * @return 读取到的json
	 */
	public synchronized JSONObject[] readJson() {
		List<JSONObject> list = new ArrayList<JSONObject>();
		try {
			// Parses lines until readOnce finds no complete line; objects parsed before a failure
			// are still returned.
			while (true) {
				JSONObject json = readOnce();
				if (json == null) {
					break;
				}
				list.add(json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list.toArray(new JSONObject[0]);
	}

	protected JSONObject readOnce() {
		JSONObject json = null;
		try {
			// Example: a buffer holding {"a":1}\n{"b" gives idx 7, so 8 bytes including the
			// newline are consumed and trimmed away, leaving {"b" for a later call.
			int idx = io.getBuffer().indexOf((byte) '\n');
			if (idx != -1) {
				byte[] b = new byte[idx + 1];
				io.getBuffer().read(b);
				String str = new String(b, "UTF-8").trim();
				json = new JSONObject(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A line that is not valid JSON or UTF-8 closes the whole connection, since no later
			// line boundary could be trusted.
			this.close();
		}
		return json;
	}

	/**
	 * 写入一段json
	 */
	public boolean writeJson(JSONObject json) {
		String str = json.toString() + "\n";
		boolean written = false;
		try {
			written = io.writeByte(str.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return written;
	}

	/**
	 * 该方法被某Selector事件调用
	 */
	@Override
	public boolean onDataReceive() {
		JSONObject[] json = this.readJson();
		for (JSONObject jo : json) {
			handleData(jo);
		}
		return true;
	}

	public abstract void handleData(JSONObject json);

	@Override
	public boolean close() {
		return (io != null) ? io.close() : true;
	}

	public boolean isClosed() {
		return (io == null) ? true : io.isClosed();
	}
}
