/*
 * Base request controller that builds request beans for likes, comments, follows, reports and user
 * lookups and passes them to the inherited sendRequest. Replies come back through onCmd, which
 * goes through each request/response pair of a group, switches on the request code and, for
 * successful responses only, calls a handler that writes results into local tables through getDao.
 * Comments flow from onListEvaluate into the MessageData table, which doRefreshEvaluate reads for
 * its newest sendTime and the getEvaluate methods page through. User data lives both in the
 * UserFriend table and in the shared user cache; onGetUser evicts cache entries whenever it
 * rewrites rows. formatUserId turns the mixed id forms accepted by the user lookups into positive
 * Long values.
 */
package me.welrotor.movie.controller;

import android.annotation.SuppressLint;

import com.welrotor.http.constant.EAttentionType;
import com.welrotor.http.constant.INotifyType;
import com.welrotor.pub.model.bean.evaluate.EvaluateInfo;
import com.welrotor.pub.model.bean.evaluate.LikeInfo;
import com.welrotor.pub.model.bean.file.ResourceInfo;
import com.welrotor.pub.model.bean.pub.GetInfoListIn;
import com.welrotor.pub.model.bean.pub.ReportInfo;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.welrotor.pub.model.bean.user.AttentionInfo;
import com.welrotor.pub.model.bean.user.UserCountInfo;
import com.welrotor.pub.model.bean.user.UserInfo;
import com.evsavo.util.DateTime;
import com.evsavo.util.L;
import com.evsavo.util.StringUtil;
import com.evsavo.util.db.BaseBean;
import com.evsavo.util.db.BeanDao;
import com.evsavo.util.db.Range;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.welrotor.movie.app.WelroTorApp;
import me.welrotor.movie.controller.net.NetService;
import me.welrotor.movie.controller.net.ReqGroup;
import me.welrotor.movie.controller.net.ReqPair;
import me.welrotor.movie.model.bean.IFriendHolder;
import me.welrotor.movie.model.bean.MessageData;
import me.welrotor.movie.model.bean.MyVShow;
import me.welrotor.movie.model.bean.UserFriend;
import me.welrotor.movie.view.pub.component.FrescoUtil;

/**
 * 请求控制器 每个请求类都是业务逻辑 与ui交互逻辑集中处理
 *
 */
@SuppressLint("UseSparseArrays")
public abstract class AbstractService extends NetService implements INotifyType {
    /**
     * Obtained from UserCache.getInstance(), so releaseService and clearUserCache empty whatever
     * cache that call returns, not a copy private to this service.
     */
    protected UserCache userCache = UserCache.getInstance();

    /**
     * Application object captured once in the constructor and passed to BeanDao.getDao for every
     * table access.
     */
    protected WelroTorApp context;

    protected AbstractService() {
        context = WelroTorApp.getWelroTorApp();
    }

    @Override
    public void releaseService() {
        // The inherited network state is released first, then the user cache is emptied.
        super.releaseService();
        userCache.clear();

    }

    /**
     * Sends the like as the current user; Long.parseLong throws NumberFormatException before any
     * request is built if getCurrentUserId returns null or non-numeric text.
     */
    public void doSendLike(Long likeId, int type) {
        LikeInfo like = new LikeInfo();
        like.setObjId(likeId);
        like.setObjType(type);
        like.setUserId(Long.parseLong(getCurrentUserId()));
        sendRequest(IF_ADD_LIKE, like);
    }

    /**
     * Builds the same object id, type and user triple as doSendLike; only the request code
     * differs.
     */
    public void doDelLike(Long likeId, int type) {
        LikeInfo like = new LikeInfo();
        like.setObjId(likeId);
        like.setObjType(type);
        like.setUserId(Long.parseLong(getCurrentUserId()));
        sendRequest(IF_DEL_LIKE, like);
    }

    /**
     * No user id is set here, unlike likes; on success onCmd calls doRefreshEvaluate for the same
     * object so the new comment is listed back into the local table.
     */
    public void doSendEvaluate(MessageData data) {
        EvaluateInfo info = new EvaluateInfo();
        info.setObjId(data.getObjId());
        info.setObjType(data.getObjType());
        info.setEvaluateContent(data.getMsgContent());
        info.setReplyUserId(data.getReplyUserId());
        sendRequest(IF_ADD_EVALUATE, info);
    }

