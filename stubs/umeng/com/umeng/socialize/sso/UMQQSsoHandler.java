// UMeng stand-in (stubs/umeng): the QQ sign-in handler; the stand-in needs no app id or key.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}
}
