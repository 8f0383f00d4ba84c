package stubs.server;

import com.evsavo.util.BeanUtil;
import com.evsavo.util.DateTime;
import com.evsavo.util.db.BaseBean;
import com.welrotor.http.constant.EdIFCode;
import com.welrotor.pub.model.bean.evaluate.EvaluateInfo;
import com.welrotor.pub.model.bean.evaluate.LikeInfo;
import com.welrotor.pub.model.bean.pub.GetInfoListIn;
import com.welrotor.pub.model.bean.user.UserInfo;
import com.welrotor.pub.model.bean.vshow.TopVShowInfo;
import com.welrotor.pub.model.bean.vshow.VShowInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * VShow, likes and comments: 2001 publish, 2003 delete, 2004 visit, 2011 feed (every show),
 * 2012 a user's shows, 2013 hot groups, 2014 one group filtered by the author's sex and
 * constellation, 2015 a party's shows, 2016 one show; 3101 like, 3102 unlike, 3201 comment or
 * reply, 3202 delete a comment, 3203 comment sync; 4012 likers. A like or comment by another user
 * tells the show's author (notify 2004, 2006). Deleted shows and comments stay, with dr 0 and
 * updateDate, so that syncs of newer items carry the deletion.
 */
public class ShowArea implements EdIFCode {
	/** hot groups (EVShowType codes): 2 ranking, most liked first; 4 newest */
	private static final String RANKING = "2", NEWEST = "4";
	/** a group shows its first shows; 2014 goes on from there */
	private static final int GROUP_SIZE = 9;
	/** liker avatars on a show */
	private static final int LIKERS_SHOWN = 8;

	private final Store store;
	final Map<Long, VShowInfo> shows = new LinkedHashMap<Long, VShowInfo>();
	/** comments on any object (objType, objId) in the order made */
	private final List<EvaluateInfo> comments = new ArrayList<EvaluateInfo>();
	private long lastTime;

	ShowArea(Server server) {
		this.store = server.store;
		server.on(2001, this::publish);
		server.on(2003, this::delete);
		server.on(2004, this::visit);
		server.on(2011, call -> byTime(new ArrayList<VShowInfo>(shows.values()), call.msg(), VShowInfo::getSubmit_date, call));
		server.on(2012, this::ofUser);
		server.on(2013, this::hot);
		server.on(2014, this::filter);
		server.on(2015, this::ofParty);
		server.on(2016, call -> one(show(Long.valueOf(call.<GetInfoListIn>msg().getKeyID())), call.userId()));
		server.on(3101, this::like);
		server.on(3102, this::unlike);
		server.on(3201, this::comment);
		server.on(3202, this::deleteComment);
		server.on(3203, this::syncComments);
		server.on(4012, this::likers);
	}

	/** Now, later than any time handed out before, so that "after lastTime" misses nothing. */
	private DateTime now() {
		lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
		return new DateTime(lastTime);
	}

	/** A show that is not deleted. */
	private VShowInfo show(Long pk) {
		VShowInfo s = shows.get(pk);
		if (s == null || !s.isDr()) {
			throw new Fail(ERR_1011);
		}
		return s;
	}

	private List<BaseBean<?>> publish(Call call) {
		VShowInfo in = call.msg();
		VShowInfo s = new VShowInfo();
		s.setPk_id(store.nextId());
		s.setUser_id(Long.valueOf(call.user().getUserId()));
		s.setTitle(in.getTitle());
		s.setPic(in.getPic());
		s.setCoverPic(in.getCoverPic());
		s.setLink_type(in.getLink_type());
		s.setLink_id(in.getLink_id());
		s.setSubmit_date(now());
		s.setViewCnt(0);
		shows.put(s.getPk_id(), s);
		return one(s, call.userId());
	}

	/** Only the author; the show's likes go. */
	private List<BaseBean<?>> delete(Call call) {
		VShowInfo s = show(call.<VShowInfo>msg().getPk_id());
		if (!s.getUser_id().toString().equals(call.user().getUserId())) {
			throw new Fail(ERR_0099);
		}
		s.setDr(0);
		s.setUpdateDate(now());
		store.likes.removeAll(likes(3, s.getPk_id()));
		return null;
	}

