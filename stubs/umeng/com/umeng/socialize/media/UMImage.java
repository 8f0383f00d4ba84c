// UMeng stand-in (stubs/umeng): an image to share, by its URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends UMediaObject {
	final String imageUrl;

	public UMImage(Context context, String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
