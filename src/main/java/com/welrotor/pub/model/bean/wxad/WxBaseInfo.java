/*
 * Gives each subclass JSON conversion through JsonStream, a toString that prints that JSON, and
 * property copying into another instance through BeanUtil.
 */
package com.welrotor.pub.model.bean.wxad;

import com.evsavo.util.BeanUtil;
import com.evsavo.util.json.JsonStream;

import org.json.JSONObject;

public abstract class WxBaseInfo {
	public JSONObject toJson(){
		return JsonStream.toJsonObj(this);
	}
	
	@Override
	public String toString(){
		return toJson().toString();
	}
	
	public void copyTo(WxBaseInfo dst){
		BeanUtil.copyTo(this, dst);
	}
	
}
