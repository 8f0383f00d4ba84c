// Fresco stand-in (stubs/fresco): the disk cache key of a request is its source URI.
package com.facebook.imagepipeline.cache;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.request.ImageRequest;

public class DefaultCacheKeyFactory {
	private static final DefaultCacheKeyFactory INSTANCE = new DefaultCacheKeyFactory();

	public static DefaultCacheKeyFactory getInstance() {
		return INSTANCE;
	}

	public CacheKey getEncodedCacheKey(ImageRequest request) {
		return new CacheKey(String.valueOf(request.getSourceUri()));
	}
}
