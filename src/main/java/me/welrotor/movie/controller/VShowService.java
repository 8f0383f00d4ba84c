/*
 * Client-side service for "vshow" posts. It sends list, filter, detail, publish, view and delete
 * requests, and keeps two local tables in step with the replies. VShow rows hold the general feed
 * and MyVShow rows hold the current user's own posts. Refresh methods pick a paging anchor from
 * the newest or oldest stored submit_date. The onCmd handlers run on successful replies and
 * rewrite the local rows. Like and evaluate callbacks re-request the affected post, so the
 * IF_ONE_VSHOW branch refreshes its stored copy.
 */
package me.welrotor.movie.controller;

import com.welrotor.http.constant.ESexType;
import com.welrotor.pub.model.bean.evaluate.EvaluateInfo;
import com.welrotor.pub.model.bean.evaluate.LikeInfo;
import com.welrotor.pub.model.bean.file.ResourceInfo;
import com.welrotor.pub.model.bean.pub.GetInfoListIn;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.welrotor.pub.model.bean.vshow.VShowInfo;
import com.evsavo.util.BeanUtil;
import com.evsavo.util.DateTime;
import com.evsavo.util.StringUtil;
import com.evsavo.util.db.BeanDao;
import com.evsavo.util.db.Range;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import me.welrotor.movie.controller.net.ReqGroup;
import me.welrotor.movie.controller.net.ReqPair;
import me.welrotor.movie.model.bean.MessageData;
import me.welrotor.movie.model.bean.MyVShow;
import me.welrotor.movie.model.bean.VShow;
import me.welrotor.movie.util.FileManager;

public class VShowService extends AbstractService {
	private static VShowService instance = null;

	public static VShowService getInstance() {
		if (instance == null) {
			synchronized (VShowService.class) {
				if (instance == null) {
					instance = new VShowService();
				}
			}
		}
		return instance;
	}
	private VShowService() {
		
	}
	
	/**
	 * Sends a copy produced by copyTo, not the passed object. onCmd later reads that copy back as
	 * the request message to find the pk and pictures.
	 */
	public void doDeleteVshow(VShowInfo vshow) {
		if(vshow!=null) {
			VShowInfo info = new VShowInfo();
			vshow.copyTo(info);
			sendRequest(IF_DEL_VSHOW, info);
		}
	}
	
	public void doGetHotVShow() {
		sendRequest(IF_TOP_VSHOW, new GetInfoListIn());
	}
	
	/**
	 * type must parse as an int, or parseInt throws before anything is sent. Stars are joined with
	 * "," only when the list is non-empty, and pages hold 20 items starting at index.
	 */
	public void doGetHotVShowByFilter(String type, String topId,  ESexType sex, List<String> star, int index) {
		GetInfoListIn param = new GetInfoListIn();
		param.setCond1(sex == null ? null : sex.getCode());
		if (!StringUtil.isEmpty(star)) {
			param.setCond2(StringUtil.addSplit(",", star.toArray()));
		}
		param.setKeyID(topId);
		param.setKeyType(Integer.parseInt(type));
		param.setBeginIndex(index);
		param.setPageSize(20);
		sendRequest(IF_FILTER_VSHOW, param);
	}
	
	/**
	 * Builds the same parameters as doGetHotVShowByFilter but sends them under IF_PARTY_VSHOW.
	 */
	public void doPartyVShowByFilter(String type, String topId,  ESexType sex, List<String> star, int index) {
		GetInfoListIn param = new GetInfoListIn();
		param.setCond1(sex == null ? null : sex.getCode());
		if (!StringUtil.isEmpty(star)) {
			param.setCond2(StringUtil.addSplit(",", star.toArray()));
		}
		param.setKeyID(topId);
		param.setKeyType(Integer.parseInt(type));
		param.setBeginIndex(index);
		param.setPageSize(20);
		sendRequest(IF_PARTY_VSHOW, param);
	}
	
	/**
	 * Coordinates are zeroed on the caller's object before it is sent.
	 */
	public void doPublishVShow(VShowInfo vshow) {
		vshow.setLongitude(0l);
		vshow.setLatitude(0l);
		sendRequest(IF_ADD_VSHOW, vshow);
	}
	
