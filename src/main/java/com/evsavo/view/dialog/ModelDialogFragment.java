package com.evsavo.view.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

@SuppressLint("HandlerLeak") public class ModelDialogFragment extends DialogFragment {

    private Handler mHandler;

    @Override
    public void show(FragmentManager manager, String tag) {
	show(manager, false, tag);
    }

    @Override
    @Deprecated
    public int show(FragmentTransaction transaction, String tag) {
	return super.show(transaction, tag);
    }

    public void show(FragmentManager manager) {
	show(manager, false, null);
    }
    
    public void show(FragmentManager manager, boolean model) {
	show(manager, model, null);
    }

    /**
     * With model true this call returns only after dismissal. The Handler binds to the calling
     * thread's Looper, so that thread must have one. The default tag is toString(), giving each
     * instance its own tag.
     */
    public void show(FragmentManager manager, boolean model, String tag) {
	super.show(manager, tag == null ? this.toString() : tag);
	if (model) {
	    // Block in a nested message loop until the dismiss message breaks out of it
	    try {
		mHandler = new Handler() {
		    @Override
		    public void handleMessage(Message mesg) {
			// Throwing is the only way out of the nested Looper.loop(). The catch below swallows
			// it, and show() then returns.
			throw new RuntimeException();
		    }
		};
		Looper.loop();
	    }
	    catch (RuntimeException e2) { }
	}
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
	super.onDismiss(dialog);
	// mHandler is only set by a modal show, and cleared once its dismissal is posted, so a later
	// non-modal show of the same fragment posts nothing.
	if(null != mHandler){
	    Message m = mHandler.obtainMessage();
	    mHandler.sendMessage(m);
	    mHandler = null;
	}
    }
}
