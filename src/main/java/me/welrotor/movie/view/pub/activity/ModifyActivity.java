/*
 * Base for editing screens: choosing the pub_modify menu item takes the subclass's getResult, runs
 * doCheckInput, and either shows the returned message as a toast or finishes with the result.
 * Subclasses supply getResult and may override doCheckInput or finishWithOk.
 */
package me.welrotor.movie.view.pub.activity;

import android.view.MenuItem;

import com.evsavo.util.L;

import java.io.Serializable;

import me.welrotor.movie.R;

public abstract class ModifyActivity extends BaseActivity {
	@Override
	public int getOptionsMenuId() {
		return R.menu.pub_modify;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		if (item.getItemId() == R.id.pub_modify) {
			onModifyFinish(getResult());
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	public abstract <X extends Serializable> X getResult();

	protected String doCheckInput() {
		return null;
	}

	public <X extends Serializable> void onModifyFinish(X result) {
		String check = doCheckInput();
		if (!L.isEmpty(check)) {
			showToastShort(check);
		} else {
			finishWithOk(result);
		}
	}
}
