/*
 * GZIP compression of byte arrays, combined with Base64 to carry strings and files as single-line
 * text. Exceptions are swallowed, and failure shows in the result instead: an empty array, null or
 * an empty string, depending on the method.
 */
package com.evsavo.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.codec.binary.Base64;

public class ZipUtil {
	public static byte[] zip(byte[] b) {
		return zip(b, 0, b.length);
	}

	public static byte[] zip(byte[] b, int startIdx, int len) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gz = null;
		try {
			gz = new GZIPOutputStream(out);
			gz.write(b, startIdx, len);
		} catch (Exception e) {
		}
		// Closing finishes the gzip trailer, so it must come before toByteArray or the output is
		// incomplete.
		closeStream(gz);
		return out.toByteArray();
	}

	public static byte[] unzip(byte[] b) {
		return unzip(b, new byte[0]);
	}

	private static byte[] unzip(byte[] b, byte[] onError) {
		GZIPInputStream gz = null;
		ByteArrayOutputStream bout = null;
		try {
			gz = new GZIPInputStream(new ByteArrayInputStream(b));
			bout = new ByteArrayOutputStream();
			// Reads in 1024-byte chunks until read reports end of stream.
			while (true) {
				byte[] buffer = new byte[1024];
				int readLen = gz.read(buffer);
				if (readLen <= 0) {
					break;
				}
				bout.write(buffer, 0, readLen);
			}

			return bout.toByteArray();
		} catch (Exception e) {

		} finally {
			closeStream(gz);
			closeStream(bout);
		}
		// Returned after any failure: unzip(b) gets an empty array, while unzipDecodeFile passes
		// null so that it can detect the failure.
		return onError;
	}

	private static void closeStream(Closeable s) {
		try {
			s.close();
		} catch (Exception e) {
		}
	}

	public static String zipEncodeFile(File file) {
		byte[] b = FileUtil.file2Bytes(file);
		return base64Encoder(zip(b));
	}

	public static boolean unzipDecodeFile(File file, String data) {
		byte[] b = base64DecodeStr(data);
		byte[] u = unzip(b, null);
		// false when decoding or decompression fails; otherwise FileUtil's result is returned.
		return u != null && FileUtil.bytes2File(u, file);
	}

	public static String zipEncode(String src) {
		String s = null;
		try {
			byte[] b = src.getBytes("UTF-8");
			s = base64Encoder(zip(b));
		} catch (Exception e) {
		}
		return s;
	}

	public static String zipDecode(String src) {
		String s = null;
		try {
			byte[] b = base64DecodeStr(src);
			b = unzip(b);
			s = new String(b, "UTF-8");
		} catch (Exception e) {
		}
		return s;
	}

	public static String base64Encoder(String src) {
		String s = "";
		try {
			s = base64Encoder(src.getBytes("UTF-8"));
		} catch (Exception e) {
		}
		return s;
	}

	public static String base64Encoder(byte[] src) {
		String s = "";
		try {
			byte[] b = Base64.encodeBase64(src);
			s = new String(b, "utf-8");
			// Line breaks are removed so the encoded text is always a single line.
			s = s.replace("\r", "").replace("\n", "");
		} catch (Exception e) {
		}
		return s;
	}

	public static String base64Decode(String base64) {
		String s = "";
		try {
			byte[] bb = base64DecodeStr(base64);
			s = new String(bb, "UTF-8");
		} catch (Exception e) {

		}
		return s;
	}

	public static byte[] base64DecodeStr(String src) {
		byte[] bs = null;
		try {
			// A null src makes getBytes throw, so null is returned; zipDecode(null) then gets an
			// empty array from unzip and returns "".
			bs = Base64.decodeBase64(src.getBytes("UTF-8"));
		} catch (Exception e) {
		}
		return bs;
	}
}
