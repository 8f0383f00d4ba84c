/*
 * LinearLayout that inflates the show_hot_search_dlg layout, the same one FilterDialog uses, as
 * its own children.
 */
package me.welrotor.movie.view.show.hot.all;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import me.welrotor.movie.R;

public class SearchDlg extends LinearLayout {

	public SearchDlg(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.show_hot_search_dlg, this);
		initView();
	}

	private void initView() {

	}
}
