/*
 * Loads image files as bitmaps bounded by a longest-side limit and turned upright from their EXIF
 * orientation, snapshots views and saves bitmaps as JPEG. getBitmap first reads only the image
 * bounds, picks a coarse sample size from them, decodes, then lets compressTo scale exactly to the
 * limit and rotate in one matrix. Size holds the width and height arithmetic used by both steps.
 * Failures are printed and turn into a null bitmap or a false result.
 */
package com.evsavo.view.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.View;

import com.evsavo.util.CloseUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapUtil {

    public static Bitmap createBitmap(View v) {
	// Builds the view's drawing cache and copies the bitmap out before destroyDrawingCache
	// releases the cache.
	v.setDrawingCacheEnabled(true);
	v.buildDrawingCache();
	Bitmap rs = Bitmap.createBitmap(v.getDrawingCache());
	v.destroyDrawingCache();
	return rs;
    }
    
    private static boolean isValidate(File file){
	return (null != file && file.exists() && file.isFile());
    }

    public static Bitmap getBitmap(File file) {
	return getBitmap(file, -1);
    }

    /**
     * A missing path or a directory gives null, as does any failure while reading or decoding.
     */
    public static Bitmap getBitmap(File file, int maxLen) {
	Bitmap bitmap = null;
	if (isValidate(file)) {
	    try {
		BitmapFactory.Options op = getOptions(file);
		Size srcSize = new Size(op.outWidth, op.outHeight);
		
		// Example: 4000x3000 with maxLen 1500 gives sample 2, decoding about 2000x1500, which
		// compressTo then scales by 0.75 to 1500x1125.
		op.inSampleSize = srcSize.getSampleSize(maxLen);
		op.inJustDecodeBounds = false;
		
		int d = getDegree(file);
		Bitmap decoded = BitmapFactory.decodeFile(file.getAbsolutePath(),
			op);
		
		bitmap = compressTo(decoded, maxLen, d);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}

	return bitmap;
    }

    public static int getDegree(File file) {
	int digree = 0;
	try {
	    ExifInterface exif = new ExifInterface(file.getAbsolutePath());
	    if (null != exif) {
		int ori = exif.getAttributeInt(
			ExifInterface.TAG_ORIENTATION,
			ExifInterface.ORIENTATION_UNDEFINED);
		// Only the three pure rotations map to degrees; flipped, transposed, undefined or missing
		// orientations all give 0.
		switch (ori) {
		case ExifInterface.ORIENTATION_ROTATE_90:
		    digree = 90;
		    break;
		case ExifInterface.ORIENTATION_ROTATE_180:
		    digree = 180;
		    break;
		case ExifInterface.ORIENTATION_ROTATE_270:
		    digree = 270;
		    break;
		default:
		    digree = 0;
		    break;
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return digree;
    }

    public static Bitmap compressTo(Bitmap src, int maxLen) {
	return compressTo(src, maxLen, 0);
    }

    /**
     * Scales so the longer side equals maxLen and rotates in the same matrix. When maxLen <= 0 or
     * the bitmap already fits, it is only rotated; with no rotation either, src comes back
     * unchanged.
     */
    public static Bitmap compressTo(Bitmap src, int maxLen, int digree) {
	Matrix m = new Matrix();
	if (maxLen > 0) {
	    int selfMaxLen = Math.max(src.getWidth(), src.getHeight());
	    if (selfMaxLen > maxLen) {
		Size c = new Size(src).compressTo(maxLen);
		int width = src.getWidth();
		int height = src.getHeight();
		// Separate x and y factors come from the truncated target size, e.g. 2000x1500 to
		// 1500x1125 gives 0.75 for both.
		float sx = (float) c.width / width;
		float sy = (float) c.height / height;
		m.setScale(sx, sy);
	    }

	}
	if (digree != 0) {
	    // postRotate applies after the scale, so a single createBitmap both scales and rotates.
	    m.postRotate(digree);
	}

	if (!m.isIdentity()) {
	    src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
	}
	return src;
    }

    public static class Size {
	public int width = 0;
	public int height = 0;

	public Size() {
	}

	public Size(int len) {
	    width = len;
	    height = len;
	}

	public Size(int w, int h) {
	    width = w;
	    height = h;
	}

	public Size(Bitmap b) {
	    width = b.getWidth();
	    height = b.getHeight();
	}

	public Size compressTo(int maxLen) {
	    Size ret = this;
	    // Returns this when both sides are under maxLen; otherwise the longer side becomes maxLen
	    // and the other is scaled with integer truncation, e.g. 3000x4000 at 1000 gives 750x1000.
	    // A square takes the else branch and becomes maxLen on both sides.
	    if (width >= maxLen || height >= maxLen) {
		ret = new Size();
		if (width > height) {
		    ret.width = maxLen;
		    ret.height = height * maxLen / width;
		} else {
		    ret.width = width * maxLen / height;
		    ret.height = maxLen;
		}
	    }
	    return ret;
	}

	public int getSampleSize(int maxLen) {
	    int sampleSize = 1;
	    if (maxLen > 0) {
		int now = Math.max(width, height);
		if (now > maxLen) {
		    // Integer division, so the sample can leave the image above maxLen, e.g. 2500 at 1000
		    // gives 2 and 1250; compressTo removes the rest.
		    sampleSize = now / maxLen;
		}
	    }
	    return sampleSize;
	}

	public int calculateInSampleSize(int maxLen) {
	    int inSampleSize = 1;

	    if (width > maxLen || height > maxLen) {

		final int halfWidth = width / 2;
		final int halfHeight = height / 2;

		// Doubles while both halves still exceed maxLen, e.g. 4000x3000 at 500: halves 2000x1500
		// give 2, then 1000x750 give 4, then 500 stops it at 4.
		while ((halfWidth / inSampleSize) > maxLen
			&& (halfHeight / inSampleSize) > maxLen) {
		    inSampleSize *= 2;
		}
	    }
	    return inSampleSize;
	}

	@Override
	public String toString() {
	    return "{width:" + width + ", height:" + height + "}";
	}
    }

    private static BitmapFactory.Options getOptions(File file)
	throws Exception {
	InputStream in = null;
	try {
	    in = new FileInputStream(file);
	    // If this fails, the null result makes getBitmap's read of outWidth throw, which getBitmap
	    // catches and returns null.
	    return getOptions(in);
	} catch (Exception e) {
	    e.printStackTrace();
	} finally {
	    CloseUtil.close(in);
	}
	
	return null;
    }

    private static BitmapFactory.Options getOptions(InputStream in)
    	throws Exception {
	// Decode only the bounds into the options
	BitmapFactory.Options options = new BitmapFactory.Options();
	options.inJustDecodeBounds = true;
	BitmapFactory.decodeStream(in, null, options);

	return options;
    }

    public static boolean saveBitmap(Bitmap bitmap, File dstFile) {
	OutputStream fOut = null;
	// A null bitmap returns false without touching the file system.
	boolean rst = bitmap == null ? false : true;
	try {

	    if (rst) {
		if (dstFile.exists()) {
		    dstFile.delete();
		}

		dstFile.getParentFile().mkdirs();
		dstFile.createNewFile();
		fOut = new FileOutputStream(dstFile);

		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
		fOut.flush();
	    }

	} catch (Exception e) {
	    e.printStackTrace();
	    rst = false;
	} finally {
	    CloseUtil.close(fOut);
	}

	return rst;
    }
}
