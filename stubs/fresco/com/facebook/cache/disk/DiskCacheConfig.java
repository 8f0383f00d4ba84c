// Fresco stand-in (stubs/fresco): where the disk cache lives, how large it may grow, and whom it
// registers with for trimming.
package com.facebook.cache.disk;

import com.facebook.common.disk.DiskTrimmableRegistry;

import java.io.File;

public class DiskCacheConfig {
	final File directory;
	final long maxCacheSize;
	final DiskTrimmableRegistry diskTrimmableRegistry;

	private DiskCacheConfig(Builder builder) {
		directory = new File(builder.baseDirectoryPath, builder.baseDirectoryName);
		maxCacheSize = builder.maxCacheSize;
		diskTrimmableRegistry = builder.diskTrimmableRegistry;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	/**
	 * Left unset, the name stays null and the limit 0 here; Fresco's builder has defaults for
	 * both, the limit being 40 MB.
	 */
	public static class Builder {
		private File baseDirectoryPath;
		private String baseDirectoryName;
		private long maxCacheSize;
		private DiskTrimmableRegistry diskTrimmableRegistry;

		public Builder setBaseDirectoryPath(File baseDirectoryPath) {
			this.baseDirectoryPath = baseDirectoryPath;
			return this;
		}

		public Builder setBaseDirectoryName(String baseDirectoryName) {
			this.baseDirectoryName = baseDirectoryName;
			return this;
		}

		public Builder setMaxCacheSize(long maxCacheSize) {
			this.maxCacheSize = maxCacheSize;
			return this;
		}

		public Builder setDiskTrimmableRegistry(DiskTrimmableRegistry diskTrimmableRegistry) {
			this.diskTrimmableRegistry = diskTrimmableRegistry;
			return this;
		}

		public DiskCacheConfig build() {
			return new DiskCacheConfig(this);
		}
	}
}
