/*
 * Stopwatch on wall-clock milliseconds. Its start is taken when the object is created and reset by
 * restart.
 */
package com.evsavo.util.thread;

/**
 * 计时器：从创建或上次restart起经过的毫秒数
 */
public class T {

	private long start = System.currentTimeMillis();

	public long nowTime() {
		return System.currentTimeMillis() - start;
	}

	public void restart() {
		start = System.currentTimeMillis();
	}
}
