/*
 * Reloads its file whenever the file's modification time differs from the time recorded at the
 * last successful load. Every get goes through loadFile, so getProperty and getMapKeyVal also see
 * fresh values. updateProperties sets one key in memory and writes the whole table back to the
 * same file.
 */
package com.evsavo.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 继承自Properties的配置文件，文件被修改后读取时自动重新加载
 */
public class AutoProperties extends Properties
{
	private static final long serialVersionUID = 4253836103876424825L;
	/**
	 * Stays 0 until a load succeeds. File.lastModified also returns 0 for a missing file, so a
	 * missing file matches the initial value and no load is tried.
	 */
	private long lastModifyTime = 0;
	private String fileName = null;

	/**
	 * 加载资源文件
	 */
	public AutoProperties(String fileName)
	{
		this.fileName = fileName;
		loadFile();
	}
	
	private void loadFile()
	{
		File file = new File(fileName);
		// Double-checked: a cheap compare without the lock, then a recheck under a lock on the
		// class object. That lock is shared by all instances, so reloads of different files also
		// run one at a time.
		if (file.lastModified() == this.lastModifyTime)
		{
			return;
		}
		synchronized(AutoProperties.class){
			File file2 = new File(fileName);
			if (file2.lastModified() == this.lastModifyTime)
			{
				return;
			}
			InputStream fin = null;
			try
			{
				fin = new FileInputStream(file2);
				// load adds to the existing table without clearing it, so keys deleted from the
				// file stay in memory. The time is recorded only after load succeeds, so a failed
				// load is retried on the next get.
				this.load(fin);
				lastModifyTime = file2.lastModified();
			} catch (Exception e)
			{
				e.printStackTrace();
			} finally
			{
				try
				{
					fin.close();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
	}


	@Override
	public synchronized Object get(Object key)
	{
		loadFile();
		return super.get(key);
	}

	@Override
	public String getProperty(String key)
	{
		// Going through get makes every lookup trigger the reload check. Non-String values count
		// as absent and fall back to defaults.
		Object oval = get(key);
		String sval = (oval instanceof String) ? (String) oval : null;
		return ((sval == null) && (defaults != null)) ? defaults
				.getProperty(key) : sval;
	}

	/**
	 * 将所有的key-value装载到Map中
	 */
	public Map<String, String> getMapKeyVal()
	{
		Map<String, String> map = new HashMap<String, String>();
		if (this.getListKey() != null && this.getListKey().size() > 0)
		{
			for (String str : this.getListKey())
			{
				final String value = this.getProperty(str);
				map.put(str, value);
			}
			return map;
		} else
		{
			return map;
		}
	}

	/**
	 * 获取所有的key
	 */
	public List<String> getListKey()
	{
		final List<String> list = new ArrayList<String>();
		final Set<Object> set = this.keySet();
		for (final Object object : set)
		{
			list.add(object.toString());
		}
		return list;
	}

	/**
	 * 更新properties文件的键值对 如果该键不存在，则添加
	 * 
	 * @param keyname
	 *            键名
	 * @param keyvalue
	 *            键值
	 */
	public void updateProperties(String keyname, String keyvalue)
	{
		OutputStream fos = null;
		try
		{
			// Opening the stream truncates the file before the table is written back. If opening
			// fails, nothing changes in memory; if store fails, the new value stays in memory
			// only.
			fos = new FileOutputStream(fileName);
			setProperty(keyname, keyvalue);
			// 以适合使用 load 方法加载到 Properties 表中的格式，
			// 将此 Properties 表中的属性列表（键和元素对）写入输出流
			store(fos, null);
		} catch (IOException e)
		{
			System.err.println("属性文件更新错误");
		} finally
		{
			CloseUtil.close(fos);
		}
	}
}
