/*
 * Narrows RunTask so that subclasses override only the no-argument doInBackgroundFunc. The final
 * doInBackground ignores the execute parameters and returns that method's result.
 */
package com.evsavo.util;

import com.evsavo.util.thread.RunTask;

/**
 * 后台执行doInBackgroundFunc，结果交给UI线程的onPostExecute；可以在任何线程中execute()
 */
public abstract class EdAsyncTask<Params, Progress, Result> extends RunTask<Params, Progress, Result> {

	@Override
	protected final Result doInBackground(Params... params) {
		return doInBackgroundFunc();
	}

	/**
	 * 后台处理，默认没有结果
	 */
	protected Result doInBackgroundFunc() {
		return null;
	}
}
