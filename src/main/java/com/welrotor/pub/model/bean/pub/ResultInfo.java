/*
 * Generic result bean holding two text values: an id for whatever was produced and a message body,
 * such as a JSON string, stored raw and not parsed here.
 */
package com.welrotor.pub.model.bean.pub;

import com.evsavo.util.db.BaseBean;

/**
 * 处理结果
 */
public class ResultInfo extends BaseBean<Void> {

	private static final long serialVersionUID = 1L;

	/** 结果编号，如上传文件的编号 */
	private String keyId;
	/** 结果内容，如系统参数JSON */
	private String resultMessage;

	public ResultInfo() {
	}

	public String getKeyId() {
		return keyId;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}
}
