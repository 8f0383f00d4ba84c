// Fresco stand-in (stubs/fresco): the memory cache of decoded bitmaps by URI, least recently used
// out first, bounded in bytes, in entries and in the size of one entry by MemoryCacheParams.
package com.facebook.imagepipeline.core;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.cache.MemoryCacheParams;

import java.util.Iterator;
import java.util.LinkedHashMap;

class BitmapCache {
	private final MemoryCacheParams params;
	private final LinkedHashMap<String, Bitmap> bitmaps = new LinkedHashMap<String, Bitmap>(16, 0.75f, true);
	private long size;

	BitmapCache(MemoryCacheParams params) {
		this.params = params;
	}

	synchronized Bitmap get(String uri) {
		return bitmaps.get(uri);
	}

	synchronized void put(String uri, Bitmap bitmap) {
		remove(uri);
		if (bitmap.getByteCount() > params.maxCacheEntrySize) {
			return;
		}
		bitmaps.put(uri, bitmap);
		size += bitmap.getByteCount();
		Iterator<Bitmap> eldest = bitmaps.values().iterator();
		while (size > params.maxCacheSize || bitmaps.size() > params.maxCacheEntries) {
			size -= eldest.next().getByteCount();
			eldest.remove();
		}
	}

	synchronized void remove(String uri) {
		Bitmap old = bitmaps.remove(uri);
		if (old != null) {
			size -= old.getByteCount();
		}
	}
}