	private List<BaseBean<?>> visit(Call call) {
		VShowInfo s = show(call.<VShowInfo>msg().getPk_id());
		s.setViewCnt(s.getViewCnt() + 1);
		return null;
	}

	private List<BaseBean<?>> ofUser(Call call) {
		GetInfoListIn in = call.msg();
		List<VShowInfo> found = new ArrayList<VShowInfo>();
		for (VShowInfo s : shows.values()) {
			if (s.getUser_id().toString().equals(in.getKeyID())) {
				found.add(s);
			}
		}
		return byTime(found, in, VShowInfo::getSubmit_date, call);
	}

	/** The shows of a hot group, in its order. */
	private List<VShowInfo> group(String type) {
		List<VShowInfo> list = new ArrayList<VShowInfo>();
		for (VShowInfo s : shows.values()) {
			if (s.isDr()) {
				list.add(s);
			}
		}
		Comparator<VShowInfo> newest = Comparator.comparing(VShowInfo::getSubmit_date).reversed();
		if (RANKING.equals(type)) {
			list.sort(Comparator.comparing((VShowInfo s) -> -likes(3, s.getPk_id()).size()).thenComparing(newest));
		} else if (NEWEST.equals(type)) {
			list.sort(newest);
		} else {
			list.clear();
		}
		return list;
	}

	private List<BaseBean<?>> hot(Call call) {
		List<BaseBean<?>> out = new ArrayList<BaseBean<?>>();
		String[][] groups = { { RANKING, "排行榜" }, { NEWEST, "最新" } };
		for (String[] g : groups) {
			List<VShowInfo> list = group(g[0]);
			if (!list.isEmpty()) {
				TopVShowInfo top = new TopVShowInfo();
				top.setTopType(g[0]);
				top.setTopName(g[1]);
				top.setTotalCount(list.size());
				top.setVshowList(views(list.subList(0, Math.min(GROUP_SIZE, list.size())), call.userId()));
				out.add(top);
			}
		}
		return out;
	}

	private List<BaseBean<?>> filter(Call call) {
		GetInfoListIn in = call.msg();
		return page(group(String.valueOf(in.getKeyType())), in, call.userId());
	}

	/** Shows linked to the party keyID (link_type 5), newest first. */
	private List<BaseBean<?>> ofParty(Call call) {
		GetInfoListIn in = call.msg();
		List<VShowInfo> list = new ArrayList<VShowInfo>();
		for (VShowInfo s : group(NEWEST)) {
			if ("5".equals(s.getLink_type()) && String.valueOf(s.getLink_id()).equals(in.getKeyID())) {
				list.add(s);
			}
		}
		return page(list, in, call.userId());
	}

	/** Authors of sex cond1 (unless "0") and of a constellation named in cond2; pageSize from beginIndex. */
	private List<BaseBean<?>> page(List<VShowInfo> list, GetInfoListIn in, String viewer) {
		String sex = in.getCond1();
		List<String> stars = in.getCond2() == null ? null : Arrays.asList(in.getCond2().split(","));
		List<VShowInfo> found = new ArrayList<VShowInfo>();
		for (VShowInfo s : list) {
			UserInfo author = store.users.get(s.getUser_id().toString());
			if ((sex == null || "0".equals(sex) || sex.equals(author.getUserSex()))
					&& (stars == null || stars.contains(author.getConstellation()))) {
				found.add(s);
			}
		}
		int begin = in.getBeginIndex() == null ? 0 : in.getBeginIndex();
		int size = in.getPageSize() == null ? 20 : in.getPageSize();
		return new ArrayList<BaseBean<?>>(views(found.subList(Math.min(begin, found.size()), Math.min(begin + size, found.size())), viewer));
	}

