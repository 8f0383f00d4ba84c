/*
 * Holds one comment record: the commenter, the time, the commented object's id and type code, the
 * text, and the user being replied to. It reports "Pk_id", with a capital P, as its key column to
 * the BaseBean persistence base class. The accessors keep the getPk_id/setPk_id spelling anyway.
 */
package com.welrotor.pub.model.bean.evaluate;

import com.evsavo.util.DateTime;
import com.evsavo.util.db.BaseBean;

public class EvaluateInfo extends BaseBean<Long>{
	
	private static final long serialVersionUID = -8353550272336024324L;
	
	/**主键编号*/
	private Long Pk_id;
	
	/**评论人编号*/
	private Long userId;
	
	/**创建日期*/
	private DateTime recordDate;
	
	/**评论对象编号*/
	private Long objId;
	
	/**评论对象类型 : 0 即时图片／1 话题／2 攻略／3 评论; 10 活动 */
	private Integer objType;
	
	/**评论内容*/
	private String evaluateContent;

	/**回复的目标用户编号*/
	private Long replyUserId;
	
	/**
	 * The capital P has to match the field Pk_id; renaming either one without the other breaks the
	 * link.
	 */
	@Override
	public String getBusinessColName() {
		return "Pk_id";
	}
	public Long getPk_id() {
		return Pk_id;
	}
	/**
	 * The parameter differs from the field only in case, so the bare assignment still targets the
	 * field and needs no this qualifier.
	 */
	public void setPk_id(Long pk_id) {
		Pk_id = pk_id;
	}
	public Long getUserId() {
		return userId;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	public DateTime getRecordDate() {
		return recordDate;
	}
	public void setRecordDate(DateTime recordDate) {
		this.recordDate = recordDate;
	}
	public Long getObjId() {
		return objId;
	}
	public void setObjId(Long objId) {
		this.objId = objId;
	}
	/**
	 * Type code 3 lets a comment target another comment, which is how reply threads are formed
	 * alongside replyUserId.
	 */
	public Integer getObjType() {
		return objType;
	}
	public void setObjType(Integer objType) {
		this.objType = objType;
	}

	public String getEvaluateContent() {
		return evaluateContent;
	}
	public void setEvaluateContent(String evaluateContent) {
		this.evaluateContent = evaluateContent;
	}
	public Long getReplyUserId() {
		return replyUserId;
	}
	public void setReplyUserId(Long replyUserId) {
		this.replyUserId = replyUserId;
	}

	
	

}