    /**
     * id is the comment's primary key; objId and objType travel in the request so onDelEvaluate
     * can refresh that object's list from the request bean after success.
     */
    public void doDelEvaluate(Long id, Long objId, Integer objType) {
        EvaluateInfo info = new EvaluateInfo();
        info.setPk_id(id);
        info.setObjId(objId);
        info.setObjType(objType);
        sendRequest(IF_DEL_EVALUATE, info);
    }

    /**
     * 刷新评论消息
     *
     * @param objId 评论对象
     * @param objType 评论对象类型
     */
    public void doRefreshEvaluate(Long objId, int objType) {
        this.doRefreshEvaluate(objId, objType, 0);
    }

    /**
     * 刷新评论消息，本地无记录时改为方向 1
     *
     * @param objId 评论对象
     * @param objType 评论对象类型
     * @param direct 查询方向
     */
    public void doRefreshEvaluate(Long objId, int objType, int direct) {
        BeanDao<MessageData> dao = this.getDao(MessageData.class);
        // The largest stored sendTime for this object, read back as text, becomes the lastTime
        // anchor sent with the request.
        String lastTime = (String) dao.findMaxVal("sendTime", "objId =? and objType = ? ", objId, objType);
        DateTime dt = DateTime.parseLong(lastTime);
        int i = direct;
        // Example: doRefreshEvaluate(5L, 2, 0) with no stored rows for that object sends direction
        // 1 and a null lastTime instead of direction 0.
        if (dt == null) {
            i = 1;
        }
        GetInfoListIn infoListIn = new GetInfoListIn();
        infoListIn.setKeyID(String.valueOf(objId));
        infoListIn.setKeyType(objType);
        infoListIn.setLastTime(dt);
        // Each refresh asks for a fixed page of 20 comments.
        infoListIn.setPageSize(20);
        infoListIn.setSearchDirect(i);
        this.sendRequest(IF_LIST_EVALUATE, infoListIn);
    }

    /**
     * Paged by offset rather than time: startIndex is the position of the first liker, 20 per
     * page. The request is built with createRequest and passed with callBack to sendRequest;
     * IF_LIKE_USER has no case in onCmd, so nothing is stored here.
     */
    public void doRefreshLikeUser(Long objId, int objType, int startIndex, CmdCallBack callBack) {
        GetInfoListIn infoListIn = new GetInfoListIn();
        infoListIn.setKeyID(objId.toString());
        infoListIn.setKeyType(objType);
        infoListIn.setBeginIndex(startIndex);
        infoListIn.setPageSize(20);
        EdReq req = createRequest(IF_LIKE_USER, infoListIn);
        this.sendRequest(callBack, req);
    }

    /**
     * 关注用户
     *
     * @param userId
     * @param displayName
     */
    public void doAttentionUser(Long userId, String displayName) {
        AttentionInfo attention = new AttentionInfo();
        attention.setAttention_user(userId);
        attention.setNick_name(displayName);
        this.sendRequest(IF_ADD_ATTENTION_USER, attention);
    }

    /**
     * 取消关注用户
     *
     * @param userId
     */
    public void doCancelAttentionUser(Long userId) {
        AttentionInfo attention = new AttentionInfo();
        attention.setAttention_user(userId);
        this.sendRequest(IF_DEL_ATTENTION_USER, attention);
    }

    public void doAttentionListWithType(EAttentionType type, int index,
                                        CmdCallBack callBack) {
        // getCurrentLongUserId may yield null, in which case the overload below sends nothing.
        doAttentionListWithType(type, getCurrentLongUserId(), index, callBack);
    }

    /**
     * 关注列表
     *
     * @param type
     * @param userId
     * @param index
     * @param callBack
     */
    public void doAttentionListWithType(EAttentionType type, Long userId,
                                        int index, CmdCallBack callBack) {
        // A null userId skips the request and callBack is not used.
        if (userId != null) {
            GetInfoListIn info = new GetInfoListIn();
            info.setKeyType(type.getCode());
            info.setKeyID(userId.toString());
            info.setBeginIndex(index);
            // Attention lists page 12 users at a time, starting at index.
            info.setPageSize(12);
            this.sendRequest(callBack, IF_LIST_ATTENTION_USER, info);
        }
    }

