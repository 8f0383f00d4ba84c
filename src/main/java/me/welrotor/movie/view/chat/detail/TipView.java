/*
 * Displays a chat message object by setting the result of its toString() as the view's text,
 * inheriting all other behaviour from HtmlView; the three constructors only delegate to the
 * parent.
 */
package me.welrotor.movie.view.chat.detail;

import android.content.Context;
import android.util.AttributeSet;

import me.welrotor.movie.model.message.VCMsgObj;
import me.welrotor.movie.view.pub.component.HtmlView;

public class TipView extends HtmlView {
	public TipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TipView(Context context) {
		super(context);
	}

	@Override
	public void setMsgObj(VCMsgObj obj) {
		setText(obj.toString());
	}
}
