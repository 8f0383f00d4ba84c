/*
 * Request bean for binding a phone number or a third-party account to the user: the bind type, the
 * number or id, an SMS code and a password. It only holds values, and unset fields are null.
 */
package com.welrotor.pub.model.bean.user;

import com.evsavo.util.db.BaseBean;

/**
 * 绑定手机号或第三方账号
 */
public class UserBindInfo extends BaseBean<Void> {

	private static final long serialVersionUID = 1L;

	/** 绑定类型（登录方式） */
	private Integer bindType;
	/** 手机号或第三方编号 */
	private String bindId;
	/** 短信验证码 */
	private String verifyCode;
	/** 密码 */
	private String password;

	public UserBindInfo() {
	}

	public Integer getBindType() {
		return bindType;
	}

	public void setBindType(Integer bindType) {
		this.bindType = bindType;
	}

	public String getBindId() {
		return bindId;
	}

	public void setBindId(String bindId) {
		this.bindId = bindId;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
