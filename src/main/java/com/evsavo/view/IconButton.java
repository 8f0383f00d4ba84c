/*
 * A clickable LinearLayout that creates an image view and a text view, fills them from the icon
 * and text attributes of the IconButton styleable, and exposes them through getters that find them
 * by fixed ids. The same attrs and style are passed to both children, so attributes set on the
 * button also reach them.
 */
package com.evsavo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsavo.lib.R;

@SuppressLint("Recycle")
public class IconButton extends LinearLayout {

	public IconButton(Context context) {
		this(context,null);
	}
	public IconButton(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	public IconButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs, defStyle);
	}

	private void initView(Context context, AttributeSet attrs, int defStyle) {
		setClickable(true);
		
		TextView textView = new TextView(context,attrs,defStyle);
		ImageView imgView = new ImageView(context,attrs,defStyle);
		
		textView.setId(R.id.pub_iconbutton_text);
		imgView.setId(R.id.pub_iconbutton_image);
		
		// Children are only added when attrs is given, so a button built from code alone has none
		// and both getters return null.
		if (null != attrs) {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.IconButton);
			Drawable icon = typedArray.getDrawable(R.styleable.IconButton_icon);
			imgView.setImageDrawable(icon);
			
			String text = typedArray.getString(R.styleable.IconButton_text);
			textView.setText(text);
			
			addView(imgView);
			addView(textView);
		}
	}
	public TextView getTextView(){
		return (TextView) findViewById(R.id.pub_iconbutton_text);
	}
	public ImageView getImageView(){
		return (ImageView) findViewById(R.id.pub_iconbutton_image);
	}
}