    /**
     * 刷新关注数。粉丝数等信息
     *
     * @param obj
     */
    public void doRefreshRelativeCount(Long obj) {
        // A null id sends nothing. onAttentionCount later resolves the user from the keyID set
        // here, so it is sent as plain decimal text.
        if (obj != null) {
            GetInfoListIn getInfo = new GetInfoListIn();
            getInfo.setKeyID("" + obj);
            this.sendRequest(IF_GET_ATTENTION_COUNT, getInfo);
        }
    }

    /**
     * 更新用户信息
     *
     * @param userInfo
     */
    public void doModifyUserInfo(UserInfo userInfo) {
        this.sendRequest(IF_MOD_USER, userInfo);
    }

    /**
     * 模特品牌列表
     *
     * @param userId
     */
    public void doBrandList(Long userId) {
        GetInfoListIn getInfo = new GetInfoListIn();
        // String.valueOf turns a null userId into the text "null" instead of skipping the request.
        getInfo.setKeyID(String.valueOf(userId));
        this.sendRequest(IF_USER_BRAND, getInfo);
    }

    /**
     * 查找用户
     *
     * @param keyStr
     * @param index
     */
    public void doFindUser(String keyStr, int index) {
        // Empty keywords send nothing; otherwise index is the offset and pages hold 15 users.
        if (!StringUtil.isEmpty(keyStr)) {
            GetInfoListIn info = new GetInfoListIn();
            info.setKeyID(keyStr);
            info.setBeginIndex(index);
            info.setPageSize(15);
            this.sendRequest(IF_USER_SEARCH, info);
        }
    }

    /**
     * 举报
     */
    public void doReport(Long objId, int objType, String reportType, String content) {
        ReportInfo report = new ReportInfo();
        report.setObjId(objId);
        report.setObjType(objType);
        report.setReportType(reportType);
        report.setReportContent(content);
        sendRequest(IF_ADD_REPORT, report);
    }

    public ResourceInfo findResourceById(String pk) {
        // Looked up by business key, the resource's pk string, not by row id.
        BeanDao<ResourceInfo> dao = getDao(ResourceInfo.class);
        return dao.findByBussinessKey(pk);
    }

    /**
     * 对于一个动态的评论列表
     *
     * @param objId
     * @return
     */
    public List<MessageData> getEvaluateBeforeDate(Long objId, DateTime topTime) {
        BeanDao<MessageData> dao = getDao(MessageData.class);
        String where = "objId = " + objId;
        // With a null topTime the query returns the 10 newest comments of the object; otherwise
        // the 10 newest strictly older than topTime, newest first, for paging backward.
        if (topTime != null) {
            where += " and sendTime < " + topTime.getTime();
        }
        List<MessageData> list = dao.find(where, "sendTime desc", new Range(10));
        return list;
    }

    public List<MessageData> getEvaluateAfterDate(Long objId, DateTime topTime) {
        BeanDao<MessageData> dao = getDao(MessageData.class);
        // Same filter with sendTime > topTime but sorted ascending, so it returns the 10 comments
        // that follow topTime, oldest first.
        String where = "objId = " + objId;
        if (topTime != null) {
            where += " and sendTime > " + topTime.getTime();
        }
        List<MessageData> list = dao.find(where, "sendTime ", new Range(10));
        return list;
    }

    public List<MessageData> getEvaluateAfterDateDesc(Long objId, DateTime topTime, int maxCount) {
        BeanDao<MessageData> dao = getDao(MessageData.class);
        String where = "objId = " + objId;
        if (topTime != null) {
            where += " and sendTime > " + topTime.getTime();
        }
        // Out-of-range limits fall back to 10: maxCount 0 or 250 gives 10, 50 gives 50. Sorting
        // descending returns the newest comments after topTime, not the ones right after it.
        int i = (maxCount <= 0 || maxCount > 200) ? 10 : maxCount;
        List<MessageData> list = dao.find(where, "sendTime desc", new Range(i));
        return list;
    }

