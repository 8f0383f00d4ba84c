/*
 * Groups VShowInfo items under one top entry named by a type, id and name, with a total count and
 * a range value. The list can be filled at once through setVshowList or item by item through
 * addVshow, which creates it on first use. The generic accessors let callers pass and read lists
 * of any VShowInfo subtype without casting.
 */
package com.welrotor.pub.model.bean.vshow;

import com.evsavo.util.db.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class TopVShowInfo extends BaseBean<Long> {

	private static final long serialVersionUID = 2335663548673601981L;
	
	private String topType;
	private Long topId;
	private String topName;
	private List<VShowInfo> vshowList;
	private Integer totalCount;
	private Long range;
	
	public String getTopType() {
		return topType;
	}
	public void setTopType(String topType) {
		this.topType = topType;
	}
	public Long getTopId() {
		return topId;
	}
	public void setTopId(Long topId) {
		this.topId = topId;
	}
	public String getTopName() {
		return topName;
	}
	public void setTopName(String topName) {
		this.topName = topName;
	}
	/**
	 * The caller picks V, and the cast is unchecked, so an element of another subtype fails only
	 * when it is read as V.
	 */
	@SuppressWarnings("unchecked")
	public <V extends VShowInfo> List<V> getVshowList() {
		return (List<V>) vshowList;
	}
	@SuppressWarnings("unchecked")
	public <V extends VShowInfo> void setVshowList(List<V> vshowList) {
		this.vshowList = (List<VShowInfo>) vshowList;
	}
	/**
	 * The list is created lazily, so adding to a fresh bean works, and a later setVshowList(null)
	 * drops the items gathered so far.
	 */
	public <V extends VShowInfo> void addVshow(V vshow) {
		if(vshowList==null){
			vshowList = new ArrayList<>();
		}
		this.vshowList.add(vshow);
	}
	public Integer getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(Integer totalCount) {
		// Null is stored as 0, so after any call to this setter getTotalCount is never null,
		// though it is still null before the first call.
		if(totalCount == null){
			this.totalCount=0;
		}else{
			this.totalCount = totalCount;
		}
	}
	public Long getRange() {
		return range;
	}
	public void setRange(Long range) {
		this.range = range;
	}
}
