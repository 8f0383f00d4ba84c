package me.welrotor.movie.view.show;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.evsavo.view.pulltorefresh.PullToRefreshAdapterViewBase;
import com.evsavo.view.image.BitmapUtil;
import com.welrotor.pub.model.bean.file.ResourceInfo;
import com.welrotor.pub.model.bean.pub.ResultInfo;
import com.welrotor.pub.model.bean.vshow.VShowInfo;

import java.io.File;

import me.welrotor.movie.App;
import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.model.bean.Resource;
import me.welrotor.movie.util.FileManager;
import me.welrotor.movie.view.show.detail.ShowDetailActivity;
import me.welrotor.movie.view.show.list.VShowList;

/** Test helper for the VShow screens: the app from its start, shows of other users, pulls on lists. */
final class Shows {
	private Shows() {
	}

	/** The app from its start with a new account's stored login: MainActivity on top. */
	static App main(String mobile, String nickName) {
		App.newProcess();
		return App.main(mobile, nickName);
	}

	/** Publishes a show from another device; its id. The stand-in dates it now. */
	static Long publish(String device, String title) {
		return publish(device, title, "[]", null);
	}

	/** Publishes a show of pictures ([{id, desc}]) with a cover from another device; its id. */
	static Long publish(String device, String title, String pic, String cover) {
		VShowInfo show = new VShowInfo();
		show.setTitle(title);
		show.setPic(pic);
		show.setCoverPic(cover);
		VShowInfo out = Backend.send(device, 2001, show).getRespMesssage();
		return out.getPk_id();
	}

	/** Uploads a small picture from another device, as the app does (3902); its key. */
	static String upload(String device, String caption) {
		File file = FileManager.createImgTempFile();
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		BitmapUtil.saveBitmap(bitmap, file);
		ResourceInfo info = Resource.createInfo(file, 1);
		info.setAttchDesc(caption);
		ResultInfo out = Backend.send(device, 3902, info).getRespMesssage();
		return out.getKeyId();
	}

	/** Taps the VShow tab, then the cover of the show on top of its feed: the show's page. */
	static ShowDetailActivity openNewest(App app) {
		VShowList list = (VShowList) app.tab(2).findViewById(R.id.show_list);
		View cell = list.getAdapter().getView(0, null, list.getRefreshableView());
		cell.findViewById(R.id.show_cell_img).performClick();
		return follow(app, ShowDetailActivity.class);
	}

	/** Brings up the screen started last, which must be of the given class. */
	static <A extends Activity> A follow(App app, Class<A> cls) {
		app.settle();
		Activity a = app.follow();
		assertEquals(cls, a.getClass());
		return cls.cast(a);
	}

	/** Lays the view out on a 480 x 800 screen. */
	static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}

	/** A finger pulls the list down at its top, or up at its end; then the app's requests settle. */
	static void pull(PullToRefreshAdapterViewBase<?> view, boolean down) {
		AbsListView list = view.getRefreshableView();
		layout(view);
		// scrolled to the end that is pulled
		for (int i = 0; i < 100 && list.canScrollList(down ? -1 : 1); i++) {
			list.scrollListBy(down ? -400 : 400);
			layout(view);
		}
		float from = down ? 100 : 700, to = down ? 700 : 100;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, to, 0));
		Backend.settle();
		layout(view);
	}
}
