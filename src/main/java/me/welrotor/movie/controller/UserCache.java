/*
 * A 50-entry LRU cache of UserFriend records keyed by Long id, shared through a lazily created
 * singleton. getBatchSync answers a batch of ids in three stages: cache hits, then one database
 * query for the misses, then a LoginService batch request for whatever is still missing. timerMap
 * holds a T per id that stays unresolved. Entries are dropped again once the id is found in the
 * cache or the database. On a single-key get(), the overridden create() fills a miss from the
 * database.
 */
package me.welrotor.movie.controller;

import android.annotation.SuppressLint;
import android.util.LruCache;

import com.evsavo.util.L;
import com.evsavo.util.StringUtil;
import com.evsavo.util.db.BeanDao;
import com.evsavo.util.thread.T;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.welrotor.movie.app.WelroTorApp;
import me.welrotor.movie.model.bean.UserFriend;

@SuppressLint("UseSparseArrays")
public class UserCache extends LruCache<Long, UserFriend> {
	Map<Long, T> timerMap;
	private static UserCache instance = null;

	private UserCache() {
		super(50);
		timerMap = new HashMap<Long, T>(); 
	}

	/**
	 * Double-checked locking; the unsynchronized first check lets later calls skip the lock.
	 */
	public static UserCache getInstance() {
		if (instance == null) {
			synchronized (UserCache.class) {
				if (instance == null) {
					instance = new UserCache();
				}
			}
		}
		return instance;
	}

	/**
	 * The returned LinkedHashMap lists cache hits in argument order first, then database rows,
	 * then network results. Ids found nowhere are simply absent.
	 */
	public synchronized Map<Long, UserFriend> getBatchSync(Long... aKey) {
		Map<Long, UserFriend> map = new LinkedHashMap<Long, UserFriend>();
		Set<Long> errKey = new HashSet<Long>();
		UserFriend one;
		for (Long oneKey : aKey) {
			one = getInCache(oneKey);
			if (one == null) {
				errKey.add(oneKey);
			} else {
				timerMap.remove(oneKey);
				map.put(oneKey, one);
			}
		}

		// Database rows are also put into the cache, so a repeat call for the same ids is served
		// by getInCache.
		if (errKey.size() != 0) {
			BeanDao<UserFriend> dao = BeanDao.getDao(WelroTorApp.getWelroTorApp(),UserFriend.class);
			String where = "userId in (" + StringUtil.addSplit(", ", errKey.toArray()) + ")";
			List<UserFriend> dbList = dao.find(where);
			for(UserFriend uf:dbList){
				Long key = uf.getFriendId();
				map.put(key, uf);
				put(key, uf);
				errKey.remove(key);
				timerMap.remove(key);
			}

			if(errKey.size() != 0) {
				// iterate over a copy, entries may be removed from errKey
				for (Long reqId : errKey.toArray(new Long[0])) {
					T timer = timerMap.get(reqId);
					if (timer == null) {
						timer = new T();
						timerMap.put(reqId, timer);
					}
					// An id stays in the network request only while its timerMap entry's nowTime()
					// is at most 300000.
					if (timer.nowTime() > 300000) {
						errKey.remove(reqId);
					}
				}

				Map<Long, UserFriend> resp = LoginService.getInstance().doRequestUserBatch(errKey.toArray());
				map.putAll(resp);
				return map;
			}
		}
		return map;
	}

	/**
	 * snapshot() reads the current contents without calling create() or changing LRU order, so a
	 * miss stays null here instead of triggering a database load.
	 */
	private UserFriend getInCache(Long key) {
		return snapshot().get(key);
	}

	@Override
	protected UserFriend create(Long key) {
		BeanDao<UserFriend> dao = BeanDao.getDao(WelroTorApp.getWelroTorApp(),UserFriend.class);
		UserFriend user = dao.findByBussinessKey(key);
		if (user != null) {
			L.info("数据库命中 = " + user.getUserId());
			return user;
		}
		return null;
	}

	public void clear() {
		this.evictAll();
	}
}
