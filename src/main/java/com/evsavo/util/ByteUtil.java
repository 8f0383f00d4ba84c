/*
 * Converts between strings, integers and byte arrays, and formats bytes as hex. Two integer
 * layouts exist: the unprefixed int and long methods put the most significant byte first, while
 * the c-prefixed ones put the least significant byte first. Null input mostly gives an empty
 * array, an empty string or zero. However, hexToBytes, bytesToHex, cutByteArray,
 * bytesToInt(byte[]) and cUTF16ByteToString need a non-null array or string.
 */
package com.evsavo.util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class ByteUtil
{
	private final static char[] Digit =
		{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
			'E', 'F' };

	public static byte[] strToBytes(String str)
	{
		// getBytes without a charset uses the platform default, as do the other charset-less
		// conversions here.
		byte[] bs = str == null ? new byte[0] : str.getBytes();
		return bs;
	}

	public static byte[] strToBytes(String str, String charset)
	{
		byte[] bs;
		if (str == null)
		{
			bs = new byte[0];
		} else
		{
			try
			{
				bs = str.getBytes(charset);
			} catch (Exception e)
			{
				L.error(e);
				bs = new byte[0];
			}
		}
		return bs;
	}

	public static String bytesToStr(byte[] bytes)
	{
		byte[] bs = bytes == null ? new byte[0] : bytes;
		// trim also removes NUL padding, since it strips every character up to and including the
		// space.
		return new String(bs).trim();
	}

	public static String bytesToStr(byte[] bytes, String charset)
	{
		String s = "";
		try
		{
			// An unknown charset name is swallowed and yields "".
			s = bytes == null ? "" : new String(bytes, charset);
		} catch (Exception e)
		{
		}
		return s;
	}

	public static String bytesToStr(byte[] bytes, int offset, int length)
	{
		String s = null;
		// Out-of-range requests return null; for example, an array of length 10 with offset 8 and
		// length 4 fails, since 10 - 4 = 6 < 8. A negative offset passes the check, but the String
		// constructor then throws and null is returned.
		if (bytes != null && bytes.length - length >= offset)
		{
			try
			{
				s = new String(bytes, offset, length).trim();
			} catch (Exception e)
			{
				L.error(e);
			}
		}

		return s;
	}

	/**
	 * 以4个字节流的形式返回int值。
	 * 
	 * @param intValue
	 * @return byte[]
	 */
	public static byte[] intToBytes(int intValue)
	{
		return intToBytes(intValue, 4);
	}
	
	public static byte[] intToBytes(int intValue, int size)
	{
		byte[] b = new byte[size];
		for (int i = 0; i < size; i++)
		{
			// i = 0 takes the highest shift, so 0x01020304 gives {01, 02, 03, 04}; with size 2
			// only the low bytes {03, 04} remain.
			int offset = (size - 1 - i) * 8;
			byte rightByte = (byte) (intValue >> offset & 0xFF);
			b[i] = rightByte;
		}
		return b;
	}

	/**
	 * 以int形式返回字节数组下标从offset开始的len个字节数据，字节数据必须为高字节在前低字节在后。
	 *
	 *
	 * @return int
	 */
	public static int bytesToInt(byte[] data, int offset, int len)
	{
		int intValue = 0;
		for (int i = 0; i < len; i ++)
		{
			// Masking to 0..255 stops a negative byte from sign-extending over the higher bytes;
			// {0x01, 0xFF} gives 511.
			intValue += (data[i + offset] & 0x000000FF) << ((len - 1 - i) * 8);
		}
		return intValue;
	}

	/**
	 * 以int形式返回字节数组的全部字节数据，字节数据必须为高字节在前低字节在后。
	 *
	 *
	 * @return int
	 */
	public static final int bytesToInt(byte[] bytes)
	{
		return bytesToInt(bytes, 0, bytes.length);
	}

	public static byte[] byteToBytes(int i)
	{
		byte[] abyte =
			{ (byte) (0xff & i) };
		return abyte;
	}

	public static final int bytesToByte(byte[] bytes)
	{
		if (bytes == null || bytes.length < 1)
		{
			return 0;
		}
		// Read unsigned, so {-1} gives 255.
		return ((bytes[0] & 0xff));
	}

	public static final byte[] longToBytes(long l)
	{
		byte[] b = new byte[8];
		for (int i = 0; i < b.length; i++)
		{
			long ii = (l >> (i * 8)) & 0xFF;
			b[b.length - 1 - i] = (byte) ii;
		}

		return b;

	}

	public static long bytesToLong(byte[] bytes)
	{
		long val = 0;
		if (bytes == null)
		{
			return val;
		}
		for (int i = 0; i < bytes.length; i++)
		{
			// Byte i goes to shift (7 - i) * 8, so a short array is read as the high end of a
			// long: {0x01} gives 0x0100000000000000, not 1.
			long l = ((long) (bytes[i] & 0xFFL) << ((7 - i) * 8));
			val = (val | l);
		}
		return val;
	}

	public static String dataFormat(byte[] context, int dcs)
		throws UnsupportedEncodingException
	{
		final String MSG_CODE_USC2 = "UTF-16BE";
		final String MSG_CODE_ASCII = "gbk";
		if (context == null)
		{
			return null;
		}

		// dcs 0x08 decodes as UTF-16BE, 0x0F as GBK, and anything else with the default charset;
		// the encoding method also maps 0x18 to UTF-16BE, while this one does not.
		if (dcs == 0x08)
		{
			return (new String(context, MSG_CODE_USC2));
		}

		if (dcs == 0xf)
		{
			return (new String(context, MSG_CODE_ASCII));
		}

		return (new String(context));
	}

	public static byte[] dataFormat(String contextStr, int dcs)
		throws UnsupportedEncodingException
	{
		final String MSG_CODE_USC2 = "UTF-16BE";
		final String MSG_CODE_ASCII = "gbk";

		//1.空白信息
		if (contextStr == null)
		{
			return new byte[0];
		}

		//2.USC2编码
		if (dcs == 0x08 || dcs == 0x18)
		{
			return contextStr.getBytes(MSG_CODE_USC2);
		}

		if (dcs == 0x0F)
		{
			return contextStr.getBytes(MSG_CODE_ASCII);
		}

		return contextStr.getBytes();
	}

	public static String byteHex(byte b)
	{
		// >>> acts on the byte after widening to a sign-extended int, and the & 0xf keeps only the
		// high nibble, so -1 gives "FF".
		char[] ob =
			new char[]
			{ Digit[(b >>> 4) & 0xf], Digit[b & 0xf] };
		return new String(ob);
	}

	public static String bytesToLogString(byte[] bytes)
	{
		if (bytes != null)
		{
			// Gives the same space-separated form as getPrint: {0x0A, -1} becomes "0A FF ".
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < bytes.length; i++)
			{
				sb.append(byteHex(bytes[i]));
				sb.append(" ");
			}
			return sb.toString();
		}
		return "";
	}

	/**
	 * 把一个byte数组转换成一个字符串。
	 * 
	 * @param b
	 *            数组。
	 * @param offset
	 *            开始偏移量。
	 * @param length
	 *            长度。
	 * @return 字符串。
	 */
	public static String bytesToString(byte b[], int offset, int length)
	{
		String s;
		for (int i = 0; i < length; i++)
		{
			// Stops at the first 0xFF byte: {0x41, 0x42, 0xFF, 0x43} gives "AB".
			if (b[offset + i] == -1) // 0xff = -1
			{
				s = new String(b, offset, i);
				return s;
			}
		}
		s = new String(b, offset, length);
		return s;
	}

	/**
	 * 对字节数组求和。
	 * 
	 * @param b
	 *            字节数组。
	 * @param length
	 *            参与求和的字节数。
	 * @return 字节和。
	 */
	public static byte getCheckSum(byte b[], int length)
	{
		if (b != null)
		{
			int sum = 0;
			for (int i = 0; i < length; i++)
			{
				// Adds signed bytes and keeps the low 8 bits: {0x7F, 0x02} sums to 129, returned
				// as -127.
				sum += b[i];
			}
			return (byte) sum;
		}
		return 0;
	}

	public static byte[] appendByteArray(byte[]... b)
	{
		// Null pieces are skipped, and each non-null piece copies everything gathered so far into
		// a new array.
		byte[] rst = new byte[0];
		for (int i = 0; i < b.length; i++)
		{
			byte[] dest = b[i];
			if (dest != null)
			{
				byte[] data = new byte[rst.length + dest.length];
				System.arraycopy(rst, 0, data, 0, rst.length);
				System.arraycopy(dest, 0, data, rst.length, dest.length);
				rst = data;
			}
		}

		return rst;
	}

	public static byte[] cutByteArray(byte[] data, int offset, int len)
	{
		byte[] ret = new byte[len];

		if (offset + len > data.length)
		{
			throw new RuntimeException("调用cutByteArray长度异常:");
		}

		System.arraycopy(data, offset, ret, 0, len);
		return ret;
	}

	public static String getPrint(byte[] arr){
		if(arr != null){
			StringBuffer sb = new StringBuffer();
			for (Byte b : arr) {
				sb.append(byteHex(b));
				sb.append(" ");
			}
			return sb.toString();
		}
		return "";
	}
	
	public static void printByte(byte[] b){
		L.info(ByteUtil.getPrint(b));
	}
	
	/**
	 * 输入解码集合,输出解码字符串
	 * UTF-16转字符串
	 * @param b
	 * @return
	 */
	public static String cUTF16ByteToString(byte[] b){
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		// Swaps each byte pair from least-significant-first into the big-endian order that the
		// "utf-16" decoder assumes when there is no byte order mark. The loop is outside the try,
		// so input needs an even length.
		for(int i = 0 ; i < b.length ; i = i + 2){
			bout.write(b[ i + 1 ]);
			bout.write(b[ i + 0 ]);
		}
		String s;
		try {
			s = new String(bout.toByteArray(),"utf-16");
		} catch (Exception e) {
			L.error(e);
			s = "";
		}
		return s;
	}
	
	/**
	 * 输入字符串,输出解码集合
	 * @param ss
	 * @return
	 */
	public static byte[] cStrToUTF16Bytes(String ss){
		byte[] dd = strToBytes(ss,"UTF-16");
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		// Java's "UTF-16" encoder writes a 2-byte byte order mark followed by big-endian units.
		// Cutting the mark and swapping each pair gives little-endian bytes without one: "A"
		// encodes as FE FF 00 41, then 00 41, then 41 00. The empty string yields fewer than two
		// bytes and gives an empty result.
		dd = dd.length < 2 ? new byte[0] : cutByteArray(dd, 2, dd.length - 2);
		for(int i = 0 ; i < dd.length ; i = i + 2){
			bout.write(dd[ i + 1 ]);
			bout.write(dd[ i + 0 ]);
		}
		return bout.toByteArray();
	}
	
	public static long cBytesToLong(byte[] bytes)
	{
		long val = 0;
		if (bytes == null)
		{
			return val;
		}
		for (int i = 0; i < bytes.length; i++)
		{
			// Byte i goes to shift i * 8, so {0x01, 0x02} gives 0x0201.
			long l = (((long) (bytes[i] & 0xFFL) << (i  * 8)));
			val = (val | l);
		}
		return val;
	}
	
	public static byte[] cLongToBytes(long l)
	{
		byte[] b = new byte[8];
		for (int i = 0; i < b.length; i++)
		{
			b[i] = (byte) ((l >> (i * 8)) & 0xFF);
		}

		return b;

	}
	
	
	public static int cBytesToInt(byte[] bytes)
	{
		int val = 0;
		if (bytes == null)
		{
			return val;
		}
		for (int i = 0; i < bytes.length; i++)
		{
			val = (val | ((bytes[i] & 0xFF) << (i  * 8)));
		}
		return val;
	}
	
	public static byte[] cIntToBytes(int l)
	{
		byte[] b = new byte[4];
		for (int i = 0; i < b.length; i++)
		{
			b[i] = (byte) ((l >> (i * 8)) & 0xFF);
		}

		return b;

	}
	
	/**
	 * Values above 127 wrap when cast: "11111111" parses to 255 and returns -1.
	 */
	public static byte binaryToByte(String s){
        return (byte)Integer.parseInt(s, 2);
    }
	
	/**
     * 把16进制字符串转换成字节数组
     * @param hexString
     * @return byte[]
     */
	public static byte[] hexToBytes(String hexString) {
		// Expects an even number of hex digits: "0aFF" gives {0x0A, -1}.
		byte[] result = new byte[hexString.length() / 2];
		for (int i = 0; i < hexString.length(); i = i + 2) {
			byte b = (byte) Integer.parseInt(hexString.substring(i, i + 2), 16);
			result[i / 2] = b;
		}
		return result;
	}

	/**
	 * 将字节数组转换为16进制的字符串
	 * 
	 * @param b
	 * @return String
	 */
	public static String bytesToHex(byte[] b) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			// toHexString of a negative byte is sign-extended to eight digits ("ffffff80" for
			// -128), so only the last two digits are kept.
			String s = Integer.toHexString(b[i]);
			if (s.length() < 2) {
				s = "0" + s;
			}
			s = s.substring(s.length() - 2);
			sb.append(s);
		}
		return sb.toString().toUpperCase(Locale.CHINESE);
	}
}
