// Fresco stand-in (stubs/fresco): holds a decoded image; the memory cache owns the bitmap, so there is nothing to close.
package com.facebook.common.references;

public class CloseableReference<T> {
	private final T value;

	public CloseableReference(T value) {
		this.value = value;
	}

	/** The memory cache owns the bitmap, so closing leaves it as it is. */
	public static void closeSafely(CloseableReference<?> reference) {
	}

	public T get() {
		return value;
	}
}