    /**
     * 查询评论的条数
     *
     * @param objId
     * @param type
     * @return
     */
    public int getEvaluateCount(Long objId, int type) {
        int i = 0;
        // A null objId returns 0 without opening the table.
        if (objId != null) {
            BeanDao<MessageData> dao = getDao(MessageData.class);
            String where = "objId = ? and objType = ? ";
            i = dao.count(where, objId, type);
        }
        return i;
    }

    /**
     * 获得一个用户
     *
     * @param uid
     * @return
     */
    public UserFriend getUser(Object uid) {
        // uid may be a Long, a String or an IFriendHolder; anything else, or an id that is not
        // positive, leaves the list empty and the method returns null. Only the first id is used.
        List<Long> longVals = formatUserId(uid);
        if (longVals.size() == 0) {
            return null;
        }
        Long id = longVals.get(0);
        Map<Long, UserFriend> map = getUserBatch(id);
        // Returns null when the cache batch has no entry for the id.
        UserFriend info = map.get(id);
        return info;
    }

    /**
     * 获取用户缓冲
     *
     * @param uid
     * @return
     * @see {@link UserCache#getBatchSync(Long...)}
     */
    public Map<Long, UserFriend> getUserBatch(Object... uid) {
        Map<Long, UserFriend> user;
        // formatUserId drops invalid ids, so the array passed to the cache may be shorter than
        // uid, or empty.
        user = userCache.getBatchSync(formatUserId(uid).toArray(new Long[0]));
        return user;
    }

    public UserFriend getCurrentUser() {
        // getCurrentUserId is text; formatUserId converts it to a Long.
        return getUser(this.getCurrentUserId());
    }

    public void clearUserCache() {
        BeanDao<UserFriend> dao = getDao(UserFriend.class);
        // Every stored user except the current one is deleted, so the signed-in user's row
        // survives; the shared cache and the whole MyVShow table are then cleared.
        dao.deleteByWhere("userId <> ? ", this.getCurrentUserId());
        userCache.clear();
        BeanDao<MyVShow> vshowDao = getDao(MyVShow.class);
        vshowDao.clearTable();
    }

    /**
     * 从后台同步用户数据
     *
     * @param uid
     * @return
     */
    public UserFriend doRequestUser(Object uid) {
        List<Long> longVals = formatUserId(uid);
        if (longVals.size() == 0) {
            return null;
        }
        // Only the first valid id is requested; its data reaches the table through onGetUser once
        // onCmd receives the IF_LIST_USER reply.
        Long id = longVals.get(0);
        Map<Long, UserFriend> batch = doRequestUserBatch(id);
        return batch.get(id);
    }

    /**
     * 从后台同步多个用户数据，结果在 onCmd 中处理，返回的表为空
     *
     * @param uid
     * @return
     */
    public Map<Long, UserFriend> doRequestUserBatch(Object... uid) {
        // The ids are joined into one comma-separated keyID; for example uid (3L, "7", -1L)
        // becomes "3,7" because -1 is dropped by formatUserId.
        String all = StringUtil.addSplit(",", formatUserId(uid).toArray());
        GetInfoListIn param = new GetInfoListIn();
        param.setKeyID(all);
        sendRequest(IF_LIST_USER, param);
        Map<Long, UserFriend> map = new LinkedHashMap<Long, UserFriend>();
        return map;
    }

    /**
     * 直接向后台请求用户数据
     *
     * @param uid
     */
    public void doRequestUserNoCache(String uid) {
        // uid is sent unchanged, without going through formatUserId or the cache.
        GetInfoListIn param = new GetInfoListIn();
        param.setKeyID(uid);
        sendRequest(IF_LIST_USER, param);
    }

    /**
     * Empty hooks that subclasses can override; onCmd calls them only after a successful response.
     */
    public void onAddLike(EdReq req, EdResp resp) {
    }

    public void onDelLike(EdReq req, EdResp resp) {
    }

    public void onDelEvaluate(EdReq req, EdResp resp) {
        // The object comes from the request bean; intValue throws NullPointerException if objType
        // was null when the request was built.
        EvaluateInfo info = (EvaluateInfo) req.getReqMesssage();
        doRefreshEvaluate(info.getObjId(), info.getObjType().intValue(), 0);
    }

