/*
 * Carries the result of a login back to the client: user identity, the login session id, client
 * update details, account level and status, a message count and the full UserInfo. It extends
 * BaseBean keyed by String and names userId as its business column. The two flags updateMust and
 * loginOtherFlg are kept as Integer, and each has a raw getter, a boolean view and two setters;
 * the boolean setters store 1 or 0, and the boolean views test for 1.
 */
package com.welrotor.pub.model.bean.login;

import com.welrotor.pub.model.bean.user.UserInfo;
import com.evsavo.util.DateTime;
import com.evsavo.util.db.BaseBean;

public class LoginInfoOut extends BaseBean<String> {
	private static final long serialVersionUID = 1L;

	public LoginInfoOut() {
	}

	/**
	 * Fills only the identity fields; every other field stays null until set.
	 */
	public LoginInfoOut(String userId, String userName, String loginUuid) {
		this.userId = userId;
		this.userName = userName;
		this.loginUuid = loginUuid;
	}

	private String userId;
	private String userName;
	private String loginUuid;
	private String version;
	private String downloadUrl;
	private String updateInfo;
	private String lastQueryDate;
	private Integer loginOtherFlg;
	private String companyId;
	private String userLevel;
	private String userLevelName;
	private DateTime disableDate;

	/**
	 * Returns the field name "userId", which matches the String key type given to BaseBean.
	 */
	@Override
	public String getBusinessColName() {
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

	public String getLoginUuid() {
		return loginUuid;
	}

	public void setLoginUuid(String loginUuid) {
		this.loginUuid = loginUuid;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(String updateInfo) {
		this.updateInfo = updateInfo;
	}

	/**
	 * Returns true only when the stored value is 1, so 0 or any other number, such as 2, reads as
	 * false; updateMust must be set first, because the comparison unboxes the Integer.
	 */
	public boolean isUpdateMust() {
		return updateMust==1?true:false;
	}

	public void setUpdateMust(Integer updateMust) {
		this.updateMust = updateMust;
	}

	/**
	 * Stores true as 1 and false as 0, so isUpdateMust and getUpdateMust agree.
	 */
	public void setUpdateMust(boolean updateMust) {
		this.updateMust = updateMust?1:0;
	}

	private Integer updateMust;

	public String getLastQueryDate() {
		return lastQueryDate;
	}

	public void setLastQueryDate(String lastQueryDate) {
		this.lastQueryDate = lastQueryDate;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
	}

	public String getUserLevelName() {
		return userLevelName;
	}

	public void setUserLevelName(String userLevelName) {
		this.userLevelName = userLevelName;
	}

	public DateTime getDisableDate() {
		return disableDate;
	}

	public void setDisableDate(DateTime disableDate) {
		this.disableDate = disableDate;
	}

	/**
	 * Same rule as isUpdateMust: only 1 is true, and loginOtherFlg must be non-null before this is
	 * called.
	 */
	public boolean isLoginOtherFlg() {
		return loginOtherFlg==1?true:false;
	}

	public Integer getUpdateMust() {
		return updateMust;
	}

	public Integer getLoginOtherFlg() {
		return loginOtherFlg;
	}

	public void setLoginOtherFlg(Integer loginOtherFlg) {
		this.loginOtherFlg = loginOtherFlg;
	}
	
	public void setLoginOtherFlg(boolean loginOtherFlg) {
		this.loginOtherFlg = loginOtherFlg?1:0;
	}

	/**
	 * The property is exposed as NewMsgCnt, but the value lives in the msgCnt field.
	 */
	public Integer getNewMsgCnt() {
		return msgCnt;
	}

	public void setNewMsgCnt(Integer newMsgCnt) {
		this.msgCnt = newMsgCnt;
	}

	private Integer msgCnt;
	
	private UserInfo userInfo;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	
}
