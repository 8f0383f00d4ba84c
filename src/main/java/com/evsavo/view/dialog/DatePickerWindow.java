/*
 * Shows a platform date picker in a dialog fragment, starting at initDate (a new DateTime by
 * default) and passing the chosen date to the listener.
 */
package com.evsavo.view.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.evsavo.util.DateTime;

public class DatePickerWindow extends ModelDialogFragment {

    private DateTime initDate = new DateTime();
    private DatePickerDialog.OnDateSetListener listener;

    public DatePickerWindow(DateTime initDate
	    , DatePickerDialog.OnDateSetListener listener) {
	this.initDate = initDate;
	this.listener = listener;
    }

    public DatePickerWindow() {
	this(new DateTime(), null);
    }

    public DatePickerWindow(DatePickerDialog.OnDateSetListener listener) {
	this(new DateTime(), listener);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
	// DatePickerDialog counts months from zero, so the month from initDate is lowered by one to
	// match; with a null listener the choice is reported nowhere.
	DatePickerDialog b = new DatePickerDialog(getActivity(), listener,
		initDate.getYear(), initDate.getMonth() - 1,
		initDate.getDate());
	return b;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
