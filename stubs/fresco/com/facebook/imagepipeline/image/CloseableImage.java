// Fresco stand-in (stubs/fresco): a decoded image; here always a CloseableStaticBitmap.
package com.facebook.imagepipeline.image;

public abstract class CloseableImage {
}
