// UMeng stand-in (stubs/umeng): a platform's sign-in handler. The stand-in signs in without an
// activity, so there is no activity result to take, and every platform is always there to add.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
	public void addToSocialSDK() {
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
