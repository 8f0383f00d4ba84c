/*
 * Stores pending badge records in the local database and lets a BadgeHolder claim them. Badges are
 * saved through registBadge. consumeBadge loads the unconsumed badges of the types the holder asks
 * for, lets the holder mark some consumed through makeBadges, then deletes those. The manager
 * remembers the last holder so reload can repeat the pass for it.
 */
package me.welrotor.movie.model.badge;

import com.welrotor.http.constant.INotifyType;
import com.evsavo.util.L;
import com.evsavo.util.StringUtil;
import com.evsavo.util.db.BeanDao;

import java.util.List;

import me.welrotor.movie.app.WelroTorApp;

public class BadgeManger implements INotifyType {

	/**
	 * Only these types can be registered by type, and a holder asking for an empty list of types
	 * gets all of them.
	 */
	public static final Integer[] DEFAULT_TYPE_ARRAY = new Integer[] { VSHOW_LIKE_ADD, VSHOW_EVAL_ADD, USER_ATTENTION_ADD, PARTY_LATEST_PUB,
		PARTY_MESSAGE_PUB, NEW_VER, SYS_NOTIFY, PARTY_MEM_AUDIT};
	
	private static BadgeManger instance = null;
	
	public static BadgeManger getBadgeManger(){
		if(instance == null){
			synchronized (BadgeManger.class) {
				if(instance == null){
					instance = new BadgeManger();			
				}
			}
		}
		return instance;	
	}
	
	BadgeHolder lastHolder;
	
	private BadgeManger(){
	}
	
	/**
	 * Remembering the holder and consuming at once means the new holder sees current badges
	 * immediately.
	 */
	public void setLastHolder(BadgeHolder holder){
		this.lastHolder = holder;
		consumeBadge(lastHolder);
	}
	
	public void reload(){
		consumeBadge(lastHolder);
	}
	
	public void registBadge(Integer type){
		registBadge(type, null);
	}
	
	/**
	 * Types outside DEFAULT_TYPE_ARRAY are dropped without saving.
	 */
	public void registBadge(Integer type , String key){
		List<Integer> list = L.list(DEFAULT_TYPE_ARRAY);
		if(list.contains(type)){
			Badge def = new Badge(type, key);
			registBadge(def);
		}
	}
	
	public void registBadge(Badge badge){
		BeanDao<Badge> dao = BeanDao.getDao(WelroTorApp.getWelroTorApp(),Badge.class);
		dao.save(badge);
	}
	
	public void unRegistBadge(Badge badge){
		BeanDao<Badge> dao = BeanDao.getDao(WelroTorApp.getWelroTorApp(),Badge.class);
		dao.deleteById(badge.getPk());
	}
	
	/**
	 * Deletes every badge except those of type GROUP_CHAT.
	 */
	public void clearNotify() {
		BeanDao<Badge> dao = BeanDao.getDao(WelroTorApp.getWelroTorApp(), Badge.class);
		String where = "badgeType<>?  " ;
		dao.deleteByWhere(where, GROUP_CHAT);
	}
	
	public void clearChatBadge(Long gid) {
		BeanDao<Badge> dao = BeanDao.getDao(WelroTorApp.getWelroTorApp(), Badge.class);
		String where = "objKey = ? " ;
		dao.deleteByWhere(where, gid);
	}
	
	public void clearNotifyByType(int type) {
		BeanDao<Badge> dao = BeanDao.getDao(WelroTorApp.getWelroTorApp(), Badge.class);
		// The first condition keeps GROUP_CHAT badges even when type equals GROUP_CHAT.
		String where = "badgeType<>? and badgeType = ? " ;
		dao.deleteByWhere(where, GROUP_CHAT, type);
	}
	
	/**
	 * 消费角标
	 */
	public void consumeBadge(BadgeHolder tag){
		if(tag == null){
			return;
		}
		BadgesMap applyAry = new BadgesMap();
		// Null types means the holder wants nothing; an empty array such as {} widens the query to
		// DEFAULT_TYPE_ARRAY.
		Integer[] types = tag.applyBadge();
		if (types == null)
			return;
		if (types.length == 0) {
			types = DEFAULT_TYPE_ARRAY;
		}
		BeanDao<Badge> dao = BeanDao.getDao(WelroTorApp.getWelroTorApp(), Badge.class);
		String in = StringUtil.addSplit(",", types);
		List<Badge> finds = dao.find("badgeType in (" + in + ")");
		for (Badge b : finds) {
			if (!b.getConsume()) {
				applyAry.add(b);// 增加
			}
		}
		tag.makeBadges(applyAry);
		
		List<Badge> all = applyAry.getAll();
		for (Badge b : all) {
			if (b.getConsume()) {
				unRegistBadge(b);// 消费
			}
		}
	}
}
