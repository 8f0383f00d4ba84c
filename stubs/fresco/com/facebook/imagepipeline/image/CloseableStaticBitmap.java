// Fresco stand-in (stubs/fresco): a decoded image that is one bitmap.
package com.facebook.imagepipeline.image;

import android.graphics.Bitmap;

public class CloseableStaticBitmap extends CloseableImage {
	private final Bitmap bitmap;

	public CloseableStaticBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getUnderlyingBitmap() {
		return bitmap;
	}
}