    /**
     * synchronized so two list replies handled on this instance cannot interleave their saves and
     * deletes. Each comment with isDr true is saved with location fixed at 0; each with isDr false
     * has its stored row deleted by business key.
     */
    public synchronized void onListEvaluate(EdReq req, EdResp resp) {
        BeanDao<MessageData> dao = getDao(MessageData.class);
        if (!StringUtil.isEmpty(resp.getMessages())) {
            List<EvaluateInfo> list = resp.getMessages();
            for (EvaluateInfo info : list) {
                if (info.isDr()) {
                    MessageData m = new MessageData();
                    m.setPk_id(info.getPk_id());
                    m.setSendUser(info.getUserId());
                    m.setSendTime(info.getRecordDate());
                    m.setObjId(info.getObjId());
                    m.setObjType(info.getObjType());
                    m.setLatitude(0L);
                    m.setLongitude(0L);
                    m.setReplyUserId(info.getReplyUserId());
                    m.setMsgContent(info.getEvaluateContent());
                    dao.save(m);
                } else {
                    dao.deleteByBussinessKey(info.getPk_id());
                }
            }
        }
    }

    public void onGetUser(List<UserInfo> userArray) {
        if (!StringUtil.isEmpty(userArray)) {
            ArrayList<UserFriend> newList = new ArrayList<UserFriend>();
            ArrayList<Long> idList = new ArrayList<>();
            for (UserInfo info : userArray) {
                // Each user is converted and evicted from the cache before the table is rewritten,
                // so the next cache read does not return the old entry.
                UserFriend uf = new UserFriend(info);
                newList.add(uf);
                idList.add(uf.getFriendId());
                userCache.remove(uf.getFriendId());
            }
            BeanDao<UserFriend> dao = getDao(UserFriend.class);

            // All old rows for the received ids are deleted in one statement before the batch
            // save, so each id ends with a single row; ids 3 and 7 give userid in (3,7).
            dao.deleteByWhere("userid in (" + StringUtil.addSplit(",", idList.toArray()) + ")");
            dao.saveBatch(newList.toArray(new UserFriend[]{}));
        }
    }

    public void onAddAttention(EdReq req, EdResp resp) {
        // The new attention record's pk is stored on the user only when getUser finds that user
        // locally; otherwise the reply is dropped.
        if (resp.isSuccess()) {
            AttentionInfo rs = (AttentionInfo) resp.getRespMesssage();
            UserFriend uf = getUser(rs.getAttention_user());
            if (uf != null) {
                uf.setAttentionId(rs.getPk_id());
                this.getDao(UserFriend.class).save(uf);
            }
        }

    }

    public void onDeleteAttention(EdReq req, EdResp resp) {
        if (resp.isSuccess()) {
            // On success attentionId is set to null and the row saved again.
            AttentionInfo rs = (AttentionInfo) resp.getRespMesssage();
            UserFriend uf = getUser(rs.getAttention_user());
            if (uf != null) {
                uf.setAttentionId(null);
                this.getDao(UserFriend.class).save(uf);
            }
        }
    }

    public void onAttentionCount(EdReq req, EdResp resp) {
        // The guard checks the message list, but the counts are read from the single response
        // message and the user from the request's keyID, the decimal text set by
        // doRefreshRelativeCount.
        if (!StringUtil.isEmpty(resp.getMessages())) {
            UserCountInfo userCount = (UserCountInfo) resp.getRespMesssage();
            GetInfoListIn infoIn = (GetInfoListIn) req.getReqMesssage();
            UserFriend f = getUser(infoIn.getKeyID());
            if (f != null) {
                f.setAttentionCount(userCount.getAttentionCount());
                f.setFansCount(userCount.getFansCount());
                f.setFriendCount(userCount.getFriendCount());
                f.setLikeCount(userCount.getLikeCount());
                f.setAttentionType(userCount.getAttetionType());
                BeanDao<UserFriend> friendBean = this.getDao(UserFriend.class);
                friendBean.save(f);
            }

        }
    }

    public void onModifyUser(EdReq req, EdResp resp) {
        if (resp.getRespMesssage() != null) {
            // Reuses onGetUser to replace the stored row and evict the cache entry, then clears
            // FrescoUtil's cached images for that user id.
            UserInfo userInfo = (UserInfo) resp.getRespMesssage();
            onGetUser(L.list(userInfo));
            FrescoUtil.deleteUserCache(StringUtil.getLong(userInfo.getUserId()));
        }

    }

