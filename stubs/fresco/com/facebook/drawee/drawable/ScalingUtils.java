// Fresco stand-in (stubs/fresco): how the image is fitted into the view; each type is the ImageView
// scale type of the same name.
package com.facebook.drawee.drawable;

public class ScalingUtils {
	public enum ScaleType {
		FIT_CENTER, CENTER_CROP
	}
}
