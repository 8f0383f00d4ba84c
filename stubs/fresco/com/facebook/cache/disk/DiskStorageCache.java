// Fresco stand-in (stubs/fresco): the disk cache of fetched image files, one file per key in the
// configured folder; past its size limit the oldest files go first.
package com.facebook.cache.disk;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.disk.DiskTrimmable;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class DiskStorageCache implements DiskTrimmable {
	private final File directory;
	private final long maxCacheSize;

	public DiskStorageCache(DiskCacheConfig config) {
		directory = config.directory;
		maxCacheSize = config.maxCacheSize;
		if (config.diskTrimmableRegistry != null) {
			config.diskTrimmableRegistry.registerDiskTrimmable(this);
		}
	}

	/** The file that holds, or would hold, the key's image. */
	public File getCacheFile(CacheKey key) {
		return new File(directory, DigestUtils.sha1Hex(key.getUri()));
	}

	public void remove(CacheKey key) {
		getCacheFile(key).delete();
	}

	/** Written aside and then moved in, so that a reader never sees half a file. */
	public synchronized void insert(CacheKey key, byte[] data) throws IOException {
		directory.mkdirs();
		File temp = File.createTempFile("insert", null, directory);
		try (FileOutputStream out = new FileOutputStream(temp)) {
			out.write(data);
		}
		temp.renameTo(getCacheFile(key));
		trimTo(maxCacheSize);
	}

	/** Keeps the newest files, up to half the size limit. */
	@Override
	public void trimToMinimum() {
		trimTo(maxCacheSize / 2);
	}

	@Override
	public void trimToNothing() {
		trimTo(0);
	}

	private synchronized void trimTo(long limit) {
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
		long size = 0;
		for (File file : files) {
			size += file.length();
			if (size > limit) {
				file.delete();
			}
		}
	}
}
