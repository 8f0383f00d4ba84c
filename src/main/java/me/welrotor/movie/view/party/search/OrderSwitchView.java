/*
 * Two-button sort switch. Clicking the other button moves the choice to it, and clicking the same
 * button again flips its selected flag. Each click asks the hosting PartySearchActivity to search
 * again, and that search reads getOrder.
 */
package me.welrotor.movie.view.party.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import me.welrotor.movie.R;

public class OrderSwitchView extends LinearLayout implements View.OnClickListener {
	/**
	 * Set to the time button in onFinishInflate, so getOrder and onClick need inflation to have
	 * finished.
	 */
	private RadioButton checkedBtn = null;

	public OrderSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OrderSwitchView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		RadioButton time = (RadioButton)findViewById(R.id.party_search_result_order_time);
		RadioButton distance = (RadioButton)findViewById(R.id.party_search_result_order_distance);

		time.setOnClickListener(this);
		distance.setOnClickListener(this);

		checkedBtn = time;
		time.setChecked(true);
	}

	@Override
	public void onClick(View v) {
		if (checkedBtn != v) {
			checkedBtn.setChecked(false);
			checkedBtn = (RadioButton)v;
		} else {
			v.setSelected(!v.isSelected());
		}
		// The clicked button stays disabled for 1000 ms, so repeated taps cannot start
		// back-to-back searches.
		v.setEnabled(false);
		final View btn = v;

		PartySearchActivity activity = (PartySearchActivity)getContext();
		activity.doSearch();

		postDelayed(new Runnable() {
			@Override
			public void run() {
				btn.setEnabled(true);
			}
		}, 1000);
	}

	/**
	 * With time checked the code is 1 if selected, else 2; with distance checked it is 3 or 4.
	 */
	public int getOrder() {
		int order = 1;
		switch (checkedBtn.getId()) {
			case R.id.party_search_result_order_time:
				order = checkedBtn.isSelected() ? 1 : 2;
				break;
			case R.id.party_search_result_order_distance:
				order = checkedBtn.isSelected() ? 3 : 4;
				break;
		}
		return order;
	}
}
