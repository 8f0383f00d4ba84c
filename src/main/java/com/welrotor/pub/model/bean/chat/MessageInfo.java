/*
 * Holds one chat or notification message row: sender and receiver ids, title, body and notify
 * text, a type code, up to three linked ids, a remind-user string, a creation time and five
 * general text columns. It reports "pk_id" as its key column to the BaseBean persistence base
 * class. Every member apart from that override is a plain getter or setter with no checks or
 * conversions, so any meaning the values carry comes from the code that fills and reads them.
 */
package com.welrotor.pub.model.bean.chat;

import com.evsavo.util.DateTime;
import com.evsavo.util.db.BaseBean;

/**
 * Field names use underscores, and the key name returned below is spelled exactly like the pk_id
 * field.
 */
public class MessageInfo extends BaseBean<Long>{
	
	private static final long serialVersionUID = -9057149931300088713L;
	
	/**主键编号*/
	private Long pk_id;
	
	/**发送人*/
	private Long send_user;
	
	/**发送组*/
	private Long recv_user;
	
	/**消息标题*/
	private String msg_title;
	
	/**消息内容*/
	private String msg_info;
	
	/**消息通知*/
	private String msg_notify;
	
	/**发送对象详情编号：如消息类型为约活动,关联活动id*/
	private Long data_key1;
	
	/**预留字段*/
	private Long data_key2;
	
	/**预留字段*/
	private Long data_key3;
	
	/**消息类型*/
	private Integer msg_type;
	
	/**提醒用户，格式 UA/1;UA/2;UB/3;UU/1*/
	private String remind_user;
	
	/**创建时间*/
	private DateTime create_date;
	
	/**
	 * The five column_ fields are general-purpose text slots that no method here reads or
	 * interprets.
	 */
	private String column_1;
	
	private String column_2;
	
	private String column_3;
	
	private String column_4;
	
	private String column_5;

	/**
	 * Must stay in step with the pk_id field's spelling, because the same literal names the key
	 * column.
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

	public Long getSend_user() {
		return send_user;
	}

	public void setSend_user(Long send_user) {
		this.send_user = send_user;
	}

	public Long getRecv_user() {
		return recv_user;
	}

	public void setRecv_user(Long recv_user) {
		this.recv_user = recv_user;
	}

	public String getMsg_title() {
		return msg_title;
	}

	public void setMsg_title(String msg_title) {
		this.msg_title = msg_title;
	}

	public String getMsg_info() {
		return msg_info;
	}

	public void setMsg_info(String msg_info) {
		this.msg_info = msg_info;
	}

	public String getMsg_notify() {
		return msg_notify;
	}

	public void setMsg_notify(String msg_notify) {
		this.msg_notify = msg_notify;
	}

	/**
	 * The meaning of data_key1 depends on msg_type, since the same slot holds whichever related
	 * record the message type links to.
	 */
	public Long getData_key1() {
		return data_key1;
	}

	public void setData_key1(Long data_key1) {
		this.data_key1 = data_key1;
	}

	public Long getData_key2() {
		return data_key2;
	}

	public void setData_key2(Long data_key2) {
		this.data_key2 = data_key2;
	}

	public Long getData_key3() {
		return data_key3;
	}

	public void setData_key3(Long data_key3) {
		this.data_key3 = data_key3;
	}

	public Integer getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(Integer msg_type) {
		this.msg_type = msg_type;
	}

	public String getRemind_user() {
		return remind_user;
	}

	/**
	 * Stores the string as given without splitting it; in the documented format, entries are
	 * separated by semicolons and each entry is a prefix and a number joined by a slash, so
	 * readers must parse it themselves.
	 */
	public void setRemind_user(String remind_user) {
		this.remind_user = remind_user;
	}

	public String getColumn_1() {
		return column_1;
	}

	public void setColumn_1(String column_1) {
		this.column_1 = column_1;
	}

	public String getColumn_2() {
		return column_2;
	}

	public void setColumn_2(String column_2) {
		this.column_2 = column_2;
	}

	public String getColumn_3() {
		return column_3;
	}

	public void setColumn_3(String column_3) {
		this.column_3 = column_3;
	}

	public String getColumn_4() {
		return column_4;
	}

	public void setColumn_4(String column_4) {
		this.column_4 = column_4;
	}

	public String getColumn_5() {
		return column_5;
	}

	public void setColumn_5(String column_5) {
		this.column_5 = column_5;
	}

	public DateTime getCreate_date() {
		return create_date;
	}

	public void setCreate_date(DateTime create_date) {
		this.create_date = create_date;
	}
	

}
