/*
 * Non-blocking socket channel wrapped as an IByteIO. The selector thread calls onDataReceive,
 * which drains the socket into the inherited BytesIOStream, and readByte then consumes from that
 * buffer; writes go straight to the socket. register attaches this object to its SelectionKey so a
 * selector can get it back from the key. close cancels the key, closes the channel, nulls the
 * fields and hands off to onClose, which reaches the DataHandler at most once.
 */
package com.evsavo.util.io;

import com.evsavo.util.CloseUtil;
import com.evsavo.util.L;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

/**
 * 二进制字节通道的IO操作<br>
 * 该类可以使用非阻塞方式(
 * {@link ClientSelector#registerByteIO(CCByteIO)})
 * 监听通道数据
 */
public class CCByteIO extends AByteIO implements IByteIOChannel {
	protected SocketChannel channel;

	/** 该socket上的数据处理接口 */
	protected DataHandler dataHandler;

	/** 是否调用了onClose方法 */
	private boolean closed = false;

	/** 象征该socket的selector key */
	private SelectionKey key = null;

	protected CCByteIO() {
	}

	protected SocketChannel getChannel() {
		return channel;
	}

	/**
	 * 连接远程地址,作为客户端初始化
	 */
	public static CCByteIO createInstance(SocketAddress remote) {
		CCByteIO io = null;
		try {
			// open(remote) connects in blocking mode; only afterwards is the channel switched to
			// non-blocking, which selector registration needs. Any failure prints the error and
			// returns null.
			SocketChannel ch = SocketChannel.open(remote);
			ch.configureBlocking(false);
			io = new CCByteIO();
			io.channel = ch;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return io;
	}

	/**
	 * 使用已建立的socket,作为服务器端初始化
	 */
	public static CCByteIO createInstance(Socket socket) {
		CCByteIO io = null;
		try {
			// Socket.getChannel() is null for a socket not created through a channel; the
			// resulting exception is logged and null is returned.
			SocketChannel ch = socket.getChannel();
			ch.configureBlocking(false);
			io = new CCByteIO();
			io.channel = ch;
		} catch (Exception e) {
			L.error(e);
		}
		return io;
	}

	public DataHandler getDataHandler() {
		return dataHandler;
	}

	public void setDataHandler(DataHandler dataHandler) {
		this.dataHandler = dataHandler;
	}

	@Override
	public synchronized boolean close() {
		boolean result = true;
		if (!this.isClosed()) {
			if (key != null) {
				// The attachment is cleared and the key cancelled before the channel closes, so a
				// selector no longer hands this object out.
				key.attach(null);
				key.cancel();
			}
			CloseUtil.close(channel);
			try {
				// Nulling channel makes isClosed true from here on; a later readByte returns -1
				// and a later writeByte returns false.
				this.key = null;
				this.channel = null;
				this.buffer = null;
				this.onClose();
			} catch (Exception e) {
				L.error(e);
				result = false;
			}
		}
		return result;
	}

	@Override
	public synchronized boolean isClosed() {
		return (channel == null || !channel.isConnected() || !channel.isOpen());
	}

	@Override
	public synchronized int readByte(byte[] arr, int off, int len) {
		// Returns 0 for a null array, -1 once closed, otherwise whatever the buffer holds, which
		// may be 0 bytes.
		return (arr == null) ? 0 : (isClosed() ? -1 : buffer.read(arr, off, len));
	}

	@Override
	public synchronized boolean writeByte(byte[] arr, int off, int len) {
		boolean result = false;
		if (arr != null && !isClosed()) {
			try {
				ByteBuffer buffer = ByteBuffer.wrap(arr, off, len);
				// A non-blocking write can accept fewer bytes than remain, so the loop keeps
				// calling write until the whole range has gone out.
				while (buffer.hasRemaining()) {
					channel.write(buffer);
				}
				result = true;
			} catch (Exception e) {
				L.error(e);
			}
		}
		return result;
	}

	@Override
	public InetSocketAddress getRemoteAddress() {
		return isClosed() ? null : (InetSocketAddress) channel.socket().getRemoteSocketAddress();
	}

	@Override
	public InetSocketAddress getLocalAddress() {
		return isClosed() ? null : (InetSocketAddress) channel.socket().getLocalSocketAddress();
	}

	/**
	 * 该方法应该被Selector调用<br>
	 * 从channel读取数据保存到buffer<br>
	 * *会锁定对象,该方法不应该被其他方法调用
	 * 
	 * @return 读完当前数据且连接未断开时为true
	 */
	@Override
	public synchronized boolean onDataReceive() {
		int last = -1;
		// Drains the socket in 512-byte chunks. read returns 0 when nothing more is ready now and
		// -1 at end of stream; an exception leaves last at -1 and so is treated the same. Example:
		// 1200 bytes ready produces reads of 512, 512 and 176, then 0, and the method returns
		// true.
		while (!isClosed()) {

			ByteBuffer bb = ByteBuffer.allocate(512);
			last = -1;
			try {
				last = channel.read(bb);
			} catch (Exception ignore) {
				// ignore触发时置负数关闭
			}
			if (last <= 0) {
				break;
			}
			((Buffer) bb).flip();
			byte[] b = new byte[last];
			bb.get(b);
			this.buffer.write(b);
		}
		// A negative last means the peer closed or the read failed, so the connection is closed
		// and false is returned.
		if (last < 0) {
			this.close();
		}
		return last == 0;
	}

	@Override
	public synchronized void onClose() {
		// The closed flag keeps the handler callback to one call; any exception it throws is
		// swallowed, including the one a missing handler raises.
		if (!closed) {
			closed = true;
			try {
				dataHandler.onClose();
			} catch (Exception e) {// ignore
			}
		}
	}

	/**
	 * 在Selector上注册此通道
	 * 
	 * @param selector
	 * @param ops
	 *            监听事件Read/Write
	 * @return SelectionKey
	 */
	public SelectionKey register(Selector selector, int ops) {
		SelectionKey key = null;
		try {
			// Passing this as the attachment is what lets the selector thread recover the CCByteIO
			// from the key; the key is kept so close can cancel it.
			key = this.key = this.getChannel().register(selector, ops, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return key;
	}
}
