// Fresco stand-in (stubs/fresco): where a disk cache registers itself for trimming; the app implements it.
package com.facebook.common.disk;

public interface DiskTrimmableRegistry {
	void registerDiskTrimmable(DiskTrimmable trimmable);

	void unregisterDiskTrimmable(DiskTrimmable trimmable);
}
