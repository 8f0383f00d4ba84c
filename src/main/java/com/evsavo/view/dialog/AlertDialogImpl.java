/*
 * An AlertDialog drawn with a custom layout that carries its own title view and runs with the
 * fullscreen window flag; the title is kept so it carries over into that layout.
 */
package com.evsavo.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.evsavo.lib.R;

public class AlertDialogImpl extends AlertDialog {

    private CharSequence mTitle;

    public AlertDialogImpl(Context context) {
	super(context);
    }
    public AlertDialogImpl(Context context, int theme) {
	super(context, theme);
    }
    public AlertDialogImpl(Context context, boolean cancelable,
	    DialogInterface.OnCancelListener cancelListener) {
	super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.pub_dialog_layout);
	// A title set before onCreate found no alertTitle view yet, so it is applied again now that
	// the layout exists.
	if (mTitle != null) {
	    setTitle(mTitle);
	}
	// The fullscreen flag hides the status bar while the dialog shows.
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    @Override
    public void setTitle(CharSequence title) {
	super.setTitle(title);
	mTitle = title;
	TextView t = (TextView) findViewById(R.id.alertTitle);
	if (t != null) {
	    t.setText(title);
	}
    }
}
