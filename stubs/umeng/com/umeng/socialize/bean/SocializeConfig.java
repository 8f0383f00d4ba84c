// UMeng stand-in (stubs/umeng): the service's sign-in handlers. The stand-in's sign-in starts no
// activity, so no activity result is ever its own: it keeps no handler and finds none.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	public void setSsoHandler(UMSsoHandler handler) {
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
