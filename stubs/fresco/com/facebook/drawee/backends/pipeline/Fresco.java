// Fresco stand-in (stubs/fresco): the entry point: initialize makes the pipeline from the app's
// config; the rest hand it out.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

public class Fresco {
	private static ImagePipelineFactory imagePipelineFactory;

	public static void initialize(Context context, ImagePipelineConfig config) {
		imagePipelineFactory = new ImagePipelineFactory(context, config);
	}

	public static ImagePipelineFactory getImagePipelineFactory() {
		return imagePipelineFactory;
	}

	public static ImagePipeline getImagePipeline() {
		return imagePipelineFactory.getImagePipeline();
	}

	public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
		return new PipelineDraweeControllerBuilder();
	}
}
