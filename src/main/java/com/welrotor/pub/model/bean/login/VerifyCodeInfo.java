/*
 * Input for checking a phone verification code: it pairs the phone number with the code the user
 * entered.
 */
package com.welrotor.pub.model.bean.login;

import com.evsavo.util.db.BaseBean;

/**
 * 校验手机验证码接口 入参
 */
public class VerifyCodeInfo extends BaseBean<Void> {

	private static final long serialVersionUID = 1L;

	private String strAcct; // 手机号

	private String verifyCode; // 验证码

	public VerifyCodeInfo() {
		super();
	}

	public VerifyCodeInfo(String strAcct, String verifyCode) {
		this.strAcct = strAcct;
		this.verifyCode = verifyCode;
	}

	public String getStrAcct() {
		return strAcct;
	}

	public void setStrAcct(String strAcct) {
		this.strAcct = strAcct;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

}
