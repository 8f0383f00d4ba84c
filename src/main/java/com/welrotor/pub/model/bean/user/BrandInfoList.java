/*
 * Carries two lists of BrandInfo entries, likeList and haveList, in a BaseBean with a Void key, so
 * it has no id of its own.
 */
package com.welrotor.pub.model.bean.user;

import com.evsavo.util.db.BaseBean;

import java.util.List;

public class BrandInfoList extends BaseBean<Void> {

	private static final long serialVersionUID = 3578438608214034338L;
	/**
	 * Both lists stay null until set, and the getters hand back the stored list itself, so callers
	 * share it.
	 */
	private List<BrandInfo> likeList;
	private List<BrandInfo> haveList;
	public List<BrandInfo> getLikeList() {
		return likeList;
	}
	public void setLikeList(List<BrandInfo> likeList) {
		this.likeList = likeList;
	}
	public List<BrandInfo> getHaveList() {
		return haveList;
	}
	public void setHaveList(List<BrandInfo> haveList) {
		this.haveList = haveList;
	}
}
