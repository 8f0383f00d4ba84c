/*
 * Dialog that lets the user choose a sex and a set of constellations for the hot-show list. It
 * edits the caller's VShowFilter in place and reports back only when the confirm button was
 * pressed. setVShowFilter must run before the dialog is shown, because it seeds the widgets and
 * wires the confirm button. onClick reads the widgets back, sets searchOk and dismisses the
 * dialog, and onDismiss then calls the listener.
 */
package me.welrotor.movie.view.show.hot.all;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welrotor.http.constant.ESexType;
import com.evsavo.view.dialog.CustomDialog;

import java.util.ArrayList;

import me.welrotor.movie.R;
import me.welrotor.movie.app.WelroTorApp;

@SuppressLint("InflateParams")
public class FilterDialog extends CustomDialog implements CompoundButton.OnCheckedChangeListener,
		RadioGroup.OnCheckedChangeListener, View.OnClickListener, DialogInterface.OnDismissListener {

	/**
	 * Callback that receives the same filter object given to setVShowFilter, after its sex and
	 * star fields have been rewritten from the widgets.
	 */
	interface OnFilterResult {
		void onFilterResult(VShowFilter filter);
	}

	VShowFilter filter;
	OnFilterResult listener;
	/**
	 * Reset by setVShowFilter and set only by onClick, so onDismiss can tell a confirm from any
	 * other way of closing.
	 */
	boolean searchOk = false;

	public FilterDialog() {
		Context context = WelroTorApp.getWelroTorApp();
		LayoutInflater inflater = LayoutInflater.from(context);
		// The layout is inflated from the application context with no parent view, and the result
		// is kept in the inherited content field.
		content = inflater.inflate(R.layout.show_hot_search_dlg, null);
	}

	public void setVShowFilter(VShowFilter filter) {
		this.searchOk = false;
		this.filter = filter;

		// 初始化用户类型
		RadioGroup rgc = (RadioGroup) content.findViewById(R.id.show_hot_search_dlg_sex_group);
		int checkID = 0;
		if (filter != null && filter.getSex() != null) {
			if (ESexType.NULL.getCode().equals(filter.getSex().getCode())) {
				checkID = R.id.show_hot_search_dlg_sex_all;
			}
			else if (ESexType.BOY.getCode().equals(filter.getSex().getCode())) {
				checkID = R.id.show_hot_search_dlg_sex_boy;
			}
			else if (ESexType.GIRL.getCode().equals(filter.getSex().getCode())) {
				checkID = R.id.show_hot_search_dlg_sex_girl;
			}

			RadioButton cb = (RadioButton) rgc.findViewById(checkID);
			cb.setChecked(true);
		}

		// 初始化星座
		GridLayout gl = (GridLayout) content.findViewById(R.id.show_hot_search_dlg_con_group);
		// Holds one flag per check box, indexed by the tag set below.
		this.startSelectAry = new boolean[gl.getChildCount()];
		for (int i = 0; i < gl.getChildCount(); i++) {
			CheckBox cb = (CheckBox) gl.getChildAt(i);
			cb.setTag(i);
			// A box starts checked only when its visible label equals a stored star string
			// exactly.
			if (filter != null && filter.getStar() != null && filter.getStar().size() > 0) {
				String s = cb.getText().toString();
				if (filter.getStar().contains(s)) {
					cb.setChecked(true);
				}
			}
		}

		Button ok = (Button) content.findViewById(R.id.show_hot_search_dlg_ok);
		ok.setOnClickListener(this);
	}

	private boolean[] startSelectAry;

	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		// The tag is the child index assigned in setVShowFilter, so that call must have run first.
		Integer index = (Integer) view.getTag();
		startSelectAry[index] = isChecked;

		ArrayList<String> list = new ArrayList<String>();
		// The list is rebuilt by mapping each set flag to the same position in the constellation
		// array: flags at 0 and 3 give entries 0 and 3. This relies on the array order matching
		// the grid's child order.
		String[] ary = getResources().getStringArray(R.array.pub_constellation_ary);
		for (int i = 0; i < startSelectAry.length; i++) {
			if (startSelectAry[i]) {
				list.add(ary[i]);
			}
		}
		filter.setStar(list);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids that match no case fall back to ESexType.NULL, the same value as the "all" button.
		ESexType st = ESexType.NULL;
		switch (checkedId) {
		case R.id.show_hot_search_dlg_sex_all:
			st = ESexType.NULL;
			break;
		case R.id.show_hot_search_dlg_sex_boy:
			st = ESexType.BOY;
			break;
		case R.id.show_hot_search_dlg_sex_girl:
			st = ESexType.GIRL;
			break;
		default:
			break;
		}
		filter.setSex(st);
	}

	@Override
	public void onClick(View view) {
		RadioGroup rgc = (RadioGroup) content.findViewById(R.id.show_hot_search_dlg_sex_group);
		int id = rgc.getCheckedRadioButtonId();
		ESexType st = ESexType.NULL;
		switch (id) {
		case R.id.show_hot_search_dlg_sex_all:
			st = ESexType.NULL;
			break;
		case R.id.show_hot_search_dlg_sex_boy:
			st = ESexType.BOY;
			break;
		case R.id.show_hot_search_dlg_sex_girl:
			st = ESexType.GIRL;
			break;
		default:
			break;
		}
		filter.setSex(st);

		// Here the star values come from the box labels rather than from the string array.
		GridLayout gl = (GridLayout) content.findViewById(R.id.show_hot_search_dlg_con_group);
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < gl.getChildCount(); i++) {
			CheckBox cb = (CheckBox) gl.getChildAt(i);
			if (cb.isChecked()) {
				list.add(cb.getText().toString());
			}
		}
		filter.setStar(list);

		this.searchOk = true;
		this.dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (listener != null && searchOk) {
			listener.onFilterResult(filter);
		}
	}

}
