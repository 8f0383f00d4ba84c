/*
 * Database bean for one pending badge, holding its type, an optional object key, and whether a
 * holder has consumed it.
 */
package me.welrotor.movie.model.badge;

import com.evsavo.util.db.BaseBean;

public class Badge extends BaseBean<Void>{
	
	private Integer badgeType;
	private String objKey;
	private Boolean consume;
	
	public Badge() {
		
	}
	
	public Badge(Integer notifyType) {
		this(notifyType, null);
	}
	
	public Badge(Integer notifyType , String key){
		this.badgeType = notifyType;
		this.objKey = key;
	}

	public Integer getBadgeType() {
		return badgeType;
	}

	public void setBadgeType(Integer badgeType) {
		this.badgeType = badgeType;
	}

	public String getObjKey() {
		return objKey;
	}

	public void setObjKey(String objKey) {
		this.objKey = objKey;
	}

	/**
	 * An unset flag reads as false, so newly saved badges count as unconsumed.
	 */
	public Boolean getConsume() {
		return consume == null ? false : consume;
	}

	public void setConsume(Boolean consume) {
		this.consume = consume;
	}

	@Override
	public String toString() {
		return "Badge [badgeType=" + badgeType + "]";
	}

	
	
	

}
