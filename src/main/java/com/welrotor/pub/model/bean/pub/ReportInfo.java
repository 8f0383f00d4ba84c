/*
 * Bean for a report filed against an object: which object it is and of what kind, the report
 * category and the user's explanation. It only holds values and checks none of them, and unset
 * fields stay null.
 */
package com.welrotor.pub.model.bean.pub;

import com.evsavo.util.db.BaseBean;

/**
 * 举报内容
 */
public class ReportInfo extends BaseBean<Void> {

	private static final long serialVersionUID = 1L;

	/** 举报对象编号 */
	private Long objId;
	/** 举报对象类型 */
	private Integer objType;
	/** 举报类型 */
	private String reportType;
	/** 举报说明 */
	private String reportContent;

	public ReportInfo() {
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

	public String getReportType() {
		return reportType;
	}

	/**
	 * The report type is kept as text, unlike the numeric objType.
	 */
	public void setReportType(String reportType) {
		this.reportType = reportType;
	}

	public String getReportContent() {
		return reportContent;
	}

	public void setReportContent(String reportContent) {
		this.reportContent = reportContent;
	}
}
