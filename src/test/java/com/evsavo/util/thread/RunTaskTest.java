/*
 * Runs RunTask and EdAsyncTask under Robolectric. It checks that doInBackground runs off the main
 * looper and in parallel, and that onPostExecute runs on it. It also checks that RunCache keeps
 * submission order for runnables sharing an index. Results are posted to the main looper, so
 * idleUntilDone polls RunTask.pendingCount while idling it.
 */
package com.evsavo.util.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evsavo.util.EdAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RunTaskTest {

	/**
	 * Synchronized, since background threads add to it.
	 */
	private final List<String> done = Collections.synchronizedList(new ArrayList<String>());

	private void idleUntilDone() throws InterruptedException {
		// Up to 500 rounds of 10 ms, about 5 s, before the assertion below reports tasks still
		// pending.
		for (int i = 0; i < 500 && RunTask.pendingCount() > 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(0, RunTask.pendingCount());
	}

	@Test(timeout = 10000)
	public void backgroundInParallelResultOnMainThread() throws Exception {
		final CountDownLatch both = new CountDownLatch(2);
		for (final String name : new String[] { "a", "b" }) {
			new RunTask<String, Void, String>() {
				@Override
				protected String doInBackground(String... p) {
					assertFalse(Looper.getMainLooper().isCurrentThread());
					both.countDown();
					try {
						// each waits for the other: only parallel tasks get through
						both.await(5, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
					}
					// Both tasks have counted down by now, so each returns its name plus 0, as
					// "a0" and "b0"; run one after the other, the first would time out after 5 s
					// and append 1.
					return p[0] + both.getCount();
				}

				@Override
				protected void onPostExecute(String r) {
					assertTrue(Looper.getMainLooper().isCurrentThread());
					done.add(r);
				}
			}.execute(name);
		}
		// doInBackground is not overridden here and its result reaches onPostExecute as null,
		// giving "frontnull".
		new EdAsyncTask<Void, Void, Object>() {
			@Override
			protected void onPostExecute(Object r) {
				done.add("front" + r);
			}
		}.execute();
		idleUntilDone();
		// Sorted because the tasks may finish in any order.
		Collections.sort(done);
		assertEquals("[a0, b0, frontnull]", done.toString());
	}

	@Test(timeout = 10000)
	public void runCacheKeepsOrderPerIndex() throws Exception {
		RunCache cache = new RunCache(10);
		final CountDownLatch end = new CountDownLatch(20);
		for (int i = 0; i < 20; i++) {
			final int n = i;
			// hashCode() % 10 may be negative; -13 and 7 share a queue
			cache.execute(new Runnable() {
				@Override
				public void run() {
					done.add(String.valueOf(n));
					end.countDown();
				}
			}, n % 2 == 0 ? -13 : 7);
		}
		end.await();
		for (int i = 0; i < 20; i++) {
			// done.get(i) equals i only if the shared queue ran every runnable in the order given.
			assertEquals(String.valueOf(i), done.get(i));
		}
	}
}
