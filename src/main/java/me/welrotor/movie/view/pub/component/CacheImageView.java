/*
 * Fresco drawee that loads images from cache keys, files, URIs or resources, and can set its
 * height from its width. The constructors read an optional ratio and load level from the
 * ImageParam attributes. Every pipeline load builds its request through createRequest and getUri.
 * getUri maps each source type to a Uri, and resolves string keys through FrescoUtil at the
 * requested level. A view at level 4 also requests a level 1 copy, which is shown first.
 * Placeholder and failure images come from a drawable cache keyed by resource id and shared by all
 * instances.
 */
package me.welrotor.movie.view.pub.component;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.evsavo.util.L;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import me.welrotor.movie.R;
import me.welrotor.movie.app.WelroTorApp;
import me.welrotor.movie.view.util.ImgLevel;

/**
 * 支持长宽比例（根据长度按比例计算高度的图片）
 *
 */
@SuppressLint({ "Recycle", "UseSparseArrays" })
public class CacheImageView extends SimpleDraweeView implements ImgLevel {

	// Shared by all instances and accessed only through the synchronized getDefaultDrawable. It
	// keeps one drawable per resource id, and entries are never removed.
	static Map<Integer, Drawable> cache = new HashMap<Integer, Drawable>();

	// Resolution level used for string keys. It stays 3 unless the attribute or setLoadLevel
	// changes it.
	private int loadLevel = 3;
	// Height-to-width factor. Any value that is not above zero turns ratio sizing off.
	private float ratio = -1.0f;

	public CacheImageView(Context context) {
		super(context);
		initView(null);
	}

