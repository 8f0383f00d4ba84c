/*
 * Declares integer codes for the ways a login can be verified, as constants shared through an
 * interface.
 */
package com.welrotor.http.constant;

public interface IVerifyType {
	
	/**
	 * WEB版登陆认证
	 */
	public static final int VERI_WELROTOR_WEB   = 0;
	
	/**
	 * SMS短信登陆认证
	 */
	public static final int VERI_WELROTOR_SMS   = 0;
	
	/**
	 * APP密码登陆认证
	 */
	public static final int VERI_WELROTOR_PWD   = 0;
	

}
