// Fresco stand-in (stubs/fresco): holds a decoded image; the memory cache owns the bitmap, so there is nothing to close.
package com.facebook.common.references;

public class CloseableReference<T> {
	private final T value;

	public CloseableReference(T value) {
		this.value = value;
	}

	public T get() {
		return value;
	}
}
