/*
 * Growable in-memory byte queue: writers append at tail, readers consume from head, and
 * get/indexOf/contains inspect bytes without consuming them. Every public operation synchronizes
 * on the instance, and write's L.notifyObj(this) pairs with the L.waitObj(this, ...) in
 * waitAvailable so a waiting reader can resume once enough bytes arrive. getInputStream and
 * getOutputStream expose the same queue as standard streams, so any of the three views may be used
 * to fill or drain it.
 */
package com.evsavo.util.io;

import com.evsavo.util.ByteUtil;
import com.evsavo.util.L;
import com.evsavo.util.thread.T;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 字节输入/输出流<br>
 * 该类将字节写入一个缓冲区<br>
 * 然后可通过getInputStream获取一个读该缓冲区的输入流
 */
public class BytesIOStream implements Closeable {
	/** 实际内容buf[head] ~ buf[tail-1] */
	private byte[] buf = new byte[1024];
	/**
	 * Invariant 0 <= head <= tail <= buf.length; head advances on read/skip, tail on write, and
	 * reset or compaction moves both back to 0.
	 */
	private int head = 0;
	private int tail = 0;

	/* 外壳 */
	private CopyInputStream coypIn = null;
	private CopyOutputStream copyOut = null;

	/**
	 * 写一个字节到缓冲区
	 */
	public synchronized void write(byte b) {
		this.write(new byte[] { b }, 0, 1);
	}

	/**
	 * 写字节数组到缓冲区
	 */
	public synchronized void write(byte[] b) {
		this.write(b, 0, b.length);
	}

	/**
	 * 将字节数组写入缓冲区<br>
	 * 当缓冲区满时,数组被扩大
	 */
	public synchronized void write(byte[] b, int off, int len) {
		// Rejects a range outside b before anything is copied, so a bad call leaves head and tail
		// unchanged.
		checkDestBytes(b, off, len);

		if (len == 0) {
			return;
		}

		// Fast path: the free space after tail is enough, so nothing moves.
		if (tail + len <= buf.length) { // 跟在原buf后即可
			System.arraycopy(b, off, buf, tail, len);
			tail += len;
			L.notifyObj(this);
			return;
		}

		// 如果抛弃已读部分后,空间足够
		int cnt = tail - head; // buf中已有元素
		// Compaction path: the consumed prefix buf[0..head) is reclaimed. Example: buf.length
		// 1024, head 900, tail 1000, len 200 gives 1200 > 1024 for the fast path, but cnt 100 +
		// 200 <= 1024, so the 100 live bytes slide to index 0 and tail becomes 300.
		if (tail - head + len <= buf.length) {
			System.arraycopy(buf, head, buf, 0, cnt);
			System.arraycopy(b, off, buf, cnt, len);
			head = 0;
			tail = cnt + len;
			L.notifyObj(this);
			return;
		}

		// 重新建立buf,大小buf.length*2和需要两者的最大值
		byte[] newbuf = new byte[Math.max(buf.length << 1, cnt + len)];
		System.arraycopy(buf, head, newbuf, 0, cnt);
		System.arraycopy(b, off, newbuf, cnt, len);
		buf = newbuf;
		head = 0;
		tail = cnt + len;
		L.notifyObj(this);
		return;
	}

	/**
	 * 等待此缓冲区的可用字节数达到至少<code>waitCount</code>个,超时<code>timeout</code>此返回.<br>
	 * * 该方法内部会锁定该byteStream所在的对象,须注意死锁.
	 * 
	 * @param waitCount
	 *            需要的可用字节数
	 * @param timeout
	 *            超时毫秒数
	 * @return 返回时<b>可用</b>的字节数,不一定等于<code>waitCount</code>
	 */
	public synchronized int waitAvailable(int waitCount, long timeout) {
		int av = this.available();
		if (av >= waitCount) { // 如果已够,直接返回
			return av;
		}

		// The loop passes the remaining time, timeout minus stopWatch.nowTime(), to each wait; it
		// returns on enough bytes or when that budget runs out, and the caller must re-check the
		// returned count.
		T stopWatch = new T();
		while (stopWatch.nowTime() <= timeout) {// 超时之前
			L.waitObj(this, timeout - stopWatch.nowTime());
			if (this.available() >= waitCount) { // 如果已够,结束
				break;
			}
		}
		av = this.available();
		return av;
	}

	/**
	 * 读取一个字节,缓冲区为空时返回-1
	 * 
	 * @return 一个字节
	 */
	public synchronized byte read() {
		byte[] b = new byte[1];
		int r = this.read(b, 0, 1);
		return (r == 0) ? -1 : b[0];
	}

	public synchronized byte get() {
		byte[] b = new byte[1];
		int r = this.get(b, 0, 1);
		return (r == 0) ? -1 : b[0];
	}

	/**
	 * 从buf中读取最多b.length个字节
	 * 
	 * @param b
	 *            目标字节数组
	 * @return 成功读取的字节数
	 */
	public synchronized int read(byte[] b) {
		return this.read(b, 0, b.length);
	}

	public synchronized int get(byte[] b) {
		return this.get(b, 0, b.length);
	}

	/**
	 * 将buf中最多len个字节复制到b并删除buf内这些数据.
	 */
	public synchronized int read(byte[] b, int off, int len) {
		// get copies from head without moving it; advancing head by the copied count is what
		// consumes the bytes.
		int read = this.get(b, off, len, 0);
		head += read;
		return read;
	}

