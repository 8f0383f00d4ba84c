/*
 * Builds a dialog with a grid holding one checkbox per party label from PartyService, plus an OK
 * button. Checking a box unchecks all the others, so at most one stays checked. OK passes the
 * checked label, or null when none is checked, to the listener and then dismisses.
 */
package me.welrotor.movie.view.party.list;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridLayout;

import com.evsavo.view.dialog.CustomDialog;

import java.util.Set;

import me.welrotor.movie.R;
import me.welrotor.movie.app.WelroTorApp;
import me.welrotor.movie.controller.PartyService;

@SuppressLint("InflateParams")
public class PartyFilterDialog extends CustomDialog implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	
	private OnFilterResult listener;

	public PartyFilterDialog() {
		super();
		this.addAdapter();
	}
	
	private void addAdapter(){
		LayoutInflater lf = LayoutInflater.from(WelroTorApp.getWelroTorApp());
		// Inflated with no parent from the application context, and assigned to the inherited
		// content field that the handlers below search.
		content = lf.inflate(R.layout.party_list_filter_dlg, null);
		
		GridLayout group = (GridLayout) content.findViewById(R.id.party_list_filter_dlg_group);
		
		Set<String> labels = PartyService.getInstance().getPartyLabel();
		// One checkbox is added per label, in the order the returned set iterates.
		for(String name: labels){
			group.addView(this.getBtn(name));
		}
		
		Button ok = (Button) content.findViewById(R.id.party_list_filter_dlg_ok);
		ok.setOnClickListener(this);
		
	}
	
	private View getBtn(String name){
		LayoutInflater lf = LayoutInflater.from(WelroTorApp.getWelroTorApp());
		CheckBox cb = (CheckBox) lf.inflate(R.layout.party_list_filter_dlg_btn, null);
		cb.setText(name);
		cb.setOnCheckedChangeListener(this);
		return cb;
	}

	@Override
	public void onClick(View v) {
		GridLayout group = (GridLayout) content.findViewById(R.id.party_list_filter_dlg_group);
		String where = null;
		// Scans the children in order and stops at the first checked box; the exclusive checking
		// makes it the only one.
		for (int i=0;i<group.getChildCount();i++){
			CheckBox ch = (CheckBox) group.getChildAt(i);
			if (ch.isChecked()){
				where = ch.getText().toString();
				break;
			}
		}
		// A listener must be set before OK is pressed.
		listener.onFilterResult(where);
		dismiss();
	}

	public OnFilterResult getListener() {
		return listener;
	}

	public void setListener(OnFilterResult listener) {
		this.listener = listener;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a check triggers the sweep. The setChecked(false) calls re-enter this method with
		// isChecked false and do nothing.
		if (isChecked){
			GridLayout group = (GridLayout) content.findViewById(R.id.party_list_filter_dlg_group);
			for (int i=0;i<group.getChildCount();i++){
				CheckBox ch = (CheckBox) group.getChildAt(i);
				if(ch != buttonView) ch.setChecked(false);
			}
		}
	}
	
	interface OnFilterResult{
		public void onFilterResult(String result);
	}
}
