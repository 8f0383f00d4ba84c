// Fresco stand-in (stubs/fresco): runs tasks on the main thread.
package com.facebook.common.executors;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Only an Executor here; Fresco's is a ScheduledExecutorService.
 */
public class UiThreadExecutorService implements Executor {
	private static final UiThreadExecutorService INSTANCE = new UiThreadExecutorService();

	public static UiThreadExecutorService getInstance() {
		return INSTANCE;
	}

	@Override
	public void execute(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}
}
