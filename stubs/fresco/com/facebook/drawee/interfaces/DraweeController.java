// Fresco stand-in (stubs/fresco): what a drawee view is to load: the image, an optional low-res image
// to show first, and the caller context handed to the pipeline.
package com.facebook.drawee.interfaces;

import com.facebook.imagepipeline.request.ImageRequest;

public class DraweeController {
	public final ImageRequest imageRequest;
	public final ImageRequest lowResImageRequest;
	public final Object callerContext;

	public DraweeController(ImageRequest imageRequest, ImageRequest lowResImageRequest, Object callerContext) {
		this.imageRequest = imageRequest;
		this.lowResImageRequest = lowResImageRequest;
		this.callerContext = callerContext;
	}
}
