// Fresco stand-in (stubs/fresco): what the pipeline is made with: the OkHttp client that fetches,
// the memory cache bounds and the disk cache.
package com.facebook.imagepipeline.core;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.squareup.okhttp.OkHttpClient;

public class ImagePipelineConfig {
	final OkHttpClient okHttpClient;
	final Supplier<MemoryCacheParams> bitmapMemoryCacheParamsSupplier;
	final DiskCacheConfig mainDiskCacheConfig;

	private ImagePipelineConfig(Builder builder) {
		okHttpClient = builder.okHttpClient;
		bitmapMemoryCacheParamsSupplier = builder.bitmapMemoryCacheParamsSupplier;
		mainDiskCacheConfig = builder.mainDiskCacheConfig;
	}

	public static class Builder {
		private final OkHttpClient okHttpClient;
		/**
		 * Left unset, these stay null here; Fresco's builder fills in default memory cache bounds
		 * and a default disk cache.
		 */
		private Supplier<MemoryCacheParams> bitmapMemoryCacheParamsSupplier;
		private DiskCacheConfig mainDiskCacheConfig;

		public Builder(OkHttpClient okHttpClient) {
			this.okHttpClient = okHttpClient;
		}

		public Builder setBitmapMemoryCacheParamsSupplier(Supplier<MemoryCacheParams> supplier) {
			bitmapMemoryCacheParamsSupplier = supplier;
			return this;
		}

		public Builder setMainDiskCacheConfig(DiskCacheConfig config) {
			mainDiskCacheConfig = config;
			return this;
		}

		public ImagePipelineConfig build() {
			return new ImagePipelineConfig(this);
		}
	}
}
