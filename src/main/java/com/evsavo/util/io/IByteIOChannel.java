package com.evsavo.util.io;

/**
 * 通道事件接口
 */
public interface IByteIOChannel {

	/**
	 * 通道有数据到达时会被调用
	 * 
	 * @return true-监听下一次数据到达事件
	 */
	public boolean onDataReceive();

	/**
	 * 连接被断开时该方法被调用(仅调用一次)<br>
	 * 该方法在CCByteIO.close()调用后也能调用
	 */
	public void onClose();

}
