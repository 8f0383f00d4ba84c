// Fresco stand-in (stubs/fresco): a subscriber that is handed the decoded bitmap, or the failed DataSource.
package com.facebook.imagepipeline.datasource;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;

public abstract class BaseBitmapDataSubscriber implements DataSubscriber<CloseableReference<CloseableImage>> {
	@Override
	public void onNewResult(DataSource<CloseableReference<CloseableImage>> dataSource) {
		// Fresco gives null for a non-bitmap result and closes the reference; this stub does
		// neither.
		onNewResultImpl(((CloseableStaticBitmap) dataSource.getResult().get()).getUnderlyingBitmap());
	}

	@Override
	public void onFailure(DataSource<CloseableReference<CloseableImage>> dataSource) {
		onFailureImpl(dataSource);
	}

	protected abstract void onNewResultImpl(Bitmap bitmap);

	protected abstract void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource);
}
