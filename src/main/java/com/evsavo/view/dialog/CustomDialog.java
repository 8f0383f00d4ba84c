/*
 * Wraps a caller-supplied view in a plain Dialog inside a dialog fragment.
 */
package com.evsavo.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

public class CustomDialog extends ModelDialogFragment {

    protected View content;

    public CustomDialog(){}
    public CustomDialog(View content){
	this.content = content;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
	Dialog dialog = new Dialog(getActivity());
	ViewGroup.LayoutParams lp = 
		new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, 
			ViewGroup.LayoutParams.WRAP_CONTENT);
	// Both dimensions wrap the content, so the view sets the dialog's size.
	dialog.addContentView(content, lp);
	return dialog;
    }
}