	/**
	 * 类似read(byte[] b, int off, int len), 只是不删除buf内数据
	 */
	public synchronized int get(byte[] b, int off, int len) {
		return this.get(b, off, len, 0);
	}

	public synchronized int get(byte[] b, int off, int len, int from) {
		checkDestBytes(b, off, len);
		checkFromIndex(from);

		final int read;

		if (len == 0) {
			read = 0;
		} else {
			// from is an offset past head that checkFromIndex already bounds by tail, so
			// available() - from is never negative. Example: head 4, tail 10, from 2, len 5 gives
			// min(5, 4) = 4 bytes, copied from buf[6..9].
			read = Math.min(len, available() - from);
			System.arraycopy(buf, head + from, b, off, read);
		}
		return read;
	}

	/**
	 * 从缓冲区丢弃(抛弃)n个字节
	 */
	public synchronized long skip(long n) {
		int avail = this.available();
		// Skipping at least everything empties the buffer and returns only the count actually
		// dropped; for example, n 50 with 20 available returns 20.
		if (avail <= n) {
			head = tail; // 直接清空
			n = avail;
		} else {
			head += n;
		}
		return n;
	}

	/**
	 * 返回buf中实际存在的字节数,该方法不会阻塞
	 */
	public synchronized int available() {
		return tail - head;
	}

	/**
	 * 重置缓冲区(清空),重置后<code>available() == 0</code>
	 */
	public synchronized void reset() {
		head = tail = 0;
	}

	/**
	 * 关闭此缓冲区<br>
	 * 关闭后,所有缓冲区内的数据会被删除
	 */
	@Override
	public synchronized void close() {
		// Dropping the array releases the stored data; a later write still works because the
		// growth path allocates a new array.
		buf = new byte[0];
		reset();
	}

	private void checkDestBytes(byte[] b, int off, int len) {
		if (off < 0 || off > b.length || len < 0 || off + len > b.length) {
			throw new IndexOutOfBoundsException("off=" + off + ",len=" + len);
		}
	}

	private void checkFromIndex(int from) {
		if (from < 0 || head + from > tail) {
			throw new IndexOutOfBoundsException("from=" + from);
		}
	}

	public synchronized boolean contains(byte b) {
		for (int i = head; i < tail; i++) {
			if (buf[i] == b) {
				return true;
			}
		}
		return false;
	}

	public synchronized int indexOf(byte c) {
		for (int i = head; i < tail; i++) {
			if (c == buf[i]) {
				// The index is relative to head, so indexOf(x) + 1 is the byte count a read needs
				// to consume through that byte.
				return i - head;
			}
		}
		return -1;
	}

	/**
	 * 复制缓冲区的所有数据到一个byte数组并返回 该方法不会清空该缓冲区
	 */
	public synchronized byte[] toByteArray() {
		byte[] b = new byte[this.available()];
		System.arraycopy(buf, head, b, 0, b.length);
		return b;
	}

	@Override
	public String toString() {
		int cnt = tail - head;
		String s = "head=" + head + ",tail=" + tail + ",cnt=" + cnt + ",buf=" + buf.length;
		byte[] data = new byte[cnt];
		System.arraycopy(this.buf, this.head, data, 0, cnt);
		s += ("\n" + ByteUtil.getPrint(data));

		return s;
	}

	/**
	 * One stream wrapper is created lazily and then shared by every caller; it reads from this
	 * same queue.
	 */
	public synchronized InputStream getInputStream() {
		if (coypIn == null) {
			coypIn = new CopyInputStream();
		}
		return coypIn;
	}

	public synchronized OutputStream getOutputStream() {
		if (copyOut == null) {
			copyOut = new CopyOutputStream();
		}
		return copyOut;
	}

	class CopyInputStream extends InputStream {

		@Override
		public int available() {
			return BytesIOStream.this.available();
		}

		@Override
		public void close() {
			BytesIOStream.this.close();
		}

		@Override
		public synchronized void reset() throws IOException {
			BytesIOStream.this.reset();
		}

		public long skip(long n) throws IOException {
			return BytesIOStream.this.skip(n);
		}

		@Override
		public int read() throws IOException {
			// InputStream.read() 须返回0~255,无数据时返回-1
			synchronized (BytesIOStream.this) {
				if (BytesIOStream.this.available() == 0) {
					return -1;
				}
				return BytesIOStream.this.read() & 0xFF;
			}
		}

		@Override
		public int read(byte[] b) throws IOException {
			return read(b, 0, b.length);
		}

		@Override
		public int read(byte[] b, int off, int len) {
			synchronized (BytesIOStream.this) {
				// An empty queue is reported as -1 (end of stream) only when bytes were requested;
				// len 0 returns 0 as InputStream requires.
				if (len > 0 && BytesIOStream.this.available() == 0) {
					return -1;
				}
				return BytesIOStream.this.read(b, off, len);
			}
		}
	}

	class CopyOutputStream extends OutputStream {

		@Override
		public void close() throws IOException {
			BytesIOStream.this.close();
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			BytesIOStream.this.write(b, off, len);
		}

		@Override
		public void write(byte[] b) throws IOException {
			BytesIOStream.this.write(b);
		}

		@Override
		public void write(int b) throws IOException {
			// The cast keeps the low 8 bits of b, as OutputStream.write(int) specifies.
			BytesIOStream.this.write((byte) b);
		}
	}
}
