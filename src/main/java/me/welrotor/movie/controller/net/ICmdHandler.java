/*
 * Receives only the dispatched pairs whose response bip code is among its declared IDs.
 */
package me.welrotor.movie.controller.net;

import com.welrotor.http.constant.EdIFCode;

public interface ICmdHandler extends EdIFCode {

	 Integer[] getDealCmdID();
	 void onCmd(ReqGroup req);
}
