package com.welrotor.http.constant;

/**
 * 对象分类
 * 
 */
public class IObjType {
	/**  私信 */
	public static final int OBJ_CHAT_PRIVATE = 0;
	/** 活动 */
	public static final int OBJ_ACTIVITY = 1;
	/** 商品信息 */
	public static final int OBJ_PRODUCT = 2;
	/** 秀信息 */
	public static final int OBJ_VSHOW = 3;
	/** 品牌信息 */
	public static final int OBJ_BRAND = 4;
	/** Party信息 */
	public static final int OBJ_PARTY = 5;
	/** Party动态 */
	public static final int OBJ_PARTY_LATEST = 6;
	/** 聊天群组 */
	public static final int OBJ_CHAT_GROUP = 7;
	
}
