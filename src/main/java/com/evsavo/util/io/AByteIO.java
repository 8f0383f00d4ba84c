/*
 * Base for the byte channels: subclasses supply the offset/length read and write plus close and
 * isClosed, the whole-array overloads delegate to them, and incoming bytes are held in the shared
 * BytesIOStream buffer that subclasses fill and readers drain.
 */
package com.evsavo.util.io;

/**
 * 二进制数据输入输出(IO)通道
 */
public abstract class AByteIO implements IByteIO {
	protected BytesIOStream buffer = new BytesIOStream();

	/**
	 * 读取到arr数组中,从0开始,最多arr.length个字节
	 */
	public int readByte(byte[] arr) {
		// A null array reads nothing and returns 0 rather than throwing.
		return (arr != null) ? this.readByte(arr, 0, arr.length) : 0;
	}

	/**
	 * 将arr中的字节写入通道
	 */
	public boolean writeByte(byte[] arr) {
		// A null array writes nothing and reports failure.
		return (arr != null) ? this.writeByte(arr, 0, arr.length) : false;
	}

	public BytesIOStream getBuffer() {
		return buffer;
	}

	@Override
	public abstract boolean close();

	@Override
	public abstract boolean isClosed();

	@Override
	public abstract int readByte(byte[] arr, int off, int len);

	@Override
	public abstract boolean writeByte(byte[] arr, int off, int len);
}
