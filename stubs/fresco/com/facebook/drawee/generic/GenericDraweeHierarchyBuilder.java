// Fresco stand-in (stubs/fresco): what a drawee view shows around its image: placeholder, failure
// image, progress bar, rounding and the image's scale type.
package com.facebook.drawee.generic;

import android.graphics.drawable.Drawable;

import com.facebook.drawee.drawable.ScalingUtils;

/**
 * Fresco's builder takes Resources and builds a separate GenericDraweeHierarchy; this stub has no
 * build step, and the view keeps the builder itself.
 */
public class GenericDraweeHierarchyBuilder {
	private Drawable placeholderImage;
	private Drawable failureImage;
	private Drawable progressBarImage;
	private RoundingParams roundingParams;
	private ScalingUtils.ScaleType actualImageScaleType = ScalingUtils.ScaleType.CENTER_CROP;

	public GenericDraweeHierarchyBuilder setPlaceholderImage(Drawable placeholderImage) {
		this.placeholderImage = placeholderImage;
		return this;
	}

	public GenericDraweeHierarchyBuilder setFailureImage(Drawable failureImage) {
		this.failureImage = failureImage;
		return this;
	}

	public GenericDraweeHierarchyBuilder setProgressBarImage(Drawable progressBarImage) {
		this.progressBarImage = progressBarImage;
		return this;
	}

	public GenericDraweeHierarchyBuilder setRoundingParams(RoundingParams roundingParams) {
		this.roundingParams = roundingParams;
		return this;
	}

	public GenericDraweeHierarchyBuilder setActualImageScaleType(ScalingUtils.ScaleType actualImageScaleType) {
		this.actualImageScaleType = actualImageScaleType;
		return this;
	}

	public Drawable getPlaceholderImage() {
		return placeholderImage;
	}

	public Drawable getFailureImage() {
		return failureImage;
	}

	public Drawable getProgressBarImage() {
		return progressBarImage;
	}

	public RoundingParams getRoundingParams() {
		return roundingParams;
	}

	public ScalingUtils.ScaleType getActualImageScaleType() {
		return actualImageScaleType;
	}
}