	public void doRefreshUserVShow(Long userId,DateTime needDate,int director) {
		if(userId!=null) {
			GetInfoListIn infoListIn = new GetInfoListIn();
			infoListIn.setKeyID(userId.toString());
			infoListIn.setSearchDirect(director);
			infoListIn.setLastTime(needDate);
			sendRequest(IF_USER_VSHOW, infoListIn);
		}
	}
	
	public void doRefreshMyVShow() {
		doRefreshMyVShow(0);
	}
	
	/**
	 * Direction 0 anchors on the newest stored submit_date for this user, and any other value
	 * anchors on the oldest. With no stored rows, the anchor becomes serverTime() and the
	 * direction is forced to 1. For example, a first call with director 0 on an empty table sends
	 * direction 1 from the server's current time.
	 */
	public void doRefreshMyVShow(int director) {
		Long userId = getCurrentLongUserId();
		BeanDao<MyVShow> tempDao = BeanDao.getDao(context, MyVShow.class);
		String needTimeStr;
		DateTime needDate;
		if(director == 0) {
			needTimeStr = (String) tempDao.findMaxVal("submit_date", "user_id = ? ", userId);
		} else {
			needTimeStr = (String) tempDao.findMinVal("submit_date", "user_id = ? ", userId);
		}
		if(StringUtil.isEmpty(needTimeStr)) {
			director = 1;
			needDate = serverTime();
		} else {
			// submit_date is stored as epoch milliseconds in text form, hence parseLong.
			needDate = new DateTime(Long.parseLong(needTimeStr));
		}
		doRefreshUserVShow(userId, needDate, director);
	}
	
	public void doGetVShowById(Long pk) {
		GetInfoListIn param = new GetInfoListIn();
		param.setKeyID(pk.toString());
		sendRequest(IF_ONE_VSHOW, param);
	}
	
	public void doRefreshVShow() {
		doRefreshVShowWithDirect(0);
	}
	
	/**
	 * Same anchor rule as doRefreshMyVShow, applied to the whole VShow table with no user filter
	 * and a page size of 20.
	 */
	public void doRefreshVShowWithDirect(int directer) {
		BeanDao<VShow> showDao = BeanDao.getDao(context, VShow.class);
		
		String needTimeStr ;
		DateTime needDate;
		if(directer == 0) {
			needTimeStr = (String)showDao.findMaxVal("submit_date");	
		}
		else {
			needTimeStr = (String)showDao.findMinVal("submit_date");	
		}
		if(StringUtil.isEmpty(needTimeStr)) {
			needDate = serverTime();
			directer = 1;
		}
		else {
			needDate = new DateTime(Long.parseLong(needTimeStr));
		}
		GetInfoListIn param = new GetInfoListIn();
		param.setSearchDirect(directer);
		param.setPageSize(20);
		param.setLastTime(needDate);
		sendRequest(IF_LIST_VSHOW, param);
	}
	
	public void doVisitShow(Long pk) {
		VShowInfo info = new VShowInfo();
		info.setPk_id(pk);
		sendRequest(IF_VIEW_VSHOW, info);
	}
	
	/**
	 * Returns at most count of the user's posts newer than topTime, newest first. A null topTime
	 * drops the time bound.
	 */
	public List<MyVShow> getMyVShowAfter(DateTime topTime,int count) {
		Long userId = getCurrentLongUserId();
		String where = "user_id = '"+userId+"' ";
		if(topTime!=null) {
			where += " and submit_date> "+topTime.getTime();
		}
		BeanDao<MyVShow> tempDao = BeanDao.getDao(context, MyVShow.class);
		List<MyVShow> rs = tempDao.find(where, "submit_date desc", new Range(count));
		return rs;
	}
	
	/**
	 * Mirror of getMyVShowAfter, keeping posts strictly older than bottomTime.
	 */
	public List<MyVShow> getMyVShowBefore(DateTime bottomTime,int count) {
		Long userId = getCurrentLongUserId();
		String where = "user_id = '"+userId+"' ";
		if(bottomTime!=null) {
			where += " and submit_date< "+bottomTime.getTime();
		}
		BeanDao<MyVShow> tempDao = BeanDao.getDao(context, MyVShow.class);
		List<MyVShow> rs = tempDao.find(where, "submit_date desc", new Range(count));
		return rs;
	}
	
