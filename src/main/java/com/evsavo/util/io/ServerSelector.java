/*
 * Single-threaded select loop for a TCP server. startService binds a non-blocking
 * ServerSocketChannel and starts SelectThread, which accepts connections and registers each for
 * reads. On a connection's first readable event a CCByteIO is created and paired with a
 * DataHandler from the factory, and both are kept in ioMap under the SelectionKey. Each later read
 * fills that CCByteIO's buffer and queues an IOTask that runs the handler on the RunCache. Keys
 * whose connections fail are removed at once, and invalid keys are swept at intervals of
 * stopWatch.
 */
package com.evsavo.util.io;

import com.evsavo.util.CloseUtil;
import com.evsavo.util.L;
import com.evsavo.util.thread.RunCache;
import com.evsavo.util.thread.T;

import java.net.SocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 基于Selector模式的多线程TCP服务器<br>
 * 注:多个Socket 只有一个线程监听
 * 
 */
public class ServerSelector {

	// 线程池的线程数量
	private static final int CACHE_GROUP_SIZE = 10;

	/** 选择器 */
	protected Selector selector;

	/** 运行标志 */
	protected boolean runFlag = false;

	/** 服务器socket */
	protected ServerSocketChannel ssChannel;

	/** 每个连接对应的CCByteIO */
	protected Map<SelectionKey, CCByteIO> ioMap = new HashMap<SelectionKey, CCByteIO>();

	/** 线程池 */
	protected RunCache cacheGroup = null;

	protected SocketAddress address;

	protected DataHandlerFactory factory;

	/**
	 * @param serverAddr
	 *            本地地址
	 * @param nodeFactory
	 *            为每个建立的socket创建handler的工厂类
	 */
	public ServerSelector(SocketAddress serverAddr, DataHandlerFactory nodeFactory) {
		this.address = serverAddr;
		this.factory = nodeFactory;
	}

	public synchronized boolean startService() {
		boolean result = false;
		try {
			if (!runFlag) {
				cacheGroup = new RunCache(CACHE_GROUP_SIZE);
				this.selector = Selector.open();
				ssChannel = ServerSocketChannel.open();
				ssChannel.configureBlocking(false);
				ssChannel.socket().setReuseAddress(true);
				ssChannel.socket().bind(address);
				// Only the listening channel is registered here; client channels join the selector
				// as handleKey accepts them.
				ssChannel.register(selector, SelectionKey.OP_ACCEPT);

				new Thread(new SelectThread()).start();
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void stopService() {
		try {
			runFlag = false;
			CloseUtil.close(ssChannel);
			for (SelectionKey key : selector.keys()) {
				CloseUtil.close(key.channel());
			}
			selector.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * accept/read
	 */
	private void handleKey(SelectionKey key) {
		try {
			if (!key.isValid()) {
				System.out.println("isValid");
			} else if (key.isAcceptable()) {
				ServerSocketChannel nextReady = (ServerSocketChannel) key.channel();
				SocketChannel sc = nextReady.accept();
				if (sc != null) {
					sc.configureBlocking(false);
					// The accepted channel is registered without an attachment; its CCByteIO is
					// created later by getOrCreateIO.
					sc.register(selector, SelectionKey.OP_READ);
					sc.finishConnect();
				}
			} else if (key.isReadable()) {
				CCByteIO io = this.getOrCreateIO(key);

				// Same drain-then-dispatch order as ClientSelector: buffer the socket data first,
				// then let a worker parse it. A false result means the peer closed or the read
				// failed.
				boolean succ = io.onDataReceive();
				if (!succ) {
					this.removeIO(key);
				} else if (io.buffer.available() > 0) {
					int idx = key.hashCode() % CACHE_GROUP_SIZE;
					IOTask task = new IOTask(io);
					int i = cacheGroup.execute(task, idx);
					L.info("QueueSize = " + i);
				}
			} else {
				L.info("else  ===");
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.removeIO(key);
		}
	}

	private CCByteIO getOrCreateIO(SelectionKey key) {
		CCByteIO io = ioMap.get(key);
		if (io == null) {
			SocketChannel c = (SocketChannel) key.channel();
			io = CCByteIO.createInstance(c.socket());
			// The factory receives the CCByteIO before its handler is set, so it can keep a
			// reference for writing replies.
			DataHandler node = factory.createServerNode(io);
			io.setDataHandler(node);
			ioMap.put(key, io);
		}
		return io;
	}

	private void removeClosedIO() {
		// Iterates over a copy of the key set because removeIO removes entries from ioMap during
		// the loop.
		for (SelectionKey key : new ArrayList<SelectionKey>(ioMap.keySet())) {
			if (!key.isValid()) {
				removeIO(key);
			}
		}
	}

	public boolean removeIO(SelectionKey key) {
		boolean result = false;
		if (key != null) {
			CCByteIO io = ioMap.remove(key);
			if (io != null) {
				// On this path CCByteIO.register is never called, so io.close has no key to
				// cancel; the key is cancelled here and its channel closed directly.
				io.close();
			}
			key.cancel();
			CloseUtil.close(key.channel());
			result = true;
		}
		return result;
	}

	protected boolean checkChannel(SocketChannel channel) {
		return (channel != null && channel.isConnected() && channel.isOpen() && !channel.isRegistered());
	}

	private class IOTask implements Runnable {
		private CCByteIO io;

		public IOTask(CCByteIO byteIO) {
			this.io = byteIO;
		}

		public void run() {
			try {
				io.dataHandler.onDataReceive();
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
		}
	}

	/**
	 * 监听连接/数据的线程
	 */
	protected class SelectThread implements Runnable {
		public void run() {
			/** 这里监听所有socket并实现无阻塞数据读取 */
			runFlag = true;
			try {
				T stopWatch = new T();
				while (runFlag) {
					// Blocks until a key is ready; closing the selector in stopService also
					// releases it.
					selector.select(); // 阻塞
					Set<SelectionKey> keySet = selector.selectedKeys();
					Iterator<SelectionKey> keys = keySet.iterator();
					while (keys.hasNext()) {
						SelectionKey key = keys.next();
						keys.remove();
						handleKey(key);
					}
					if (stopWatch.nowTime() > 10000L) {
						L.info("SS", selector.keys().size());
						// The sweep runs only after a select returns, once stopWatch.nowTime()
						// exceeds 10000, and then the watch restarts.
						removeClosedIO();
						stopWatch.restart();
					}
				}
			} catch (Exception e) {
				// Any exception escaping the loop shuts the whole server down, including the
				// listening socket and every client channel.
				stopService();
			}
		}
	}
}
