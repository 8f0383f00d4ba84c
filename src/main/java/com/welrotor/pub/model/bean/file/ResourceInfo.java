/*
 * Describes one uploaded resource, keyed by the capitalised "Pk_id" column. It holds its type
 * code, name and description, attachment id, the content as a String, and the original file name
 * and type. Three fields track an upload in progress: the declared total size, the length received
 * so far and the start index of the header data. Every accessor stores or returns its value
 * unchanged, so keeping these three consistent is left to the callers.
 */
package com.welrotor.pub.model.bean.file;

import com.evsavo.util.db.BaseBean;

public class ResourceInfo extends BaseBean<Long>{
	
	private static final long serialVersionUID = 1L;
	
	/**主键ID */
	private Long Pk_id;
	
	/**资源类型*/
	private Integer attchType;
	
	/**资源名称*/
	private String attchName;
	
	/**资源描述*/
	private String attchDesc;
	
	/**附件编号*/
	private Long attchId;

	/**资源内容*/
	private String attchData;
	
	/**资源大小*/
	private Long attchTotalSize;
	
	/**当前已接收资源数据长度*/
	private Long curSize;
	
	/**头部数据开始索引*/
	private Integer startIdx;
	
	/**上传时的文件名*/
	private String oldFileName;
	
	/**
	 * 文件类型
	 */
	private String fileType;
	

	/**
	 * The capital P must match the field Pk_id, since the literal names the key column.
	 */
	@Override
	public String getBusinessColName() {
		return "Pk_id";
	}
	public Long getPk_id() {
		return Pk_id;
	}

	public void setPk_id(Long pk_id) {
		Pk_id = pk_id;
	}

	public Long getAttchId() {
		return attchId;
	}

	public void setAttchId(Long attchId) {
		this.attchId = attchId;
	}





	/**
	 * Holds an integer category code, which the IMG_ constants in IResourceType appear designed to
	 * supply, though the setter accepts any value.
	 */
	public Integer getAttchType() {
		return attchType;
	}
	public void setAttchType(Integer attchType) {
		this.attchType = attchType;
	}
	public String getAttchName() {
		return attchName;
	}
	public void setAttchName(String attchName) {
		this.attchName = attchName;
	}
	public String getAttchDesc() {
		return attchDesc;
	}
	public void setAttchDesc(String attchDesc) {
		this.attchDesc = attchDesc;
	}
	public String getAttchData() {
		return attchData;
	}
	public void setAttchData(String attchData) {
		this.attchData = attchData;
	}
	public Integer getStartIdx() {
		return startIdx;
	}
	public void setStartIdx(Integer startIdx) {
		this.startIdx = startIdx;
	}
	/**
	 * Nothing here keeps curSize at or below attchTotalSize; the code that receives the data must
	 * check this before treating an upload as complete.
	 */
	public Long getCurSize() {
		return curSize;
	}
	public void setCurSize(Long curSize) {
		this.curSize = curSize;
	}
	public Long getAttchTotalSize() {
		return attchTotalSize;
	}
	public void setAttchTotalSize(Long attchTotalSize) {
		this.attchTotalSize = attchTotalSize;
	}
	public String getOldFileName() {
		return oldFileName;
	}
	public void setOldFileName(String oldFileName) {
		this.oldFileName = oldFileName;
	}
	public String getFileType() {
		return fileType;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	
	
}
