/*
 * Request bean for a login, holding the credentials and the login options as plain fields with
 * getters and setters and no logic. The numeric options are boxed Integers, so a field that was
 * never set reads as null rather than 0. autoLogin, for example, is 0 or 1 only when the caller
 * set it.
 */
package com.welrotor.pub.model.bean.login;

import com.evsavo.util.db.BaseBean;

/**
 * 登录请求
 */
public class LoginInfoIn extends BaseBean<Void> {

	private static final long serialVersionUID = 1L;

	/** 用户名（手机号或第三方编号） */
	private String userName;
	/** 密码（md5） */
	private String userPwd;
	/** 密码类型 */
	private Integer pwdType;
	/** 是否自动登录 0:否 1:是 */
	private Integer autoLogin;
	/** 用户类型（登录方式） */
	private Integer userType;
	/** 短信验证码 */
	private String verifyCode;

	/**
	 * The no-argument constructor leaves every field null.
	 */
	public LoginInfoIn() {
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public Integer getPwdType() {
		return pwdType;
	}

	public void setPwdType(Integer pwdType) {
		this.pwdType = pwdType;
	}

	public Integer getAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(Integer autoLogin) {
		this.autoLogin = autoLogin;
	}

	public Integer getUserType() {
		return userType;
	}

	public void setUserType(Integer userType) {
		this.userType = userType;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
}
