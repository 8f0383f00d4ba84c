/*
 * Builds a QR code bitmap. ZXing encodes the content as UTF-8 into a BitMatrix of the requested
 * size, and each bit is copied into an ARGB pixel array that becomes the Bitmap.
 */
package com.evsavo.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成
 */
public class ZXingUtil {

	/**
	 * 生成width x height的黑白二维码图片，失败时返回null
	 */
	public static Bitmap create2DCoderBitmap(String content, int width, int height) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Pixels are stored row by row, so pixel (x, y) sits at y * width + x. Set
					// bits become opaque black and clear bits opaque white.
					pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
				}
			}
			return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			L.error(e);
			return null;
		}
	}
}
