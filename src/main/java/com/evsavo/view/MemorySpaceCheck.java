package com.evsavo.view;

import android.os.Environment;

/**
 * Storage locations.
 */
public class MemorySpaceCheck {

	/**
	 * Root of the external storage, without a trailing separator.
	 */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
