package com.evsavo.util.io;

import java.net.InetSocketAddress;

/**
 * 二进制数据通道接口
 */
public interface IByteIO {

	/**
	 * 读取到arr数组中
	 * 
	 * @return read 成功读取的字节数
	 */
	public int readByte(byte[] arr);

	/**
	 * 读取到arr数组中
	 * 
	 * @return read 成功读取的字节数
	 */
	public int readByte(byte[] arr, int off, int len);

	/**
	 * 将arr中的字节写入通道
	 * 
	 * @return true if success
	 */
	public boolean writeByte(byte[] arr);

	/**
	 * 将arr中的字节写入通道
	 * 
	 * @return true if success
	 */
	public boolean writeByte(byte[] arr, int off, int len);

	/**
	 * 关闭该通道(端口),会调用handler的onClose方法
	 * 
	 * @return true if success
	 */
	public boolean close();

	/**
	 * 该通道是否被关闭
	 * 
	 * @return true if closed
	 */
	public boolean isClosed();

	/**
	 * 返回该通道的远端地址
	 * 
	 * @return SocketAddress
	 */
	public InetSocketAddress getRemoteAddress();

	/**
	 * 返回该通道的本地地址
	 * 
	 * @return SocketAddress
	 */
	public InetSocketAddress getLocalAddress();
}
