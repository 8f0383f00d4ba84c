// Fresco stand-in (stubs/fresco): starts a pipeline config that fetches with the given OkHttp 2 client.
package com.facebook.imagepipeline.backends.okhttp;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.squareup.okhttp.OkHttpClient;

public class OkHttpImagePipelineConfigFactory {
	public static ImagePipelineConfig.Builder newBuilder(Context context, OkHttpClient okHttpClient) {
		return new ImagePipelineConfig.Builder(okHttpClient);
	}
}
