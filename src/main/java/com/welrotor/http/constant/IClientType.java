/*
 * Gives each client platform an int code and a matching string name.
 */
package com.welrotor.http.constant;

/**
 * 客户端类型
 * 
 */
public interface IClientType {
	int CLIENT_ANDROID = 1;
	int CLIENT_IOS = 2;
	int CLIENT_WEB = 3;

	String CLIENT_ANDROID_STRING = "android";
	String CLIENT_IOS_STRING = "iphone";
	String CLIENT_WEB_STRING = "web";

}
