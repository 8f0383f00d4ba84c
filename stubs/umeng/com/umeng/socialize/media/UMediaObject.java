// UMeng stand-in (stubs/umeng): something to share.
package com.umeng.socialize.media;

public abstract class UMediaObject {
}
