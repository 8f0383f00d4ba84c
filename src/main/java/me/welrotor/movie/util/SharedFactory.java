/*
 * Wraps a named private SharedPreferences file of the application, read and written by string key
 * or by string resource id. Each getInstance call opens a new wrapper. The static getVal and
 * saveVal do the lookup and the call in one step.
 */
package me.welrotor.movie.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

import me.welrotor.movie.R;
import me.welrotor.movie.app.WelroTorApp;

/**
 * 对SharedPreferences的封装(里面的数据可以是任意类型的)
 *
 */
public class SharedFactory
{
	private SharedPreferences shared = null;

	private SharedFactory(String dir)
	{
		shared = WelroTorApp.getWelroTorApp().getSharedPreferences(dir, Context.MODE_PRIVATE);
	}

	public static SharedFactory getInstance()
	{
		return getInstance(R.string.shared_dir_def);
	}

	public static SharedFactory getInstance(int dirRsId) {
		return getInstance(WelroTorApp.getWelroTorApp().getString(dirRsId));
	}

	public static SharedFactory getInstance(String dir) {
		// No caching; each call makes a new wrapper.
		return new SharedFactory(dir);
	}


	/**
	 * 根据资源文件的ID取得内容
	 * @param dirRsId
	 * @return
     */
	public static<V> V getVal(int dirRsId, int keyRsId)
	{
		return SharedFactory.getInstance(dirRsId).get(keyRsId);
	}

	/**
	 * 根据资源文件的ID保存内容
	 * @param dirRsId
	 * @return
     */
	public static boolean saveVal(int dirRsId, int keyRsId, Object val)
	{
		return SharedFactory.getInstance(dirRsId).save(keyRsId, val);
	}

	/**
	 * 根据SharePreference的Key取得内容
	 * @param keyRsId
	 * @param <V>
     * @return
     */
	public <V> V get(int keyRsId)
	{
		return get(WelroTorApp.getWelroTorApp().getString(keyRsId));
	}

	public <V> V get(String key)
	{
		// Reads from the getAll map, so a missing key gives null. The cast is unchecked, so a
		// wrong V fails with ClassCastException where the caller uses the value.
		return (V)shared.getAll().get(key);
	}

	/**
	 * 保存内容到KEY中（通过资源文件）
     * @param keyRsId
     * @param val
     * @return
     */
	public boolean save(int keyRsId, Object val) {
		return save(WelroTorApp.getWelroTorApp().getString(keyRsId), val);
	}

	/**
	 * 保存到指定的KEY中
	 * @param key
	 * @param val
	 * @return
	 */
	public boolean save(String key, Object val)
	{
		boolean isSuccess = false;
		SharedPreferences.Editor edit = shared.edit();
		try
		{
			// A null value removes the key and counts as success.
			if ( val == null )
			{
				edit.remove(key);
				isSuccess = true;
				return isSuccess;
			}
			// These are exact class checks. A Set is matched by instanceof, and its elements are
			// assumed to be Strings.
			if ( val.getClass() == Boolean.class )
			{
				boolean v = (Boolean)val;
				edit.putBoolean(key, v);
				isSuccess  = true;
				return isSuccess;
			}
			if ( val.getClass() == Float.class )
			{
				float v = (Float)val;
				edit.putFloat(key, v);
				isSuccess = true;
				return isSuccess;
			}
			if ( val.getClass() == Integer.class )
			{
				int v = (Integer)val;
				edit.putInt(key, v);
				isSuccess = true;
				return isSuccess;
			}
			if ( val.getClass() == Long.class )
			{
				long v = (Long)val;
				edit.putLong(key, v);
				isSuccess = true;
				return isSuccess;
			}
			if ( val.getClass() == String.class )
			{
				String v = (String)val;
				edit.putString(key, v);
				isSuccess = true;
				return isSuccess;
			}
			if ( val instanceof Set )
			{
				Set<String> v = (Set<String>)val;
				edit.putStringSet(key, v);
				isSuccess = true;
				return isSuccess;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			// Runs on every path, including the early returns, so each save commits synchronously.
			// The commit result is not part of the returned value.
			edit.commit();
		}
		// Reached for unsupported types or after an exception, returning false.
		return isSuccess;
	}
}
