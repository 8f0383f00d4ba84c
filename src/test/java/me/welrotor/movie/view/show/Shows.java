package me.welrotor.movie.view.show;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.evsavo.util.DateTime;
import com.evsavo.util.Password;
import com.evsavo.view.pulltorefresh.PullToRefreshAdapterViewBase;
import com.welrotor.pub.model.bean.vshow.VShowInfo;

import me.welrotor.movie.Backend;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.view.util.ELoginType;

/** Test helper for the VShow screens: a logged-in app, shows of other users, pulls on lists. */
final class Shows {
	private Shows() {
	}

	/** A new account, logged in on this device; its id. */
	static Long logIn(String mobile, String nickName) {
		Backend.account("setup", mobile, nickName);
		LoginService.getInstance().doLogin(mobile, Password.md5(mobile + "pw"), ELoginType.MOBILE);
		Backend.settle();
		return LoginService.getInstance().getCurrentLongUserId();
	}

	/** Publishes a show from another device, submitted at the given time; its id. */
	static Long publish(String device, String title, long time) {
		VShowInfo show = new VShowInfo();
		show.setTitle(title);
		show.setPic("[]");
		show.setSubmit_date(new DateTime(time));
		VShowInfo out = Backend.send(device, 2001, show).getRespMesssage();
		return out.getPk_id();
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
