/*
 * Profile bean for a user. It holds identity and login data, public profile text and images, the
 * level, the invite code and the ids of third-party accounts, all as plain fields with getters and
 * setters. getBusinessColName names userId, a String that matches BaseBean's type argument, as the
 * business key. Most values are Strings even where they look numeric, such as level and sex.
 * userType is an Integer and attentionId a Long.
 */
package com.welrotor.pub.model.bean.user;

import com.evsavo.util.DateTime;
import com.evsavo.util.db.BaseBean;

/**
 * 用户资料，业务主键为userId
 */
public class UserInfo extends BaseBean<String> {

	private static final long serialVersionUID = 1L;

	/** 用户编号 */
	private String userId;
	/** 用户名 */
	private String userName;
	/** 密码 */
	private String password;
	/** 短信验证码 */
	private String verifyCode;
	/** 手机号 */
	private String phoneNum;
	/** 昵称 */
	private String nickName;
	/** 头像 */
	private String pic;
	/** 性别 */
	private String userSex;
	/** 生日 */
	private DateTime userBirthdy;
	/** 星座 */
	private String constellation;
	/** 签名 */
	private String sign;
	/** 个人介绍 */
	private String userDesc;
	/** 职业 */
	private String userJob;
	/** 用户级别，负数为官方账号 */
	private String userLevel;
	/** 级别名称 */
	private String userLevelName;
	/** 个人主页背景图 */
	private String userBg;
	/** 邀请码 */
	private String inviteCode;
	/** 用户类型（登录方式） */
	private Integer userType;
	/** 关注记录编号 */
	private Long attentionId;
	/** 微信编号 */
	private String wx_openid;
	/** QQ编号 */
	private String qq_openid;
	/** 新浪微博编号 */
	private String sina_openid;

	/**
	 * The no-argument constructor leaves every field null.
	 */
	public UserInfo() {
	}

	@Override
	public String getBusinessColName() {
		// The returned text is the field name userId, not the user's id.
		return "userId";
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getUserSex() {
		return userSex;
	}

	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}

	public DateTime getUserBirthdy() {
		return userBirthdy;
	}

	public void setUserBirthdy(DateTime userBirthdy) {
		this.userBirthdy = userBirthdy;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getUserDesc() {
		return userDesc;
	}

	public void setUserDesc(String userDesc) {
		this.userDesc = userDesc;
	}

	public String getUserJob() {
		return userJob;
	}

	public void setUserJob(String userJob) {
		this.userJob = userJob;
	}

	public String getUserLevel() {
		return userLevel;
	}

	/**
	 * The level is stored as text, so its sign has to be read by parsing. For example,
	 * Integer.parseInt("-2") gives -2.
	 */
	public void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
	}

	public String getUserLevelName() {
		return userLevelName;
	}

	public void setUserLevelName(String userLevelName) {
		this.userLevelName = userLevelName;
	}

	public String getUserBg() {
		return userBg;
	}

	public void setUserBg(String userBg) {
		this.userBg = userBg;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public Integer getUserType() {
		return userType;
	}

	/**
	 * As a boxed Integer, a login type that was never set reads as null, not 0.
	 */
	public void setUserType(Integer userType) {
		this.userType = userType;
	}

	public Long getAttentionId() {
		return attentionId;
	}

	/**
	 * null means no attention record was set, which is different from an id of 0.
	 */
	public void setAttentionId(Long attentionId) {
		this.attentionId = attentionId;
	}

	public String getWx_openid() {
		return wx_openid;
	}

	/**
	 * Each third-party id has its own field, so one user can hold the ids of several services at
	 * once, while userType holds the single login way.
	 */
	public void setWx_openid(String wx_openid) {
		this.wx_openid = wx_openid;
	}

	public String getQq_openid() {
		return qq_openid;
	}

	public void setQq_openid(String qq_openid) {
		this.qq_openid = qq_openid;
	}

	public String getSina_openid() {
		return sina_openid;
	}

	public void setSina_openid(String sina_openid) {
		this.sina_openid = sina_openid;
	}
}
