/*
 * A progress dialog fragment showing a tip message, falling back to a string resource when no tip
 * was given.
 */
package com.evsavo.view.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.evsavo.lib.R;

public class Progress extends ModelDialogFragment 
	implements DialogInterface.OnKeyListener {

    private String progressTip = null;

    public Progress() {
    }

    public Progress(String tip) {
	progressTip = tip;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
	ProgressDialog d = new ProgressDialog(getActivity(), R.style.DialogTheme);
	// Touches outside do not cancel it; onKey returns false for every key, so key events keep
	// their default handling.
	d.setCanceledOnTouchOutside(false);
	d.setOnKeyListener(this);
	if(null == progressTip){
	    // Resolved here because a fragment can read resources only once attached.
	    progressTip = getResources().getString(R.string.pub_progress_tip);
	}
	d.setMessage(progressTip);
	return d;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	return false;
    }
}
