/*
 * A confirm dialog fragment built from the inherited title, content and listener, with confirm and
 * cancel buttons.
 */
package com.evsavo.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.evsavo.lib.R;

public class Confirm extends Alert {
    public Confirm() {
    }

    public Confirm(String content) {
	this(null, content);
    }

    public Confirm(String title, String content) {
	super(title, content);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
	AlertDialog.Builder b = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);
	b.setTitle(title);
	b.setMessage(content);
	// Both buttons report to the same listener, which tells them apart by the button argument it
	// receives.
	b.setPositiveButton(R.string.pub_dialog_confirm, listener);
	b.setNegativeButton(R.string.pub_dialog_cancel, listener);
	return b.create();
    }
}
