// Fresco stand-in (stubs/fresco): a disk cache that can be told to shrink.
package com.facebook.common.disk;

public interface DiskTrimmable {
	void trimToMinimum();

	void trimToNothing();
}
