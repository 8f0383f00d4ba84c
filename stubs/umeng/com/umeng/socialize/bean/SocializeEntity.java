// UMeng stand-in (stubs/umeng): what a share was about; the app only receives it.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
