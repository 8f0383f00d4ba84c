/*
 * Supplies a three-page guide to the GuideActivity base: createPage inflates one layout per
 * position and getPageCount limits it to three, while View-taking handlers go to login, open the
 * user protocol page, or toggle the go button from a radio button's selected state.
 */
package me.welrotor.movie.view.pub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.evsavo.view.activity.GuideActivity;

import me.welrotor.movie.R;
import me.welrotor.movie.app.config.IURL;
import me.welrotor.movie.view.login.LoginActivity;
import me.welrotor.movie.view.pub.activity.WebActivity;

public class GuidePageActivity extends GuideActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onGoClick(View v) {
		startActivity(LoginActivity.class);
	}

	public void openUserProtocol(View v) {
		startActivity(WebActivity.class, IURL.WEB_PROTOCOL);
	}
	public void onCheck(View v) {
		RadioButton check = (RadioButton) v;
		// The go button is enabled only while the tapped radio button is not selected.
		findViewById(R.id.app_guide_go).setEnabled(!check.isSelected());
	}
	@Override
	protected View createPage(int pagePos) {
		int id = -0;
		switch (pagePos) {
		case 0:
			id = R.layout.app_guide_1;
			break;
		case 1:
			id = R.layout.app_guide_2;
			break;
		case 2:
			id = R.layout.app_guide_3;
			break;
		}
		View page = LayoutInflater.from(this).inflate(id, null);
		return page;
	}
	@Override
	protected int getPageCount() {
		return 3;
	}
}
