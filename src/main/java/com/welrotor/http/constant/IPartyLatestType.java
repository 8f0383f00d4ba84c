package com.welrotor.http.constant;

/**
 * 活动动态类型
 * 
 * 
 */
public interface IPartyLatestType {
	/** 系统动态 */
	int SYSTEM = 0;
	/** 互动动态 */
	int SOMEBODY = 1;
	/** 图文动态 */
	int PICWORD = 2;
}
