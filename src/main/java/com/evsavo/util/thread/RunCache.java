/*
 * A fixed array of single-thread executors with unbounded queues. Tasks sent to the same index run
 * one after another in submission order, while different indexes may run in parallel. The threads
 * are daemons, so they do not keep the JVM alive.
 */
package com.evsavo.util.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 一组工作队列：同一序号的任务在同一线程上依次执行
 */
public class RunCache {

	private final ThreadPoolExecutor[] group;

	public RunCache(int groupSize) {
		// Guarantees at least one executor, so the modulo in execute never divides by zero.
		group = new ThreadPoolExecutor[Math.max(1, groupSize)];
		for (int i = 0; i < group.length; i++) {
			group[i] = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
					new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
						@Override
						public Thread newThread(Runnable r) {
							Thread t = new Thread(r, "RunCache");
							t.setDaemon(true);
							return t;
						}
					});
		}
	}

	/**
	 * 任务放入index对应的队列（负数或越界的序号按组数取模），返回该队列中等待的任务数
	 */
	public int execute(Runnable task, int index) {
		// The double modulo maps negative indexes into range: with 4 queues, index -1 gives ((-1 %
		// 4) + 4) % 4 = 3.
		ThreadPoolExecutor worker = group[((index % group.length) + group.length) % group.length];
		worker.execute(task);
		// This count is read after submitting. It can already be lower if the worker has taken
		// tasks, and it excludes the task now running.
		return worker.getQueue().size();
	}
}
