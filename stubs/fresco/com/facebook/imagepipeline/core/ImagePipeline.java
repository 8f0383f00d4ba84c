// Fresco stand-in (stubs/fresco): fetches and decodes images off the main thread. A bitmap in the
// memory cache is the answer at once; an http(s) image comes from the disk cache, or else is fetched
// with the app's OkHttp client into it; any other URI (file, content, android.resource) is read
// through the ContentResolver. Decoding is BitmapFactory's.
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.DiskStorageCache;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.request.ImageRequest;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ImagePipeline {
	private final Context context;
	private final OkHttpClient okHttpClient;
	private final BitmapCache memoryCache;
	private final DiskStorageCache diskCache;
	/**
	 * Three daemon threads do all fetching and decoding here; Fresco uses separate executors for
	 * I/O, decoding and background work.
	 */
	private final Executor executor = Executors.newFixedThreadPool(3, task -> {
		Thread thread = new Thread(task, "image-pipeline");
		thread.setDaemon(true);
		return thread;
	});

	ImagePipeline(Context context, OkHttpClient okHttpClient, BitmapCache memoryCache, DiskStorageCache diskCache) {
		this.context = context;
		this.okHttpClient = okHttpClient;
		this.memoryCache = memoryCache;
		this.diskCache = diskCache;
	}

	/**
	 * The caller context is ignored here; Fresco hands it to its request listeners.
	 */
	public DataSource<CloseableReference<CloseableImage>> fetchDecodedImage(ImageRequest request, Object callerContext) {
		DataSource<CloseableReference<CloseableImage>> dataSource = new DataSource<CloseableReference<CloseableImage>>();
		String uri = String.valueOf(request.getSourceUri());
		Bitmap cached = memoryCache.get(uri);
		if (cached != null) {
			dataSource.finish(reference(cached));
			return dataSource;
		}
		executor.execute(() -> {
			Bitmap bitmap = load(request);
			if (bitmap != null) {
				memoryCache.put(uri, bitmap);
			}
			dataSource.finish(bitmap == null ? null : reference(bitmap));
		});
		return dataSource;
	}

	public void evictFromMemoryCache(Uri uri) {
		memoryCache.remove(String.valueOf(uri));
	}

	private static CloseableReference<CloseableImage> reference(Bitmap bitmap) {
		return new CloseableReference<CloseableImage>(new CloseableStaticBitmap(bitmap));
	}

	/** Null when the image can't be had or decoded. */
	private Bitmap load(ImageRequest request) {
		Uri uri = request.getSourceUri();
		try {
			if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
				try (InputStream in = context.getContentResolver().openInputStream(uri)) {
					return BitmapFactory.decodeStream(in);
				}
			}
			CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request);
			File file = diskCache.getCacheFile(key);
			if (!file.exists()) {
				Response response = okHttpClient.newCall(new Request.Builder().url(uri.toString()).build()).execute();
				byte[] body = response.body().bytes();
				if (!response.isSuccessful()) {
					return null;
				}
				diskCache.insert(key, body);
			}
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			return null;
		}
	}
}