	/**
	 * Returns up to 5 feed rows older than topTime, newest first. With a null topTime the
	 * condition is an empty string, so there is no time filter.
	 */
	public List<VShow> getLocalVShow(DateTime topTime) {
		String s = topTime == null ? "" : String
				.format("submit_date<%s ", topTime.getTime());
		BeanDao<VShow> showDao = BeanDao.getDao(context, VShow.class);
		List<VShow> rs = showDao.find(s, "submit_date desc", new Range(
				5));
		return rs;
	}

	/**
	 * Up to 5 feed rows newer than topTime, still ordered newest first, so with more than 5 newer
	 * rows the ones nearest topTime are left out.
	 */
	public List<VShow> getLocalVShowAfter(DateTime topTime) {
		String s = topTime == null ? "" : String
				.format("submit_date> %s ", topTime.getTime());
		BeanDao<VShow> showDao = BeanDao.getDao(context, VShow.class);
		List<VShow> rs = showDao.find(s, "submit_date desc", new Range(
				5));
		return rs;
	}
	
	public List<VShow> getLocalVShowBefore(DateTime topTime) {
		String s = topTime == null ? "" : String
				.format("submit_date<%s ", topTime.getTime());
		BeanDao<VShow> showDao = BeanDao.getDao(context, VShow.class);
		List<VShow> rs = showDao.find(s, "submit_date desc", new Range(
				5));
		return rs;
	}
	
	/**
	 * Returns null, not an empty list, when the input is empty. Plain VShowInfo objects are
	 * wrapped in a new VShow, and subclass instances are cast directly.
	 */
	public <V extends VShowInfo> List<VShow> getVshowArray(List<V> array) {
		List<VShow> vshowArray = null;
		if(!StringUtil.isEmpty(array)) {
			vshowArray = new ArrayList<VShow>();
			for(V info:array) {
				VShow show;
				if(info.getClass() == VShowInfo.class) {
					show =new VShow(info);
				}
				else 
					show = (VShow)info;
				vshowArray.add(show);
			}
		}
		return vshowArray;
	}
	
	/**
	 * The feed table is checked first, and the user's own table only on a miss.
	 */
	public VShow getVShowByPK(String pk) {
		BeanDao<VShow> showDao = BeanDao.getDao(context, VShow.class);
		VShow show = showDao.findByBussinessKey(pk);
		if(show==null) {
			BeanDao<MyVShow> showTempDao = getDao(MyVShow.class);
			show = showTempDao.findByBussinessKey(pk);
		}
		return show;
	}
	
	@Override
	public void onAddLike(EdReq req,EdResp resp) {
		super.onAddLike(req, resp);
		LikeInfo like = (LikeInfo) req.getReqMesssage();
		Long pk = like.getObjId();
		getInstance().doGetVShowById(pk);
	}
    
