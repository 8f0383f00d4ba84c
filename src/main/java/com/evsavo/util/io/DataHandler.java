package com.evsavo.util.io;

public interface DataHandler {

	/**
	 * 通道有数据到达时被调用<br>
	 * 可以重写该方法以实现继续监听该事件
	 * 
	 * @return true-监听下一次数据到达事件
	 */
	public boolean onDataReceive();

	/**
	 * 连接被断开时该方法被调用(仅调用一次)<br>
	 * 该方法在CCByteIO.close()调用后也能调用
	 */
	public void onClose();

	/**
	 * 关闭连接
	 * 
	 * @return true if success
	 */
	public boolean close();
}
