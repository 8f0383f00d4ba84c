/*
 * Wraps an InputStream with line, string and fixed-size number readers. Each IOException becomes a
 * printed stack trace and a neutral value: 0 from available, -1 from read, an empty array from
 * readBytes. Reading loops stop when available() reports 0, not at an end-of-stream marker.
 */
package com.evsavo.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LineByteArrayInputStream extends InputStream {
	private String charset = "UTF-8";
	private InputStream in;

	public LineByteArrayInputStream(InputStream in) {
		this.in = in;
	}

	public LineByteArrayInputStream(byte[] buf, int offset, int length) {
		in = new ByteArrayInputStream(buf, offset, length);
	}

	public LineByteArrayInputStream(byte[] data) {
		this(data, 0, data.length);
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public String readLine() {
		return readLine(charset);
	}

	/**
	 * Drops every CR byte and ends the line at LF, so the bytes of "ab\r\ncd" yield "ab" then
	 * "cd". Null comes back only when no bytes remain, so a trailing LF adds no empty line.
	 */
	public String readLine(String characterSet) {
		if (available() > 0) {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			int value;
			while (available() > 0) {
				value = read();
				if (value == 13) {
					continue;
				} else if (value == 10) {
					break;
				} else {
					buffer.write(value);
				}
			}
			return ByteUtil.bytesToStr(buffer.toByteArray(), characterSet);
		}
		return null;
	}

	public String readString(int len) {
		return readString(len, charset);
	}

	public String readString(int len, String charSet) {
		return ByteUtil.bytesToStr(readBytes(len), charSet);
	}

	public int readInt() {
		byte[] b = readBytes(4);
		// Fewer than 4 remaining bytes give -1 instead of a partial value.
		if (b.length < 4) {
			return -1;
		}
		return ByteUtil.bytesToInt(b);
	}

	public long readLong() {
		byte[] b = readBytes(8);
		if (b.length < 8) {
			return -1;
		}
		return ByteUtil.bytesToLong(b);
	}

	public byte[] readBytes(int len) {
		byte[] bs;
		try {
			int count = available();
			// Caps the length at available(); for example, asking for 8 bytes with 5 left returns
			// 5 bytes.
			bs = new byte[len > count ? count : len];
			read(bs);
		} catch (Exception e) {
			e.printStackTrace();
			bs = new byte[0];
		}
		return bs;
	}

	@Override
	public int available() {
		int available = 0;
		try {
			available = in.available();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return available;
	}

	@Override
	public int read() {
		int read = -1;
		try {
			read = in.read();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return read;
	}

	@Override
	public void close() {
		try {
			if (in != null) {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
