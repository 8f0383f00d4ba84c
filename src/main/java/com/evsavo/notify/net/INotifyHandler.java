/*
 * Callbacks that the connection thread uses for pushed messages and for changes in connection
 * state.
 */
package com.evsavo.notify.net;

import com.evsavo.notify.model.bean.NFMessage;

public interface INotifyHandler
{
	public void handleNotify(NFMessage notify);

	public void onNetStatusChange(boolean connected);
}
