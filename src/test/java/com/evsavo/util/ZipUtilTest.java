/*
 * Round-trips bytes and text through ZipUtil's gzip and Base64 helpers and checks the shape of the
 * output.
 */
package com.evsavo.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ZipUtilTest {

	@Test
	public void gzipAndBase64RoundTrip() {
		byte[] raw = "{\"EdReq\":{\"bipCode\":1001}} 活动 ".getBytes();
		byte[] zipped = ZipUtil.zip(raw);
		// 0x1f opens the gzip magic number, so zip writes gzip format.
		assertEquals(0x1f, zipped[0] & 0xff);
		assertArrayEquals(raw, ZipUtil.unzip(zipped));
		// Input that is not gzip unzips to an empty array instead of throwing.
		assertEquals(0, ZipUtil.unzip("not gzip".getBytes()).length);

		String text = "群组成员 a+b/c=";
		String encoded = ZipUtil.zipEncode(text);
		// The encoded text must stay on one line.
		assertFalse(encoded.contains("\n"));
		assertEquals(text, ZipUtil.zipDecode(encoded));

		assertEquals("5rS75Yqo", ZipUtil.base64Encoder("活动"));
		assertEquals("活动", ZipUtil.base64Decode("5rS75Yqo"));
		assertArrayEquals(zipped, ZipUtil.base64DecodeStr(ZipUtil.base64Encoder(zipped)));
	}
}
