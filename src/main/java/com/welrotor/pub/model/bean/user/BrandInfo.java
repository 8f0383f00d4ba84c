/*
 * Bean for a brand with its name and logo. getBusinessColName names pk_id, a Long that matches
 * BaseBean's type argument, as the business key of the record.
 */
package com.welrotor.pub.model.bean.user;

import com.evsavo.util.db.BaseBean;

/**
 * 品牌
 */
public class BrandInfo extends BaseBean<Long> {

	private static final long serialVersionUID = 1L;

	/** 主键ID */
	private Long pk_id;
	/** 品牌名称 */
	private String name;
	/** 品牌图标 */
	private String logo;

	public BrandInfo() {
	}

	@Override
	public String getBusinessColName() {
		// The returned text is the field name, not its value.
		return "pk_id";
	}

	public Long getPk_id() {
		return pk_id;
	}

	public void setPk_id(Long pk_id) {
		this.pk_id = pk_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
