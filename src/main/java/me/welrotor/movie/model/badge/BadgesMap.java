/*
 * Groups badges by badge type for one consume pass, counting them and letting a holder flag whole
 * types as consumed.
 */
package me.welrotor.movie.model.badge;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class BadgesMap extends HashMap<Integer , List<Badge>>{

	public int getBadgeCntByType(int type){
		List<Badge> list = get(type);
		return list == null ? 0 : list.size();
	}
	
	public int allCnt(){
		int all = 0;
		Collection<List<Badge>> vs = values();
		for (List<Badge> list : vs) {
			all+=  list.size();
		}
		return all;
	}
	
	/**
	 * Types with no badges are skipped, since getBadgeByType then yields an empty list.
	 */
	public void consumeByType(Integer... types){
		for (Integer type : types) {
			List<Badge> list  = getBadgeByType(type);
			for (Badge badge : list) {
				badge.setConsume(true);
			}
		}
	}
	
	
	public List<Badge> getBadgeByType(int type){
		 List<Badge> list = get(type);
		// The empty list is not stored, so adding to it does not change the map.
		return list == null ? new ArrayList<Badge>(0) : list;
	}
	
	
	public void add(Badge b){
		List<Badge> list = get(b.getBadgeType());
		if(list == null){
			list = new ArrayList<Badge>();
			put(b.getBadgeType(), list);
		}
		list.add(b);
	}
	
	public List<Badge> getAll(){
		ArrayList<Badge> all = new ArrayList<Badge>();
		for (List<Badge> list : values()) {
			all.addAll(list);
		}
		return all;
	}
	
}
