/*
 * Declares integer codes for the categories of uploaded images and resources as interface
 * constants, so every class that refers to them shares one numbering. The codes 0 through 15 run
 * without gaps, and IMG_COMMON stands apart at 99.
 */
package com.welrotor.http.constant;

/**
 * Fields in an interface are implicitly public static final, so these are compile-time constants
 * that get inlined into the classes using them; after changing a value, those classes must be
 * recompiled to see it.
 */
public interface IResourceType {
	
	/**
	 * 普通图标文件
	 */
	public static final int IMG_COMMON    = 99;
	
	/**
	 * 用户图标
	 */
	public static final int IMG_USER    = 0;
	
	/**
	 * V星图标
	 */
	public static final int IMG_VSHOW   = 1;
	
	/**
	 * 组织图标文件
	 */
	public static final int IMG_PARTY   = 2;
	
	/**
	 * 即时通讯图片文件
	 */
	public static final int IMG_CHAT    = 3;
	
	/**
	 * 个人相册 背景/默认精美图片
	 */
	public static final int IMG_BG      = 4;
	
	/**
	 * 个人相册/组织相册
	 */
	public static final int IMG_PARTY_CHAT    = 5;
	
	/** 
	 * 个人头像背景图片
	 */
	public static final int IMG_BG_PERSONAL    = 6;
	
	/**
	 * 个人文件 / 备忘录
	 */
	public static final int IMG_BACKUP   = 7;
	
	
	/**
	 * 产品图片
	 */
	public static final int IMG_PRODUCT   = 8;
	
	/**
	 * 品牌
	 */
	public static final int IMG_BRAND   = 9;
	
	/**
	 * 活动图片
	 */
	public static final int IMG_ACTIVITY   = 10;
	
	/**
	 * 微信图片
	 */
	public static final int IMG_WEIXIN   = 11;
	
	/**
	 * 合同图片
	 */
	public static final int IMG_DOC   = 12;
	
	/**
	 * 广告图片
	 */
	public static final int IMG_AD   = 13;
	
	/**
	 * 微信广告图片
	 */
	public static final int IMG_WX_AD   = 14;
	
	/**
	 * 车型
	 */
	public static final int IMG_MODELS = 15;
	
	
}