	/**
	 * The paging of 2011, 2012 and 3203: searchDirect 0 gives the items made after lastTime, and
	 * those deleted since (dr 0), the oldest first; 1 the items made before lastTime, the newest
	 * first; no lastTime, the newest. At most pageSize (20); a newer page is handed oldest first.
	 */
	private <B extends BaseBean<?>> List<BaseBean<?>> byTime(List<B> all, GetInfoListIn in, Function<B, DateTime> time, Call call) {
		Long last = in.getLastTime() == null ? null : in.getLastTime().getTime();
		boolean newer = in.getSearchDirect() == null || in.getSearchDirect() == 0;
		List<B> found = new ArrayList<B>();
		for (B b : all) {
			long t = time.apply(b).getTime();
			if (last == null ? b.isDr() : newer ? t > last || !b.isDr() && b.getUpdateDate().getTime() > last : b.isDr() && t < last) {
				found.add(b);
			}
		}
		found.sort(newer && last != null ? Comparator.comparing(time) : Comparator.comparing(time).reversed());
		found = new ArrayList<B>(found.subList(0, Math.min(found.size(), in.getPageSize() == null ? 20 : in.getPageSize())));
		if (newer && last == null) {
			Collections.reverse(found);
		}
		List<BaseBean<?>> out = new ArrayList<BaseBean<?>>();
		for (B b : found) {
			out.add(b instanceof VShowInfo ? view((VShowInfo) b, call.userId()) : b);
		}
		return out;
	}

	private List<BaseBean<?>> one(VShowInfo s, String viewer) {
		return Collections.singletonList(view(s, viewer));
	}

	private List<VShowInfo> views(List<VShowInfo> list, String viewer) {
		List<VShowInfo> out = new ArrayList<VShowInfo>();
		for (VShowInfo s : list) {
			out.add(view(s, viewer));
		}
		return out;
	}

	/** A show with its counts, newest likers and newest comment, and the viewer's like. */
	private VShowInfo view(VShowInfo s, String viewer) {
		VShowInfo v = new VShowInfo();
		BeanUtil.copyTo(s, v);
		List<LikeInfo> likes = likes(3, s.getPk_id());
		List<String> likers = new ArrayList<String>();
		v.setSelfLike(0);
		for (int i = likes.size() - 1; i >= 0; i--) {
			String liker = likes.get(i).getUserId().toString();
			if (likers.size() < LIKERS_SHOWN) {
				likers.add(liker);
			}
			v.setSelfLike(liker.equals(viewer) ? 1 : v.getSelfLike());
		}
		v.setLikeCnt(likes.size());
		v.setLikeUserIdList(String.join(",", likers));
		List<EvaluateInfo> list = comments(3, s.getPk_id());
		v.setEvaluationCnt(list.size());
		v.setCover_comment(list.isEmpty() ? null : list.get(list.size() - 1).getEvaluateContent());
		return v;
	}

	private List<LikeInfo> likes(Integer objType, Long objId) {
		List<LikeInfo> found = new ArrayList<LikeInfo>();
		for (LikeInfo l : store.likes) {
			if (l.getObjType().equals(objType) && l.getObjId().equals(objId)) {
				found.add(l);
			}
		}
		return found;
	}

	/** The comments on an object that are not deleted, oldest first. */
	private List<EvaluateInfo> comments(Integer objType, Long objId) {
		List<EvaluateInfo> found = new ArrayList<EvaluateInfo>();
		for (EvaluateInfo e : comments) {
			if (e.isDr() && e.getObjType().equals(objType) && e.getObjId().equals(objId)) {
				found.add(e);
			}
		}
		return found;
	}

	/** The author of a show (objType 3), who is told of likes and comments; else null. */
	private String author(Integer objType, Long objId) {
		return objType == 3 ? show(objId).getUser_id().toString() : null;
	}

