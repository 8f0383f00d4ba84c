// UMeng stand-in (stubs/umeng): a failed sign-in; the stand-in's sign-in does not fail.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
	private static final long serialVersionUID = 1L;
}
