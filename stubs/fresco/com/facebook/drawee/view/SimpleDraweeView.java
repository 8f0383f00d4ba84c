// Fresco stand-in (stubs/fresco): an ImageView that shows its hierarchy's placeholder (with the
// progress bar over it while loading), then its controller's image, the low-res one first if there
// is one, or the failure image. The constructors build the hierarchy through createHierarchy.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.common.executors.UiThreadExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class SimpleDraweeView extends ImageView {
	private GenericDraweeHierarchyBuilder hierarchy;
	private DraweeController controller;
	private boolean finalImageSet;

	public SimpleDraweeView(Context context) {
		super(context);
		setHierarchy(createHierarchy(context, null));
	}

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHierarchy(createHierarchy(context, attrs));
	}

	public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setHierarchy(createHierarchy(context, attrs));
	}

	/** The hierarchy the view starts with; subclasses add to it, and read their own attributes. */
	protected GenericDraweeHierarchyBuilder createHierarchy(Context context, AttributeSet attrs) {
		return new GenericDraweeHierarchyBuilder();
	}

	private void setHierarchy(GenericDraweeHierarchyBuilder hierarchy) {
		this.hierarchy = hierarchy;
		setScaleType(ImageView.ScaleType.valueOf(hierarchy.getActualImageScaleType().name()));
		setImageDrawable(hierarchy.getPlaceholderImage());
	}

	public DraweeController getController() {
		return controller;
	}

	/**
	 * Loading starts here at once, whether or not the view is attached to a window; Fresco's view
	 * submits the request when it is attached.
	 */
	public void setController(DraweeController controller) {
		this.controller = controller;
		finalImageSet = false;
		Drawable placeholder = hierarchy.getPlaceholderImage();
		Drawable progress = hierarchy.getProgressBarImage();
		if (controller == null || progress == null) {
			setImageDrawable(placeholder);
		} else {
			setImageDrawable(placeholder == null ? progress : new LayerDrawable(new Drawable[] { placeholder, progress }));
		}
		if (controller != null) {
			if (controller.lowResImageRequest != null) {
				fetch(controller, controller.lowResImageRequest, false);
			}
			fetch(controller, controller.imageRequest, true);
		}
	}

	/** Shows what comes, as long as the controller is still this view's and no final image is shown. */
	private void fetch(final DraweeController c, ImageRequest request, final boolean isFinal) {
		Fresco.getImagePipeline().fetchDecodedImage(request, c.callerContext).subscribe(new BaseBitmapDataSubscriber() {
			@Override
			protected void onNewResultImpl(Bitmap bitmap) {
				if (controller == c && !finalImageSet) {
					finalImageSet = isFinal;
					setImageBitmap(bitmap);
				}
			}

			@Override
			protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
				if (controller == c && isFinal && !finalImageSet) {
					finalImageSet = true;
					// With no failure image set, the view goes blank here; Fresco's hierarchy
					// shows the placeholder instead.
					setImageDrawable(hierarchy.getFailureImage());
				}
			}
		}, UiThreadExecutorService.getInstance());
	}

	@Override
	public void setImageURI(Uri uri) {
		setImageURI(uri, null);
	}

	public void setImageURI(Uri uri, Object callerContext) {
		setController(Fresco.newDraweeControllerBuilder()
				.setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri).build())
				.setCallerContext(callerContext).build());
	}

	/** A resource shown this way replaces the controller. */
	@Override
	public void setImageResource(int resId) {
		// Only this setter drops the controller in this stub; Fresco's view also drops it in
		// setImageDrawable and setImageBitmap.
		controller = null;
		super.setImageResource(resId);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (hierarchy.getRoundingParams() != null) {
			Path circle = new Path();
			circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
			canvas.clipPath(circle);
		}
		super.onDraw(canvas);
	}
}
