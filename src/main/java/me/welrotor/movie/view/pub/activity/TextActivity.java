/*
 * Shows a scrollable read-only text page: start parameter 0 is the text, wrapped in a VCMsgObj and
 * rendered by an HtmlView, and optional parameter 1 is a gravity value. Embedded images are capped
 * at ScreenUtil.getScreenWidthPx(0.49f).
 */
package me.welrotor.movie.view.pub.activity;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;

import me.welrotor.movie.R;
import me.welrotor.movie.model.message.VCMsgObj;
import me.welrotor.movie.util.ScreenUtil;
import me.welrotor.movie.view.pub.component.HtmlView;

public class TextActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		String text = (String) getStartParam(0);
		Integer gravity = (Integer) getStartParam(1);

		HtmlView textView = (HtmlView) findViewById(R.id.pub_text);
		textView.setMaxImageSize(ScreenUtil.getScreenWidthPx(0.49f));
		if (gravity != null)
			textView.setGravity(gravity);

		VCMsgObj obj = new VCMsgObj(text);

		textView.setMsgObj(obj);
		textView.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	@Override
	public int getLayoutId() {
		return R.layout.pub_text;
	}
}
