// UMeng stand-in (stubs/umeng): the WeChat handler, for chats or, set to circle, for Moments; the
// stand-in needs no app id or secret, and shares the same way to both.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void setToCircle(boolean toCircle) {
	}
}