	public CacheImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}

	public CacheImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs);
	}

	protected void initView(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray typedArray = this.getContext().obtainStyledAttributes(
					attrs, R.styleable.ImageParam);
			// Index 0 is read as the ratio and index 1 as the load level. Absent values keep -1
			// and the current level.
			ratio = typedArray.getFloat(0, -1.0f);
			loadLevel = typedArray.getInt(1, loadLevel);
			// Recycling returns the TypedArray to the system, so it must not be read after this.
			typedArray.recycle();
		}
	}

	@Override
	protected GenericDraweeHierarchyBuilder createHierarchy(Context context,
			AttributeSet attrs) {
		GenericDraweeHierarchyBuilder builder = super.createHierarchy(context,
				attrs);

		ProgressBarDrawable progress = new ProgressBarDrawable();
		progress.setBarWidth(5);
		progress.setPadding(5);
		progress.setColor(getResources().getColor(R.color.sys_style));

		// The placeholder and the failure image are separate copies of the cached drawable.
		builder.setPlaceholderImage(newDefaultDrawable());
		builder.setFailureImage(newDefaultDrawable());
		builder.setProgressBarImage(progress);

		return builder;
	}

	private Drawable newDefaultDrawable() {
		Drawable cached = getDefaultDrawable(getDefaultImgId());
		// A constant state gives each view its own Drawable instance, because bounds and callbacks
		// are stored on the Drawable object. Without a constant state, the shared cached object is
		// returned.
		Drawable.ConstantState state = cached == null ? null : cached.getConstantState();
		return state == null ? cached : state.newDrawable(getResources());
	}

	public int getLoadLevel() {
		return loadLevel;
	}

	public void setLoadLevel(int loadLevel) {
		this.loadLevel = loadLevel;
	}

	/**
	 * 加载缓存的图像<br/>
	 * 调用setLoadLevel可改变返回的图像的分辨率
	 */
	public void setImageCacheKey(String key) {
		if (L.isEmpty(key)) {
			// An empty or null key clears the controller, so no request stays attached to the
			// view.
			setController(null);
		} else {
			PipelineDraweeControllerBuilder pipeBuilder = Fresco
					.newDraweeControllerBuilder();

			pipeBuilder.setImageRequest(this.createRequest(key, loadLevel));
			// Passing the old controller lets Fresco reuse it instead of attaching a new one.
			pipeBuilder.setOldController(getController());
			if (loadLevel == 4) {
				// show a level 1 image first
				pipeBuilder.setLowResImageRequest(this.createRequest(key,
						1));
			}
			setController(pipeBuilder.build());
		}
	}

	/**
	 * 不支持多级缓存
	 */
	public void setImageFile(File file) {
		// The level matters only for string sources. getUri ignores it for a File.
		setImageURI(getUri(file, loadLevel));
	}

	@Override
	public void setImageURI(Uri uri, @Nullable Object callerContext) {
		PipelineDraweeControllerBuilder pipeBuilder = Fresco
				.newDraweeControllerBuilder();

		pipeBuilder.setImageRequest(this.createRequest(uri, loadLevel));
		pipeBuilder.setOldController(getController());
		pipeBuilder.setCallerContext(callerContext);

		setController(pipeBuilder.build());
	}

	/**
	 * 不支持多级缓存<br/>
	 * 只能设置正常分辨率
	 */
	public void setImageRes(int resId) {
		// Skips the request pipeline, so loadLevel has no effect here.
		super.setImageResource(resId);
	}

	protected ImageRequest createRequest(Object source, int level) {
		ImageRequestBuilder sourceReq = ImageRequestBuilder
				.newBuilderWithSource(getUri(source, level));
		return sourceReq.build();
	}

	// The class-level lock serialises access to the shared HashMap. A missing drawable is loaded
	// once and then stored.
	protected static synchronized Drawable getDefaultDrawable(int id) {
		Drawable drawable = cache.get(id);
		if (drawable == null) {
			drawable = WelroTorApp.getWelroTorApp().getResources().getDrawable(id);
			if (drawable != null) {
				cache.put(id, drawable);
			}
		}
		return drawable;
	}

	// Null and any unlisted type give null. An Integer is treated as a resource id.
	protected Uri getUri(Object obj, int level) {
		Uri uri = null;
		if (obj == null) {
			uri = null;
		} else if (obj instanceof Uri) {
			uri = (Uri) obj;
		} else if (obj instanceof String) {
			uri = FrescoUtil.getImageUrl((String) obj, level);
		} else if (obj instanceof File) {
			uri = Uri.fromFile((File) obj);
		} else if (obj instanceof Integer) {
			int id = (int) obj;
			uri = getResourceUri(id);
		}
		return uri;
	}

	private Uri getResourceUri(int res) {
		Resources resources = getContext().getResources();
		String resPkg = resources.getResourcePackageName(res);
		String type = resources.getResourceTypeName(res);
		String name = resources.getResourceEntryName(res);
		String appPkg = getContext().getPackageName();
		Uri.Builder uriBuilder = new Uri.Builder();
		uriBuilder.scheme(ContentResolver.SCHEME_ANDROID_RESOURCE);
		uriBuilder.encodedAuthority(appPkg);
		uriBuilder.appendEncodedPath(type);
		if (!appPkg.equals(resPkg)) {
			uriBuilder.appendEncodedPath(resPkg + ":" + name);
		} else {
			uriBuilder.appendEncodedPath(name);
		}
		return uriBuilder.build();
	}

	protected int getDefaultImgId() {
		return R.drawable.pub_img_default;
	}

	public float getRatio() {
		return ratio;
	}

	/**
	 * Set layout param by ratio<br/>
	 * For example: ratio = 0.5 , view's width = 100 , view's height = 50;
	 *
	 * @param ratio
	 *            set -1.0f if not need
	 */
	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With ratio 0.75 and width 400, the height is 300 and both specs become EXACTLY. The
		// product is truncated, so width 401 gives 300.75, which becomes 300.
		if (ratio > 0) {
			// The size is taken whatever the spec mode is, so an UNSPECIFIED width of 0 gives a
			// height of 0.
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = (int) (width * ratio);
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(width,
					MeasureSpec.EXACTLY);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
