/*
 * Red rounded TextView used for counts. makeBadge looks for the badge in a parent by a fixed id
 * and creates and adds one only when none is found, so repeated calls reuse the same view.
 */
package com.evsavo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsavo.lib.R;

/**
 * Unread-count mark on a list row.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
		// 4 dp in pixels, for example 8 px at density 2. The padding and the corner radius of 3 ×
		// pd scale with it.
		int pd = (int) (4 * getResources().getDisplayMetrics().density);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		bg.setCornerRadius(pd * 3);
		setBackgroundDrawable(bg);
		setPadding(pd, 0, pd, 0);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		// makeBadge finds an existing badge through this id. findViewById also searches the
		// parent's children, so any view there with this id would be taken and cast to TextView.
		setId(R.id.pub_badge);
	}

	/**
	 * Shows text in parent's badge, adding the badge on first use; an empty text hides it.
	 */
	public static void makeBadge(ViewGroup parent, String text) {
		TextView badge = (TextView) parent.findViewById(R.id.pub_badge);
		if (badge == null) {
			badge = new BadgeView(parent.getContext());
			parent.addView(badge, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		badge.setText(text);
		badge.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
	}
}
