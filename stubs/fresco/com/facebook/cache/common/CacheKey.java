// Fresco stand-in (stubs/fresco): the key of an image in the disk cache, its source URI as text.
package com.facebook.cache.common;

public class CacheKey {
	private final String uri;

	public CacheKey(String uri) {
		this.uri = uri;
	}

	public String getUri() {
		return uri;
	}
}
