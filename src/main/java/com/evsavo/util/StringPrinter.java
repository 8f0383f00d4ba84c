/*
 * A PrintStream that collects everything printed to it in an in-memory byte buffer; toString
 * decodes the buffer with the platform default charset, out() prints that text to standard output,
 * and out(File) writes the raw bytes through FileUtil.
 */
package com.evsavo.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

public class StringPrinter extends PrintStream {
	@Override
	public String toString() {
		ByteArrayOutputStream out = (ByteArrayOutputStream) this.out;
		return new String(out.toByteArray());
	}

	public void out() {
		System.out.println(this);
	}

	public void out(File file) {
		ByteArrayOutputStream out = (ByteArrayOutputStream) this.out;
		FileUtil.bytes2File(out.toByteArray(), file);
	}

	public StringPrinter() {
		super(new ByteArrayOutputStream());
	}

}