	/** A like made before is answered again. ownerUser: the liked object's author (4005 counts). */
	private List<BaseBean<?>> like(Call call) {
		LikeInfo in = call.msg();
		UserInfo me = call.user();
		String author = author(in.getObjType(), in.getObjId());
		for (LikeInfo l : likes(in.getObjType(), in.getObjId())) {
			if (l.getUserId().toString().equals(me.getUserId())) {
				return Collections.singletonList(l);
			}
		}
		LikeInfo l = new LikeInfo();
		l.setPk_id(store.nextId());
		l.setUserId(Long.valueOf(me.getUserId()));
		l.setObjId(in.getObjId());
		l.setObjType(in.getObjType());
		l.setRecordDate(now());
		l.setOwnerUser(author);
		store.likes.add(l);
		tell(author, me, 2004, "赞了你的V秀", in.getObjId(), in.getObjType());
		return Collections.singletonList(l);
	}

	private List<BaseBean<?>> unlike(Call call) {
		LikeInfo in = call.msg();
		String me = call.user().getUserId();
		for (LikeInfo l : likes(in.getObjType(), in.getObjId())) {
			if (l.getUserId().toString().equals(me)) {
				store.likes.remove(l);
			}
		}
		return null;
	}

	/** The author of the show, and the user replied to, hear of it. */
	private List<BaseBean<?>> comment(Call call) {
		EvaluateInfo in = call.msg();
		UserInfo me = call.user();
		String author = author(in.getObjType(), in.getObjId());
		EvaluateInfo e = new EvaluateInfo();
		e.setPk_id(store.nextId());
		e.setUserId(Long.valueOf(me.getUserId()));
		e.setRecordDate(now());
		e.setObjId(in.getObjId());
		e.setObjType(in.getObjType());
		e.setEvaluateContent(in.getEvaluateContent());
		e.setReplyUserId(in.getReplyUserId());
		comments.add(e);
		tell(author, me, 2006, "评论了你的V秀", in.getObjId(), in.getObjType());
		if (in.getReplyUserId() != null && !in.getReplyUserId().toString().equals(author)) {
			tell(in.getReplyUserId().toString(), me, 2006, "回复了你", in.getObjId(), in.getObjType());
		}
		return Collections.singletonList(e);
	}

	/** Only the comment's author. */
	private List<BaseBean<?>> deleteComment(Call call) {
		EvaluateInfo in = call.msg();
		String me = call.user().getUserId();
		for (EvaluateInfo e : comments) {
			if (e.getPk_id().equals(in.getPk_id()) && e.isDr()) {
				if (!e.getUserId().toString().equals(me)) {
					throw new Fail(ERR_0099);
				}
				e.setDr(0);
				e.setUpdateDate(now());
				return null;
			}
		}
		throw new Fail(ERR_1011);
	}

	private List<BaseBean<?>> syncComments(Call call) {
		GetInfoListIn in = call.msg();
		List<EvaluateInfo> found = new ArrayList<EvaluateInfo>();
		for (EvaluateInfo e : comments) {
			if (e.getObjType().equals(in.getKeyType()) && e.getObjId().toString().equals(in.getKeyID())) {
				found.add(e);
			}
		}
		return byTime(found, in, EvaluateInfo::getRecordDate, call);
	}

	/** Newest like first, pageSize from beginIndex. */
	private List<BaseBean<?>> likers(Call call) {
		GetInfoListIn in = call.msg();
		List<LikeInfo> likes = likes(in.getKeyType(), Long.valueOf(in.getKeyID()));
		int begin = in.getBeginIndex() == null ? 0 : in.getBeginIndex();
		int size = in.getPageSize() == null ? 20 : in.getPageSize();
		List<BaseBean<?>> out = new ArrayList<BaseBean<?>>();
		for (int i = likes.size() - 1 - begin; i >= 0 && i > likes.size() - 1 - begin - size; i--) {
			out.add(store.view(store.users.get(likes.get(i).getUserId().toString()), call.userId()));
		}
		return out;
	}

	/** A notification of a like (2004) or comment (2006) on a show: key1 the show, key2 its objType. */
	private void tell(String to, UserInfo from, int type, String what, Long objId, Integer objType) {
		if (to != null && !to.equals(from.getUserId())) {
			store.addNotify(Long.valueOf(to), Long.valueOf(from.getUserId()), type, from.getNickName() + " " + what,
					objId.toString(), objType.toString());
		}
	}
}
