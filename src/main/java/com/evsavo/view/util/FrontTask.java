/*
 * Async task whose subclass work goes in runInFront, called from onPostExecute; any exception it
 * throws is printed and super.onPostExecute still runs.
 */
package com.evsavo.view.util;

import com.evsavo.util.EdAsyncTask;

public abstract class FrontTask extends EdAsyncTask<Void,Void,Void>{
	@Override
	protected void onPostExecute(Void result) {
		try {
			this.runInFront();
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		super.onPostExecute(result);
	}

	public abstract void runInFront();

}
