/*
 * Single-button alert dialog fragment. Title and content come from the constructor, are written to
 * the saved state, and are read back when the dialog is rebuilt after recreation. The click
 * listener is not saved, so a recreated dialog's button has none.
 */
package com.evsavo.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.evsavo.lib.R;

public class Alert extends ModelDialogFragment {

    protected String title;
    protected String content;
    protected DialogInterface.OnClickListener listener;

    /**
     * No-argument constructor used when the fragment is recreated. The texts then come from
     * savedInstanceState.
     */
    public Alert() {
    }

    public Alert(String content) {
	this(null, content);
    }

    public Alert(String title, String content) {
	this.title = title;
	this.content = content;
    }

    public void setListener(DialogInterface.OnClickListener listener) {
	this.listener = listener;
    }

    /**
     * One confirm button; the listener may be null, then the button only closes the dialog.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
	// Fields set by a constructor are gone after recreation, so the saved strings take their
	// place.
	if (savedInstanceState != null) {
	    title = savedInstanceState.getString("alert_title");
	    content = savedInstanceState.getString("alert_content");
	}
	AlertDialog.Builder b = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);
	b.setTitle(title);
	b.setMessage(content);
	b.setPositiveButton(R.string.pub_dialog_confirm, listener);
	return b.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	outState.putString("alert_title", title);
	outState.putString("alert_content", content);
    }
}