    public void onUserBrandList(EdReq req, EdResp resp) {
        if (resp.isSuccess()) {
            if (!StringUtil.isEmpty(resp.getMessages())) {
            }
        }
    }

    @Override
    public void onCmd(ReqGroup pair) {
        // A group may hold several pairs; each is dispatched by its request code, while failed
        // responses and unknown codes are ignored.
        for (ReqPair reqPair : pair) {
            EdReq req = reqPair.getRequest();
            EdResp resp = reqPair.getResponse();
            int code = req.getBipCode();
            switch (code) {
                case IF_ADD_LIKE:
                    if (resp.isSuccess()) {
                        onAddLike(req, resp);
                    }
                    break;
                case IF_DEL_LIKE:
                    if (resp.isSuccess()) {
                        onDelLike(req, resp);
                    }
                    break;
                case IF_ADD_EVALUATE:
                    if (resp.isSuccess()) {
                        // Handled inline: the reply body is not read; the object comes from the
                        // request bean and its comments are re-listed with direction 0.
                        EvaluateInfo info = (EvaluateInfo) req.getReqMesssage();
                        this.doRefreshEvaluate(info.getObjId(), info.getObjType(), 0);
                    }
                    break;
                case IF_DEL_EVALUATE:
                    if (resp.isSuccess()) {
                        onDelEvaluate(req, resp);
                    }
                    break;
                case IF_LIST_EVALUATE:
                    if (resp.isSuccess()) {
                        onListEvaluate(req, resp);
                    }
                    break;
                case IF_LIST_USER:
                    if (resp.isSuccess()) {
                        // The message list is taken as UserInfo items for the IF_LIST_USER code.
                        List<UserInfo> list = resp.getMessages();
                        onGetUser(list);
                    }
                    break;
                case IF_ADD_ATTENTION_USER:
                    if (resp.isSuccess()) {
                        onAddAttention(req, resp);
                    }
                    break;
                case IF_DEL_ATTENTION_USER:
                    if (resp.isSuccess()) {
                        onDeleteAttention(req, resp);
                    }
                    break;
                case IF_GET_ATTENTION_COUNT:
                    if (resp.isSuccess()) {
                        onAttentionCount(req, resp);
                    }
                    break;
                case IF_MOD_USER:
                    if (resp.isSuccess()) {
                        onModifyUser(req, resp);
                    }
                    break;
                case IF_USER_BRAND:
                    if (resp.isSuccess()) {
                        onUserBrandList(req, resp);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    public List<UserFriend> userInfoToUserFriend(List<UserInfo> array) {
        // Returns null, not an empty list, for null or empty input; otherwise one UserFriend per
        // UserInfo in the same order.
        List<UserFriend> friendArray = null;
        if (StringUtil.isEmpty(array)) {
            friendArray = null;
        } else {
            friendArray = new ArrayList<UserFriend>();
            for (UserInfo info : array) {
                UserFriend friend = new UserFriend(info);
                friendArray.add(friend);
            }
        }
        return friendArray;
    }

    /**
     * 获得表的辅助对象
     *
     * @param cls
     * @return
     */
    public <D extends BaseBean<?>> BeanDao<D> getDao(Class<D> cls) {
        // Uses the application context captured in the constructor, so any table can be opened
        // from this service.
        return BeanDao.getDao(context, cls);
    }

    /**
     * Accepts Long, IFriendHolder and String ids in their given order and keeps only non-null
     * values above 0; for example (5L, "12", 0L, null, 3.0) gives [5, 12], since 0 is dropped,
     * null matches no branch and a Double is not handled.
     */
    protected List<Long> formatUserId(Object... objects) {
        List<Long> rs = new ArrayList<Long>(objects.length);
        for (Object uid : objects) {
            Long longVal = null;
            if (uid instanceof Long) {
                longVal = (Long) uid;
            } else if (uid instanceof IFriendHolder) {
                IFriendHolder holder = (IFriendHolder) uid;
                longVal = holder.getFriendId();
            } else if (uid instanceof String) {
                longVal = StringUtil.getLong((String) uid);
            }
            if (longVal != null && longVal > 0) {
                rs.add(longVal);
            }
        }
        return rs;
    }

}
