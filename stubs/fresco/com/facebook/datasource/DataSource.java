// Fresco stand-in (stubs/fresco): the outcome of one fetch, a result or a failure, handed to each
// subscriber on the executor it subscribed with, once the fetch is over.
package com.facebook.datasource;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class DataSource<T> {
	private final Map<DataSubscriber<T>, Executor> subscribers = new LinkedHashMap<DataSubscriber<T>, Executor>();
	private T result;
	private boolean finished;

	public synchronized boolean hasResult() {
		return result != null;
	}

	public synchronized T getResult() {
		return result;
	}

	/** Lets go of the result and of the subscribers still waiting; a result already taken stays the taker's. */
	public synchronized void close() {
		result = null;
		subscribers.clear();
	}

	public void subscribe(DataSubscriber<T> subscriber, Executor executor) {
		synchronized (this) {
			if (!finished) {
				subscribers.put(subscriber, executor);
				return;
			}
		}
		tell(subscriber, executor);
	}

	/** Ends the fetch: with a result, or with a failure when it is null. */
	public void finish(T value) {
		Map<DataSubscriber<T>, Executor> waiting;
		synchronized (this) {
			result = value;
			finished = true;
			waiting = new LinkedHashMap<DataSubscriber<T>, Executor>(subscribers);
			subscribers.clear();
		}
		for (Map.Entry<DataSubscriber<T>, Executor> e : waiting.entrySet()) {
			tell(e.getKey(), e.getValue());
		}
	}

	private void tell(final DataSubscriber<T> subscriber, Executor executor) {
		executor.execute(() -> {
			if (hasResult()) {
				subscriber.onNewResult(this);
			} else {
				subscriber.onFailure(this);
			}
		});
	}
}
