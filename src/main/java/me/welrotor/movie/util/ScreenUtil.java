/*
 * Converts between px, dp and sp using the app's display metrics, and reports screen size and a
 * WebView zoom level based on density. The static helpers take a Context, while Px, Dp and Sp read
 * metrics from the application. Dp and Sp store a pixel value at construction, and Px's dp, sp and
 * px methods convert it back out.
 */
package me.welrotor.movie.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import com.evsavo.view.image.BitmapUtil;

import me.welrotor.movie.app.WelroTorApp;

/**
 * 屏幕大小/单位转换
 *
 */
public class ScreenUtil
{
	/**
	 * 根据屏幕大小设置WebView的缩放大小
	 */
	public static WebSettings.ZoomDensity getZoomDensity()
	{
		DisplayMetrics metrics = metrics();
		int mDensity = metrics.densityDpi;

		// Only low, medium and high density map to their own level; any other density falls to
		// MEDIUM.
		switch (mDensity)
		{
		case DisplayMetrics.DENSITY_LOW:
			return WebSettings.ZoomDensity.CLOSE;
		case DisplayMetrics.DENSITY_MEDIUM:
			return WebSettings.ZoomDensity.MEDIUM;
		case DisplayMetrics.DENSITY_HIGH:
			return WebSettings.ZoomDensity.FAR;
		}
		// 默认返回MEDIUM
		return WebSettings.ZoomDensity.MEDIUM;
	}

	/**
	 * 获取密度信息
	 * @return
	 */
	protected static DisplayMetrics metrics()
	{
		DisplayMetrics metrics = WelroTorApp.getWelroTorApp().getResources().getDisplayMetrics();
		return metrics;
	}

	/**
	 * 获取屏幕 dp 大小
	 * @return
	 */
	public static BitmapUtil.Size getScreenDp()
	{
		BitmapUtil.Size px = getScreenPx();
		// Each side rounds to the nearest dp, e.g. 1080 px at density 3 gives 360.
		return new BitmapUtil.Size(new Px(px.width).dp(), new Px(px.height).dp());
	}

	/**
	 * 获取屏幕 px 大小
	 * @return
	 */
	public static BitmapUtil.Size getScreenPx()
	{
		DisplayMetrics dm = metrics();
		return new BitmapUtil.Size(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * 获取屏幕宽度的N倍
	 * @param multiple
	 * @return
     */
	public static int getScreenWidthPx(float multiple) {
		float w = getScreenPx().width;
		// Truncates, e.g. width 1080 times 0.5 gives 540.
		return (int)(w * multiple);
	}



	/**
	 * 根据手机的分辨率从 dp(像素密度独立像素) 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {   
		final float scale = context.getResources().getDisplayMetrics().density;   
		// Adding 0.5 before the cast rounds half up for positive values: 3 dp at density 1.5 is
		// 4.5, giving 5.
		return (int) (dpValue * scale + 0.5f);   
	} 

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp(像素密度独立像素)
	 */
	public static int px2dip(Context context, float pxValue) {   
		final float scale = context.getResources().getDisplayMetrics().density;   
		return (int) (pxValue / scale + 0.5f);   
	}
	/**
	 * 将px值转换为sp值
	 */
	public static int px2sp(Context context, float pxValue) {

		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}  

	/**
	 * 将sp值转换为px值
	 */
	public static int sp2px(Context context, float spValue) {

		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/** 从 dp 转 px */
	public static class Dp extends Px
	{
		public Dp(float dp)
		{
			// Rounding is built into the stored value, so px() then truncates: Dp(3) at density
			// 1.5 stores 5.0, and px() returns 5.
			px = metrics().density * dp + 0.5f;
		}

		public static Dp get(int dp) {
			return new Dp(dp);
		}
	}

	/** sp-->px */
	public static class Sp extends Px
	{
		public Sp(float sp)
		{
			// Uses scaledDensity, so the user's font scale changes the result.
			px = metrics().scaledDensity * sp + 0.5f;
		}

		public static Sp get(int sp) {
			return new Sp(sp);
		}
	}

	/** px-->px、sp、dp数据 */
	public static class Px
	{
		protected float px;

		/**
		 * Lets Dp and Sp set px themselves.
		 */
		protected Px() {}

		public Px(float px) {
			this.px = px;
		}

		/** px-->dp */
		public int dp() {
			return (int)(px/metrics().density + 0.5f);
		}
		public int sp() {
			return (int)(px/metrics().scaledDensity + 0.5f);
		}
		public int px() {
			return (int)(px);
		}

		@Override
		public String toString() {
			return "dp="+dp()+", px="+px()+", sp="+sp();
		}
	}
}
