/*
 * Process-wide read loop for client connections: one eagerly created instance owns a Selector and
 * a background ReadThread. JsonDataIO.open, or any other caller, hands a connected CCByteIO to
 * registerByteIO. On each readable key the loop calls the CCByteIO's onDataReceive to buffer the
 * bytes, then queues an IOTask on the RunCache, which runs the DataHandler's onDataReceive.
 * registerFlag is state shared between the registering caller and the loop thread.
 */
package com.evsavo.util.io;

import com.evsavo.util.L;
import com.evsavo.util.thread.RunCache;
import com.evsavo.util.thread.T;

import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

/**
 * 客户端非阻塞Socket服务(不处理Accept事件,只监听读事件)
 */
public class ClientSelector {
	// 线程池的线程数量
	private static final int CACHE_GROUP_SIZE = 10;

	private static ClientSelector instaice = new ClientSelector();

	public static ClientSelector getInstance() {
		return instaice;
	}

	/** 选择器 */
	protected Selector selector;

	/**
	 * Set true by ReadThread itself when it starts; stopService clears it and closes the selector
	 * to end the loop.
	 */
	private volatile boolean runFlag = false;

	/** 线程池 */
	protected RunCache cacheGroup = null;

	private boolean registerFlag = false;

	private ClientSelector() {
		cacheGroup = new RunCache(CACHE_GROUP_SIZE);
		this.startService();
	}

	/**
	 * 启动线程
	 * 
	 * @return true 成功
	 */
	public synchronized boolean startService() {
		boolean result = false;
		try {
			if (!runFlag) {
				this.selector = Selector.open();
				new Thread(new ReadThread()).start();
				result = true;
			}
		} catch (Exception e) {
			L.error(e);
		}
		return result;
	}

	/**
	 * 停止读线程
	 */
	public void stopService() {
		try {
			runFlag = false;
			selector.close();
		} catch (Exception e) {
			L.error(e);
		}
	}

	/**
	 * 注册一个通道到selector<br>
	 * 该通道应被建立而且未被注册<br>
	 * *会锁定对象,该方法不应该被其他方法调用
	 */
	public synchronized boolean registerByteIO(CCByteIO io) {
		try {
			boolean result = false;

			if (checkChannel(io.getChannel())) {
				// While this flag is set, doSelect pauses instead of calling select. A channel
				// register call waits while a select is in progress on the same selector, so this
				// keeps registration from being held up.
				registerFlag = true;
				SelectionKey key = io.register(selector, SelectionKey.OP_READ);
				if (key != null) {
					result = true;
				}
			}
			return result;
		} catch (Exception e) {
			L.error(e);
		} finally {
			registerFlag = false;
		}
		return false;
	}

	/**
	 * 检查通道是否可用
	 */
	protected static boolean checkChannel(SocketChannel channel) {
		// Only a connected, open channel that has no selector yet may be registered.
		return (channel != null && channel.isConnected() && channel.isOpen() && !channel.isRegistered());
	}

	/**
	 * 监听已注册的通道并读取数据
	 */
	protected void doSelect() throws Exception {
		if (registerFlag) {
			L.pauseTime(20L);
		} else {
			selector.select(200L);

			/** 此时的SelectionKey保存了所有需要处理的Socket */
			Iterator<SelectionKey> iter = selector.selectedKeys().iterator();
			while (iter.hasNext()) {

				SelectionKey key = iter.next();
				// Selected keys must be removed by hand; otherwise the same key would come back on
				// the next pass.
				iter.remove();

				SocketChannel channel = (SocketChannel) key.channel();
				CCByteIO io = (CCByteIO) key.attachment();

				readData(key, io, channel);
			}
		}
	}

	private void readData(SelectionKey key, CCByteIO io, SocketChannel channel) {
		try {
			boolean check = checkChannel(channel);
			if (!key.isValid()) {
				key.cancel();
			} else if (key.isReadable()) {
				boolean succ = io.onDataReceive();
				if (!succ) {
					key.cancel();
					return;
				}
				if (io.buffer.available() > 0) {
					// The index comes from the key's hash code, so every task for one connection
					// goes to the same cacheGroup index.
					int idx = key.hashCode() % CACHE_GROUP_SIZE;
					IOTask task = new IOTask(key, io, channel);
					int i = cacheGroup.execute(task, idx);
					L.info("QueueSize = " + i);
				}
			}
			if (check) {
				key.cancel();
				io.onClose();
			}
		} catch (Exception e) {
			// Any failure while handling the key closes the connection, which also cancels its
			// key.
			L.error(e);
			if (io != null) {
				L.info("TF" + io.getRemoteAddress());
				io.close();
			}
		}
	}

	private class IOTask implements Runnable {
		private CCByteIO io;

		public IOTask(SelectionKey key, CCByteIO byteIO, SocketChannel channel) {
			this.io = byteIO;
		}

		public void run() {
			try {
				// Runs on a cacheGroup worker, outside the selector thread, so a handler can parse
				// the buffered data without delaying the select loop.
				io.dataHandler.onDataReceive();
			} catch (Exception e) {
				L.error(e);
			}
		}
	}

	/**
	 * 读线程实现
	 */
	protected class ReadThread implements Runnable {
		@Override
		public void run() {
			T stopWatch = new T();
			runFlag = true;

			while (runFlag) {
				try {
					doSelect();
					if (stopWatch.nowTime() > 10000L) {
						stopWatch.restart();
					}
				} catch (Exception e) {
					// An error is traced and the loop continues after L.pauseTime(100L); only
					// runFlag ends the thread.
					L.trace(e.getClass().getSimpleName() + ": " + e.getMessage());
					L.pauseTime(100L);
				}
			}
		}
	}
}
