/*
 * Input for a request to send a verification code: the account name, plus a flag kept as 1 or 0
 * that says whether the request is part of registration.
 */
package com.welrotor.pub.model.bean.login;

import com.evsavo.util.db.BaseBean;

/**
 * 发送验证码输入参数
 */
public class RandomPwdInfoIn extends BaseBean<Void> {

	private static final long serialVersionUID = 1L;

	private String userName; // 人员帐号
	private Integer isRegister; // 0-非注册，1-注册

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * True only when the stored value is 1; isRegister must be set first, because the comparison
	 * unboxes the Integer.
	 */
	public boolean isRegister() {
		return isRegister == 1;
	}

	public void setRegister(Integer isRegister) {
		this.isRegister = isRegister;
	}

	/**
	 * isRegister:是否注册。 true-是，false-否
	 * 
	 * @param isRegister
	 */
	public void setRegister(boolean isRegister) {
		this.isRegister = isRegister ? 1 : 0;
	}

	public RandomPwdInfoIn() {
		super();
	}

	/**
	 * Leaves isRegister null, so call a setter before isRegister is read.
	 */
	public RandomPwdInfoIn(String userName) {
		this.userName = userName;
	}
}
