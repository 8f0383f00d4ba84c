/*
 * Renders a message object as styled text and supplies the inline images that text asks for.
 * setMsgObj stores the message and sets its span. getDrawable turns each image source into a local
 * file URI if the file exists, or else a remote address, and fetches it through FrescoUtil with
 * the shared subscriber. It then scales the image bounds to maxImgSize. When a fetch delivers a
 * bitmap, the subscriber re-renders the stored message with this view, so the images are looked up
 * again.
 */
package me.welrotor.movie.view.pub.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.util.AttributeSet;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.evsavo.view.HtmlVeiw;
import com.evsavo.view.image.BitmapUtil;

import java.io.File;

import me.welrotor.movie.R;
import me.welrotor.movie.model.message.VCMsgObj;
import me.welrotor.movie.util.FileManager;
import me.welrotor.movie.util.ScreenUtil;

import org.xml.sax.XMLReader;

@SuppressLint("Recycle")
public class HtmlView extends HtmlVeiw {
	private VCMsgObj msgObj;
	/**
	 * Width cap for inline images, set from the layout attribute or by setMaxImageSize.
	 */
	private int maxImgSize;
	private BaseBitmapDataSubscriber dataSubscriber=new DataSubscriber();

	public HtmlView(Context context) {
		super(context);
	}

	public HtmlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}

	public HtmlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs);
	}

	@Override
	protected void initView(AttributeSet attrs){
		// 获取自定义属性，使用TypedArray
		if(attrs != null){
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.HtmlView);
			// Index 0 is the first HtmlView styleable attribute; when it is absent, images are
			// capped at 49% of the screen width.
			int max = a.getInt(0, ScreenUtil.getScreenWidthPx(0.49f));
			a.recycle();
			setMaxImageSize(max);
		}
	}

	public BaseBitmapDataSubscriber getDataSubscriber() {
		return dataSubscriber;
	}

	public void setDataSubscriber(BaseBitmapDataSubscriber dataSubscriber) {
		this.dataSubscriber = dataSubscriber;
	}

	public void setMsgObj(VCMsgObj obj) {
		msgObj=obj;
		// msgObj is kept so that DataSubscriber can rebuild the same message once an image
		// arrives.
		super.setText(obj.toSpan(this));
	}

	public void setMaxImageSize(int maxSize) {
		maxImgSize=maxSize;
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
	}

	@Override
	public Drawable getDrawable(String source) {
		Drawable d = getDrawableImpl(source);
		BitmapUtil.Size src = new BitmapUtil.Size(d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// Bounds come from the intrinsic size passed through compressTo with maxImgSize, so the
		// image is drawn at this size and not at its pixel size.
		BitmapUtil.Size ret = src.compressTo(maxImgSize);
		d.setBounds(0, 0, ret.width, ret.height);
		return d;
	}

	private Drawable getDrawableImpl(String source) {
		Uri uri;
		File local = FileManager.getFileByName(source);
		// A null or non-existent local file sends the lookup to a remote image address built from
		// the same source.
		if (local == null || !(local.exists())) {
			uri = FrescoUtil.getImageUrl(source, 3);
		} else {
			uri = Uri.fromFile(local);
		}
		CloseableReference<CloseableImage> imgRef = FrescoUtil.getCloseableImage(getContext(), uri, dataSubscriber);
		// A null reference means the image is not available yet, so the default picture fills its
		// place until the subscriber re-renders.
		return (imgRef != null) ? createDrawable(imgRef) : getResources().getDrawable(R.drawable.pub_img_default);
	}

	private Drawable createDrawable(CloseableReference<CloseableImage> imgRef) {
		Bitmap bitmap = FrescoUtil.takeBitmap(imgRef);
		return bitmap == null ? null : new BitmapDrawable(getResources(), bitmap);
	}

	class DataSubscriber extends BaseBitmapDataSubscriber {
		@Override
		protected void onNewResultImpl(Bitmap bitmap) {
			setText(msgObj.toSpan(HtmlView.this));
		}

		@Override
		protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
		}
	}
}
