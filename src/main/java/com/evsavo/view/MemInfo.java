/*
 * Reports memory sizes in kilobytes: free memory from the ActivityManager and total memory from
 * the first line of /proc/meminfo.
 */
package com.evsavo.view;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MemInfo {
	public static long free(Context mContext) {
		long mFree = 0;
		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// availMem is in bytes, so dividing by 1024 gives kilobytes.
		mFree = mi.availMem / 1024;
		return mFree;
	}

	public static long total() {
		String path = "/proc/meminfo";
		String content = null;
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(path), 8);
			String line;
			if ((line = br.readLine()) != null) {
				content = line;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// The first line reads like "MemTotal: 2048000 kB"; the text between the colon and the
		// first 'k', trimmed, is the number.
		int begin = content.indexOf(':');
		int end = content.indexOf('k');

		content = content.substring(begin + 1, end).trim();

		long mTotal = Integer.parseInt(content);
		return mTotal;
	}
}
