// UMeng stand-in (stubs/umeng): the platforms to sign in with or share to; each one's profile in the
// setting is under its name in lower case.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, SINA
}
