/*
 * Loads a whole file through FileUtil.file2Bytes, splits it into lines with
 * LineByteArrayInputStream and keeps them in memory for indexed access. readFile appends, so
 * reading twice doubles the lines unless clear runs in between.
 */
package com.evsavo.util;

import java.io.File;
import java.util.LinkedList;

public class FileLineReader {
	private LinkedList<String> data;
	private File srcFile;

	public FileLineReader(File file) {
		data = new LinkedList<String>();
		srcFile = file;
	}

	public FileLineReader(String fileName) {
		this(new File(fileName));
	}

	public int readFile() {
		return readFile("UTF-8");
	}

	/**
	 * Returns -1 only for a null file; an unreadable file yields an empty array and adds no lines.
	 */
	public int readFile(String charset) {
		if (srcFile != null) {
			byte[] b = FileUtil.file2Bytes(srcFile);
			String tt;
			LineByteArrayInputStream br = new LineByteArrayInputStream(b);
			br.setCharset(charset);
			while ((tt = br.readLine()) != null) {
				data.add(tt);
			}
			br.close();
			return data.size();
		}
		return -1;
	}

	public int getLineCount() {
		return data.size();
	}

	public String getLine(int x) {
		if (x >= 0 && x < data.size()) {
			return data.get(x);
		}
		return null;
	}

	public void clear() {
		data.clear();
	}
}
