/*
 * Holds one game message row: sender, receiver, the game's id, a text type label, content, data
 * and creation time. It does not override getBusinessColName, and its accessors copy values in and
 * out without checks.
 */
package com.welrotor.pub.model.bean.game;

import com.evsavo.util.DateTime;
import com.evsavo.util.db.BaseBean;

public class GameMsgInfo extends BaseBean<Long>{
	
	
	private static final long serialVersionUID = 1313998817570921214L;

	/**主键编号*/
	private Long pk_id;
	
	/**发送人*/
	private Long send_user;
	
	/**发送组（广播）*/
	private Long recv_user;
	
	/**关联的游戏编号*/
	private Long game_id;
	
	/**消息类型  
	 * GAME_INTRO  --游戏规则（游戏信息）
	 * GAME_NOTIFY --游戏通知（游戏状态等）
	 * GAME_TIPS  --游戏提示(游戏建议等)
	 * GAME_DATA  --游戏数据
	 * GAME_RESULT --游戏结果
	*/
	private String msg_type;
	
	/**消息内容*/
	private String msg_content;
	
	/**消息数据*/
	private String msg_data;
	
	/**创建时间*/
	private DateTime create_date;
	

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


	public Long getGame_id() {
		return game_id;
	}

	public void setGame_id(Long game_id) {
		this.game_id = game_id;
	}

	public String getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}

	public String getMsg_content() {
		return msg_content;
	}

	public void setMsg_content(String msg_content) {
		this.msg_content = msg_content;
	}

	/**
	 * msg_data is kept apart from msg_content so that messages of type GAME_DATA or GAME_RESULT
	 * can carry a machine-readable payload next to the readable text.
	 */
	public String getMsg_data() {
		return msg_data;
	}

	public void setMsg_data(String msg_data) {
		this.msg_data = msg_data;
	}



	public DateTime getCreate_date() {
		return create_date;
	}

	public void setCreate_date(DateTime create_date) {
		this.create_date = create_date;
	}
	
}
