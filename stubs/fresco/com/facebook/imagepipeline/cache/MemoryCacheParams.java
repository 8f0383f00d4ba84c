// Fresco stand-in (stubs/fresco): the bounds of the decoded-image memory cache. This cache keeps no
// eviction queue, so the two queue bounds are taken and not used.
package com.facebook.imagepipeline.cache;

public class MemoryCacheParams {
	public final int maxCacheSize;
	public final int maxCacheEntries;
	public final int maxCacheEntrySize;

	public MemoryCacheParams(int maxCacheSize, int maxCacheEntries, int maxEvictionQueueSize,
			int maxEvictionQueueEntries, int maxCacheEntrySize) {
		this.maxCacheSize = maxCacheSize;
		this.maxCacheEntries = maxCacheEntries;
		this.maxCacheEntrySize = maxCacheEntrySize;
	}
}
