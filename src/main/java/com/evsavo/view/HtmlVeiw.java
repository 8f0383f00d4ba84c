package com.evsavo.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for HTML text; it is itself the image getter and tag handler of the parse.
 */
public abstract class HtmlVeiw extends TextView implements Html.ImageGetter, Html.TagHandler {

	public HtmlVeiw(Context context) {
		super(context);
	}

	public HtmlVeiw(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HtmlVeiw(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Reads the layout attributes. Subclass constructors call it; the constructors here do not.
	 */
	protected void initView(AttributeSet attrs) {
	}
}
