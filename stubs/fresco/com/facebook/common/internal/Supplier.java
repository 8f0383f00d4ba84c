// Fresco stand-in (stubs/fresco): gives a value on demand; the app supplies the memory cache bounds with it.
package com.facebook.common.internal;

public interface Supplier<T> {
	T get();
}
