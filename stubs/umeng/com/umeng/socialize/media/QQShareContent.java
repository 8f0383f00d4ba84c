// UMeng stand-in (stubs/umeng): a share to QQ.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
