/*
 * Holds one followed-user record: a Long key in pk_id, the followed user's id, a nickname and a
 * date. getBusinessColName reports pk_id as the key column to the BaseBean superclass.
 */
package com.welrotor.pub.model.bean.user;

import com.evsavo.util.DateTime;
import com.evsavo.util.db.BaseBean;

public class AttentionInfo extends BaseBean<Long> {

	private static final long serialVersionUID = 6601364966221657003L;
	
	/**
	 * The returned name matches this class's lowercase pk_id field, while VShowInfo returns
	 * "Pk_id" to match its capitalised field.
	 */
	@Override
	public String getBusinessColName() {
		return "pk_id";
	}

	private Long pk_id;
	private Long attention_user;
	private String nick_name;
	private DateTime attention_date;
	
	public Long getPk_id() {
		return pk_id;
	}
	public void setPk_id(Long pk_id) {
		this.pk_id = pk_id;
	}
	
	public Long getAttention_user() {
		return attention_user;
	}
	public void setAttention_user(Long attention_user) {
		this.attention_user = attention_user;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public DateTime getAttention_date() {
		return attention_date;
	}
	public void setAttention_date(DateTime attention_date) {
		this.attention_date = attention_date;
	}

	
}
