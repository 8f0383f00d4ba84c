/*
 * Runs doInBackground on a shared cached pool of daemon threads, then posts onPostExecute with the
 * result to the main looper. A static counter rises on execute and falls after onPostExecute. An
 * exception from doInBackground is logged and the result becomes null.
 */
package com.evsavo.util.thread;

import android.os.Handler;
import android.os.Looper;

import com.evsavo.util.L;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 与AsyncTask相同的用法：doInBackground在后台线程池中执行（各任务并行，不互相排队），
 * onPostExecute通过主线程Handler在UI线程执行
 */
public abstract class RunTask<Params, Progress, Result> {

	/**
	 * A cached pool starts a new thread whenever none is idle, so tasks never wait behind one
	 * another.
	 */
	private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "RunTask");
			t.setDaemon(true);
			return t;
		}
	});

	private static final AtomicInteger PENDING = new AtomicInteger();

	public RunTask() {
	}

	/**
	 * 已提交但onPostExecute尚未执行完的任务数（测试等待后台请求用）
	 */
	public static int pendingCount() {
		return PENDING.get();
	}

	@SafeVarargs
	public final RunTask<Params, Progress, Result> execute(final Params... params) {
		// The Handler is bound to the main looper whatever the calling thread is, which is why
		// execute may be called from any thread.
		final Handler main = new Handler(Looper.getMainLooper());
		// The count rises before submission, so a waiter polling pendingCount never sees zero
		// between execute and the post.
		PENDING.incrementAndGet();
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				Result r = null;
				try {
					// If this throws, r stays null and onPostExecute still runs, so each execute
					// brings exactly one decrement.
					r = doInBackground(params);
				} catch (Throwable e) {
					L.error(e);
				}
				final Result result = r;
				main.post(new Runnable() {
					@Override
					public void run() {
						try {
							onPostExecute(result);
						} finally {
							// Decrementing in finally keeps the count balanced even when
							// onPostExecute throws.
							PENDING.decrementAndGet();
						}
					}
				});
			}
		});
		return this;
	}

	protected abstract Result doInBackground(Params... params);

	/**
	 * 在UI线程中执行
	 */
	protected void onPostExecute(Result result) {
	}
}
