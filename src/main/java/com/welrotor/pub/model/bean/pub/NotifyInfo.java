/*
 * Maps one notification record: the receiver, sender, type, content, four free string keys and the
 * creation time. It extends BaseBean keyed by Long, and getBusinessColName names pk_id as the key.
 */
package com.welrotor.pub.model.bean.pub;

import com.evsavo.util.DateTime;
import com.evsavo.util.db.BaseBean;

/**
 * 消息通知表
 */
public class NotifyInfo extends BaseBean<Long> {
	private static final long serialVersionUID = 3039577065475575149L;

	/**
	 * The underscore field names are used as they stand, and getBusinessColName returns the
	 * literal "pk_id", so renaming this field means changing that string too.
	 */
	private Long pk_id;
	private Long recv_user;
	private Long send_user;
	private Integer notifyType;
	private String notify_content;
	private String key1;
	private String key2;
	private String key3;
	private String key4;
	private DateTime create_date;

	/**
	 * The returned name must match the pk_id field spelling exactly, including the underscore.
	 */
	@Override
	public String getBusinessColName() {
		return "pk_id";
	}

	public Long getPk_id() {
		return pk_id;
	}

	public void setPk_id(Long pk_id) {
		this.pk_id = pk_id;
	}

	public Long getRecv_user() {
		return recv_user;
	}

	public void setRecv_user(Long recv_user) {
		this.recv_user = recv_user;
	}

	public Long getSend_user() {
		return send_user;
	}

	public void setSend_user(Long send_user) {
		this.send_user = send_user;
	}

	public Integer getNotifyType() {
		return notifyType;
	}

	public void setNotifyType(Integer notifyType) {
		this.notifyType = notifyType;
	}

	public String getNotify_content() {
		return notify_content;
	}

	public void setNotify_content(String notify_content) {
		this.notify_content = notify_content;
	}

	public String getKey1() {
		return key1;
	}

	public void setKey1(String key1) {
		this.key1 = key1;
	}

	public String getKey2() {
		return key2;
	}

	public void setKey2(String key2) {
		this.key2 = key2;
	}

	public String getKey3() {
		return key3;
	}

	public void setKey3(String key3) {
		this.key3 = key3;
	}

	public String getKey4() {
		return key4;
	}

	public void setKey4(String key4) {
		this.key4 = key4;
	}

	public DateTime getCreate_date() {
		return create_date;
	}

	public void setCreate_date(DateTime create_date) {
		this.create_date = create_date;
	}

}
