package me.welrotor.movie;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README, "Start"), no test of its own: runs WelroTorApp and the launcher
 * StartPageActivity under Robolectric with the backend stand-in, and prints the screen on top and
 * its visible texts. Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		System.out.println(shown(App.start().top()));
	}

	/** "on top: <screen> <visible texts>" for an activity. */
	public static String shown(Activity activity) {
		List<String> texts = new ArrayList<String>();
		texts(activity.getWindow().getDecorView(), texts);
		return "on top: " + activity.getClass().getSimpleName() + " " + texts;
	}

	private static void texts(View view, List<String> texts) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
