// Fresco stand-in (stubs/fresco): makes the pipeline and its disk cache from the config, once.
package com.facebook.imagepipeline.core;

import android.content.Context;

import com.facebook.cache.disk.DiskStorageCache;

public class ImagePipelineFactory {
	private final DiskStorageCache mainDiskStorageCache;
	private final ImagePipeline imagePipeline;

	/**
	 * Builds all at once; Fresco's factory builds each part lazily.
	 */
	public ImagePipelineFactory(Context context, ImagePipelineConfig config) {
		mainDiskStorageCache = new DiskStorageCache(config.mainDiskCacheConfig);
		imagePipeline = new ImagePipeline(context.getApplicationContext(), config.okHttpClient,
				new BitmapCache(config.bitmapMemoryCacheParamsSupplier.get()), mainDiskStorageCache);
	}

	public DiskStorageCache getMainDiskStorageCache() {
		return mainDiskStorageCache;
	}

	public ImagePipeline getImagePipeline() {
		return imagePipeline;
	}
}
