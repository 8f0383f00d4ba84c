/*
 * Base of the push frames. toJson hands the whole object, subclass fields included, to
 * JsonStream.toJsonObj, and toString returns that object's text, so every frame is written the
 * same way.
 */
package com.evsavo.notify.model.bean;

import com.evsavo.util.json.JsonStream;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @category 推送帧的基类，以JSON在长连接上收发
 */
public abstract class AbstractPushPack implements Serializable
{

	private static final long serialVersionUID = -1403954318741570279L;

	/**
	 * 转成 {"帧类型":{字段}}，DataTpyeManager 按第一个key还原
	 */
	public JSONObject toJson()
	{
		return JsonStream.toJsonObj(this);
	}

	/**
	 * 返回JSON文本，可用 JsonStream.fromJson 读回
	 */
	@Override
	public String toString()
	{
		return toJson().toString();
	}
}
