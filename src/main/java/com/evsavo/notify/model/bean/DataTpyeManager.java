/*
 * Singleton map from a pack class's simple name to the class, used to turn a JSON object whose
 * first key names the pack type into an instance of that type.
 */
package com.evsavo.notify.model.bean;

import com.evsavo.util.json.JsonStream;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @category 包数据类型爹的管理器，使用单例模式
 */
public class DataTpyeManager extends HashMap<String, Class<? extends AbstractPushPack>>
{
	private static final long serialVersionUID = 3564423138711924061L;
	private static DataTpyeManager ins = new DataTpyeManager();
	
	public static DataTpyeManager getInstance()
	{
		return ins;
	}
	
	private DataTpyeManager()
	{
		put(AbstractPushPack.class);
		
		put(NFClientInfo.class);
		put(NFMessage.class);
		put(NFSource.class);
		put(NFHeartBeat.class);
		put(NFExit.class);
	}
	
	public void put(Class<? extends AbstractPushPack> cls)
	{
		// Keyed by simple name, so two classes with the same simple name replace each other.
		this.put(cls.getSimpleName(), cls);
	}
	/**
	 * 根据type返回相应的Class
	 * @param json
	 * @return
	 */
	public AbstractPushPack parsePack(JSONObject json)
	{
		// An object with no keys makes next() throw; an unregistered name yields null.
		String type = json.keys().next();//拿取第一个key
		Class<? extends AbstractPushPack> cls = this.get(String.valueOf(type));
		
		AbstractPushPack result = null;
		
		if(cls != null)
			result = JsonStream.fromJson(json, cls);
		
		return result;
		
	}
}
