/*
 * Holds one like record: the user, the time, the liked object's id and its type code. It uses the
 * same object-type codes as the comment record and the same capitalised "Pk_id" key column.
 */
package com.welrotor.pub.model.bean.evaluate;

import com.evsavo.util.DateTime;
import com.evsavo.util.db.BaseBean;

public class LikeInfo extends BaseBean<Long>{
	
	private static final long serialVersionUID = -962033304541942278L;
	
	/**主键编号*/
	private Long Pk_id;
	
	/**用户编号*/
	private Long userId;
	
	/**记录日期*/
	private DateTime recordDate;
	
	/**点赞对象编号*/
	private Long objId;
	
	/**点赞对象类型: 0即时图片／1话题／2攻略／3 评论; 10 活动 */
	private Integer objType;

	/**
	 * The returned name must match the capitalised field Pk_id exactly.
	 */
	@Override
	public String getBusinessColName() {
		return "Pk_id";
	}
	public Long getPk_id() {
		return Pk_id;
	}
	/**
	 * The bare assignment works because the parameter name differs from the field only in case.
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
	public Integer getObjType() {
		return objType;
	}
	public void setObjType(Integer objType) {
		this.objType = objType;
	}
	
	
	

}