	/**
	 * Failed responses are ignored entirely.
	 */
	public void onCmd(EdReq req,EdResp resp) {
		if(resp.isSuccess()) {
			int code = req.getBipCode();
	        switch (code) {
	        case IF_DEL_VSHOW://删除一条Vshow	
	            VShowInfo vshow = (VShowInfo) req.getReqMesssage();
	            onDeleteVShow(vshow);
	            break;
	        case IF_ONE_VSHOW:{		//根据PK获取Vshow对象
	        	VShowInfo vshow2 = (VShowInfo) resp.getRespMesssage();
	        	BeanDao<VShow> attDao = getDao(VShow.class);
	        	BeanDao<MyVShow> myDao = getDao(MyVShow.class);
	        	Long pk = vshow2.getPk_id();
	        	VShow att = attDao.findByBussinessKey(pk);
	        	MyVShow my = myDao.findByBussinessKey(pk);
	        	// Only tables that already hold this pk are rewritten, so a detail reply never
	        	// adds a new local row.
	        	if(att != null) {
	        		attDao.deleteByBussinessKey(pk);
	        		attDao.save(new VShow(vshow2));
	        	}
	        	if(my != null) {
	        		myDao.deleteByBussinessKey(pk);
	        		myDao.save(new MyVShow(vshow2));
	        	}
	        	break;
	        }
	        case IF_LIST_VSHOW: {
	        	List<VShowInfo> vshowArray = resp.getMessages();
		        if(!StringUtil.isEmpty(vshowArray)) {
					BeanDao<VShow> showDao = getDao(VShow.class);
					List<VShow> shows = BeanUtil.copyList(vshowArray, VShow.class);
					HashSet<Long> delSet = new HashSet<Long>();
					ArrayList<VShow> saveList = new ArrayList<VShow>();
					// Every returned pk is deleted, but only rows whose isDr() is true are saved
					// back. A returned row with isDr() false is therefore removed locally.
					for(VShow tmp:shows) {
						delSet.add(tmp.getPk_id());
						if(tmp.isDr()) {
							saveList.add(tmp);
						}
					}
					showDao.deleteByWhere("pk_id in ("+StringUtil.addSplit(",",delSet.toArray())+")");
					showDao.saveBatch(saveList.toArray(new VShow[0]));
		        }
	        	break;
	        }
	        case IF_USER_VSHOW: {
	        	List<VShowInfo> array = resp.getMessages();
		        if(!StringUtil.isEmpty(array)) {
				    GetInfoListIn in = (GetInfoListIn) req.getReqMesssage();
				    // Results are stored only when the requested key ID equals the current
				    // user's ID.
				    if(in.getKeyID().equals(getCurrentUserId())) {
				    	List<MyVShow> temp = BeanUtil.copyList(array, MyVShow.class);
				    	BeanDao<MyVShow> tempDao = getDao(MyVShow.class);
				    	HashSet<Long> delSet = new HashSet<Long>();
						ArrayList<MyVShow> saveList = new ArrayList<MyVShow>();
						for(MyVShow tmp:temp) {
							delSet.add(tmp.getPk_id());
							if(tmp.isDr()) {
								saveList.add(tmp);
							}
						}
						tempDao.deleteByWhere("pk_id in ("+StringUtil.addSplit(",",delSet.toArray())+")");
						tempDao.saveBatch(saveList.toArray(new MyVShow[0]));
				    }
		        }
	        	break;
	        }
	        }
		}
    }
	
	@Override
	public void onCmd(ReqGroup pair) {
		super.onCmd(pair);
		for(ReqPair reqPair:pair) {
			onCmd(reqPair.getRequest(), reqPair.getResponse());
		}
	}
	
	public void onDeleteVShow(VShowInfo vshow) {
		BeanDao<MyVShow> tempDao = getDao(MyVShow.class);
		BeanDao<VShow> showDao = getDao(VShow.class);
		Long pk = vshow.getPk_id();
		String pic = vshow.getPic();
		// With no pictures in the request, the ids come from the stored feed row, then from the
		// user's row. If neither exists the method returns before deleting anything.
		if(StringUtil.isEmpty(pic)) {
			VShow newInfo = showDao.findByBussinessKey(pk);
			if(newInfo==null) {
				MyVShow newTemp = tempDao.findByBussinessKey(pk);
				if(newTemp==null)
					return;
				else {
					pic = newTemp.getPic();
				}
			}
			else {
				pic = newInfo.getPic();
			}
		}
		if(!StringUtil.isEmpty(pic)) {
			// pic is a comma-separated list of image ids, for example "a,b". Each id loses both
			// its ResourceInfo row and its image file.
			String[] pics = pic.split(",");
			if(!StringUtil.isEmpty(pics)) {
				BeanDao<ResourceInfo> resouce = getDao(ResourceInfo.class);
				for(String imageId:pics) {
					resouce.deleteByBussinessKey(imageId);
					FileManager.deleteImgFileById(imageId);
				}
			}
		}
		
		showDao.deleteByBussinessKey(pk);
		tempDao.deleteByBussinessKey(pk);
		
		// Messages whose objId is this post are removed with it.
		getDao(MessageData.class).deleteByWhere("objId = ? ", pk);
	}
	
	@Override
	public void onDelLike(EdReq req,EdResp resp) {
		super.onDelLike(req, resp);
		LikeInfo like = (LikeInfo) req.getReqMesssage();
		Long pk = like.getObjId();
		getInstance().doGetVShowById(pk);
	}
	
	@Override
	public void onDelEvaluate(EdReq req,EdResp resp) {
		super.onDelEvaluate(req, resp);
		EvaluateInfo like = (EvaluateInfo) req.getReqMesssage();
		Long pk = like.getObjId();
		getInstance().doGetVShowById(pk);
	}
	
}
