// Fresco stand-in (stubs/fresco): builds a DraweeController.
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeControllerBuilder {
	private ImageRequest imageRequest;
	private ImageRequest lowResImageRequest;
	private Object callerContext;

	PipelineDraweeControllerBuilder() {
	}

	public PipelineDraweeControllerBuilder setImageRequest(ImageRequest imageRequest) {
		this.imageRequest = imageRequest;
		return this;
	}

	public PipelineDraweeControllerBuilder setLowResImageRequest(ImageRequest lowResImageRequest) {
		this.lowResImageRequest = lowResImageRequest;
		return this;
	}

	/** A controller here is a plain value with nothing in it to reuse, so the old one is let go. */
	public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
		return this;
	}

	public PipelineDraweeControllerBuilder setCallerContext(Object callerContext) {
		this.callerContext = callerContext;
		return this;
	}

	public DraweeController build() {
		return new DraweeController(imageRequest, lowResImageRequest, callerContext);
	}
}
