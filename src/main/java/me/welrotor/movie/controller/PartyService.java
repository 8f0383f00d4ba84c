/*
 * Client-side service for parties. The do* methods wrap a party, member or latest-status bean into
 * a request tagged with a BipCode and hand it to sendRequest. onCmd receives grouped
 * request/response pairs and routes the successful ones by request code to the on* handlers, which
 * update the local Party, PartyLatestDB and MessageData tables. The getLocal* methods page through
 * those tables without the network. Two refresh requests take their last-time cursor from the
 * newest locally stored row, so what is cached decides what is asked for next. One shared instance
 * is reached through getInstance.
 */
package me.welrotor.movie.controller;

import com.welrotor.http.constant.EPartyMemStatus;
import com.welrotor.pub.model.bean.pub.GetInfoListIn;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.welrotor.pub.model.bean.vparty.PartyInfo;
import com.welrotor.pub.model.bean.vparty.PartyLatest;
import com.welrotor.pub.model.bean.vparty.PartyMemberInfo;
import com.evsavo.util.DateTime;
import com.evsavo.util.L;
import com.evsavo.util.StringUtil;
import com.evsavo.util.db.BeanDao;
import com.evsavo.util.db.ParamMap;
import com.evsavo.util.db.Range;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.welrotor.movie.controller.net.NetService;
import me.welrotor.movie.controller.net.ReqGroup;
import me.welrotor.movie.controller.net.ReqPair;
import me.welrotor.movie.model.bean.MessageData;
import me.welrotor.movie.model.bean.Party;
import me.welrotor.movie.model.bean.PartyLatestDB;
import me.welrotor.movie.model.bean.PartyMember;

public class PartyService extends AbstractService {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile PartyService instance = null;

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two racing
     * threads from each building one.
     */
    public static PartyService getInstance() {
        if (instance == null) {
            synchronized (PartyService.class) {
                if (instance == null) {
                    instance = new PartyService();
                }
            }
        }
        return instance;
    }

    private PartyService() {

    }

    /**
     * Copies the local Party into a PartyInfo wire bean before sending; doModifyParty differs only
     * in the request code.
     */
    public void doPublishParty(Party party) {
        PartyInfo info = new PartyInfo();
        party.copyTo(info);
        sendRequest(BipCode.BIP6001_BIZ_VPARTY_PUBLISH_VPARTY, info);
    }

    public void doModifyParty(Party party) {
        PartyInfo info = new PartyInfo();
        party.copyTo(info);
        sendRequest(BipCode.BIP6002_BIZ_VPARTY_MODIFY_VPARTY, info);
    }

    /**
     * Only the primary key is filled in; doVisitParty sends the same shape under a different code.
     */
    public void doCancelParty(Long partyId) {
        PartyInfo info = new PartyInfo();
        info.setPk_id(partyId);
        sendRequest(BipCode.BIP6003_BIZ_VPARTY_DELETE_VPARTY, info);
    }

    public void doVisitParty(Long pk) {
        PartyInfo info = new PartyInfo();
        info.setPk_id(pk);
        sendRequest(BipCode.BIP6004_BIZ_VPARTY_PEEK, info);
    }


    /**
     * The id travels as a string key; the reply is handled by onRefreshPartyState, which updates
     * only a party that is already cached.
     */
    public void doRefreshPartyStateById(Long pkId) {
        GetInfoListIn param = new GetInfoListIn();
        param.setKeyID(pkId.toString());
        sendRequest(BipCode.BIP6018_BIZ_VPARTY_VPARTY_DETAIL, param);
    }

    /**
     * The list refreshes share one paging scheme: a fixed page of 5 from index 0, positioned by
     * lastTime and a search direction, so callers page by passing the time of the edge item rather
     * than an offset.
     */
    public void doRefreshOfficialParty(int direct, DateTime time) {
        GetInfoListIn param = new GetInfoListIn();
        param.setLastTime(time);
        param.setSearchDirect(direct);
        param.setPageSize(5);
        param.setBeginIndex(0);
        sendRequest(BipCode.BIP6005_BIZ_VPARTY_LIST_TPARTY, param);
    }


    public void doRefreshPublicParty(int direct, DateTime time) {
        GetInfoListIn param = new GetInfoListIn();
        param.setLastTime(time);
        param.setSearchDirect(direct);
        param.setPageSize(5);
        param.setBeginIndex(0);
        sendRequest(BipCode.BIP6016_BIZ_VPARTY_LIST_PUBLIC_VPARTY, param);
    }

    /**
     * Same paging as the other list refreshes, plus a keyType filter passed through unchanged.
     */
    public void doRefreshMineParty(int direct, DateTime time, Integer type) {
        GetInfoListIn param = new GetInfoListIn();
        param.setLastTime(time);
        param.setSearchDirect(direct);
        param.setPageSize(5);
        param.setBeginIndex(0);
        param.setKeyType(type);
        sendRequest(BipCode.BIP6014_BIZ_VPARTY_LIST_MINE_PARTY, param);
    }

    public void doSearchParty(GetInfoListIn where) {
        sendRequest(BipCode.BIP6019_BIZ_VPARTY_SEARCH, where);
    }

    public void doJoinParty(Long partyId) {
        PartyMemberInfo param = new PartyMemberInfo();
        param.setPartyId(partyId);
        sendRequest(BipCode.BIP6011_BIZ_VPARTY_REQ_JOIN_PARTY, param);
    }

    /**
     * @param type    查询类型：EPartyMemStatus
     */
    public void doPartyMember(Long partyId, EPartyMemStatus type, int index) {
        // The status enum carries its code as a string, so it is parsed into the integer keyType;
        // a non-numeric code would throw NumberFormatException. Pages hold 15 members starting at
        // index.
        GetInfoListIn param = new GetInfoListIn();
        param.setKeyID(partyId.toString());
        param.setBeginIndex(index);
        param.setPageSize(15);
        param.setKeyType(Integer.parseInt(type.getCode()));
        sendRequest(BipCode.BIP6010_BIZ_VPARTY_LIST_MEMBER, param);
    }

    /**
     * 邀请好友
     */
    public void doInviteMember(Long partyId, Set<Long> members) {
        // An empty set sends nothing; otherwise one PartyMemberInfo holding only the member id is
        // built per invitee, and all of them go in a single request under the party's pk.
        if (!L.isEmpty(members)) {
            PartyInfo party = new PartyInfo();
            party.setPk_id(partyId);
            List<PartyMemberInfo> memberList = new ArrayList<PartyMemberInfo>(members.size());
            for (Long id : members) {
                PartyMemberInfo mem = new PartyMemberInfo();
                mem.setMemberId(id);
                memberList.add(mem);
            }
            party.setMemList(memberList);
            sendRequest(BipCode.BIP6020_BIZ_VPARTY_INVITE_PARTY, party);
        }
    }

    /**
     * pk identifies the membership record being audited; the party and member ids are sent
     * alongside it.
     */
    public void doPartyMemberAudit(Long pk, Long partyId, Long memberId) {
        PartyMemberInfo memberInfo = new PartyMemberInfo();
        memberInfo.setPartyId(partyId);
        memberInfo.setMemberId(memberId);
        memberInfo.setPk_id(pk);
        sendRequest(BipCode.BIP6017_BIZ_VPARTY_VPARTY_AUDIT, memberInfo);
    }

    public void doRefreshPartyLatest(Long partyId) {
        GetInfoListIn param = new GetInfoListIn();
        param.setKeyID("" + partyId);
        BeanDao<PartyLatestDB> latestDao = getDao(PartyLatestDB.class);
        // The cursor is the newest sendTime already stored for this party, so the server is asked
        // only for statuses after it; the max comes back as a string and is parsed as a long time.
        String lastTime = (String) latestDao.findMaxVal("sendTime", "partyId=?", partyId);
        param.setLastTime(DateTime.parseLong(lastTime));
        sendRequest(BipCode.BIP6009_BIZ_VPARTY_LIST_LATEST, param);
    }

    /**
     * The reply is handled by onAddLatest, which re-fetches the party's statuses rather than
     * storing this bean directly.
     */
    public void doAddPartyLatest(PartyLatestDB partyLatest) {
        PartyLatest pl = new PartyLatest();
        partyLatest.copyTo(pl);
        sendRequest(BipCode.BIP6006_BIZ_VPARTY_PUBLISH_LATEST_STATUS, pl);
    }

    public void doDelPartyLatest(Long partyLatestId) {

    }

    public void doModifyPartyLatest(PartyLatestDB partyLatest) {

    }

    /**
     * 刷新派对讨论评价
     */
    public void doRefreshPartyLatestDiscuss(Long partyId, int type) {
        // Nothing is sent when partyId is empty.
        if (!StringUtil.isEmpty(partyId)) {
            BeanDao<MessageData> dao = getDao(MessageData.class);
            BeanDao<PartyLatestDB> latestDao = getDao(PartyLatestDB.class);
            // Finds the newest stored message of this objType whose objId is one of this party's
            // latest-status rows, using a subquery on the PartyLatestDB table. That time becomes
            // the cursor, so only newer comments are requested.
            String lastTimeStr = (String) dao.findMaxVal("sendTime", "objType =? and objId in (" +
                    "select pk_id from  " + latestDao.getTableName() + " where partyId = ? )", type, partyId);
            DateTime lastTime = DateTime.parseLong(lastTimeStr);
            GetInfoListIn info = new GetInfoListIn();
            info.setKeyID("" + partyId);
            info.setKeyType(type);
            info.setLastTime(lastTime);
            sendRequest(BipCode.BIP6013_BIZ_VPARTY_LIST_DISCUSS, info);
        }
    }

    /**
     * Shorthand for the labelled variant with no label filter.
     */
    public List<Party> getLocalPartyBefore(DateTime time) {
        return getLocalPartyBefore(time, null);
    }

    public List<Party> getLocalPartyBehind(DateTime time) {
        return getLocalPartyBehind(time, null);
    }

    /**
     * Builds the WHERE clause from 1=1 so each optional filter can be appended with and. The time
     * goes in as its millisecond value, while the label is bound as parameters. A label matches
     * either an exact partyLabel or a title containing it; for example, label film binds film and
     * %film%.
     */
    public List<Party> getLocalPartyBefore(DateTime time, String partyLabel) {
        String where = "1=1 ";
        List<Object> params = new ArrayList<Object>();
        if (!StringUtil.isEmpty(time)) {
            where += " and createDate<" + time.getTime();
        }
        if (!StringUtil.isEmpty(partyLabel)) {
            where += " and (partyLabel = ? or title like ?) ";
            params.add(partyLabel);
            params.add("%" + partyLabel + "%");
        }
        BeanDao<Party> partyDao = getDao(Party.class);
        // Newest first, bounded by Range(10).
        List<Party> rs = partyDao.find(where, "createDate desc", new Range(10), params.toArray());
        return rs;
    }

    /**
     * Mirror of getLocalPartyBefore using createDate greater than time. Results are still ordered
     * newest first, so the row nearest time comes last.
     */
    public List<Party> getLocalPartyBehind(DateTime time, String partyLabel) {
        String where = "1=1 ";
        List<Object> params = new ArrayList<Object>();
        if (!StringUtil.isEmpty(time)) {
            where += " and createDate>" + time.getTime();
        }
        if (!StringUtil.isEmpty(partyLabel)) {
            where += " and (partyLabel = ? or title like ?) ";
            params.add(partyLabel);
            params.add("%" + partyLabel + "%");
        }
        BeanDao<Party> partyDao = getDao(Party.class);
        List<Party> rs = partyDao.find(where, "createDate desc", new Range(10), params.toArray());
        return rs;
    }

    /**
     * Pages a party's cached statuses by sendTime; a null time drops the bound and returns the
     * newest rows. The Behind variant differs only in the comparison and still sorts newest first.
     */
    public List<PartyLatestDB> getLocalPartyLatestBefore(DateTime time, Long partyId) {
        String where = "partyId= " + partyId;
        if (time != null) {
            where += " and sendTime< " + time.getTime();
        }
        BeanDao<PartyLatestDB> latestDao = getDao(PartyLatestDB.class);
        List<PartyLatestDB> array = latestDao.find(where, "sendTime desc", new Range(10));
        return array;
    }

    public List<PartyLatestDB> getLocalPartyLatestBehind(DateTime time, Long partyId) {
        String where = "partyId= " + partyId;
        if (time != null) {
            where += " and sendTime> " + time.getTime();
        }
        BeanDao<PartyLatestDB> latestDao = getDao(PartyLatestDB.class);
        List<PartyLatestDB> array = latestDao.find(where, "sendTime desc", new Range(10));
        return array;
    }


    /**
     * Adds a type filter: the types are joined with commas into an IN list, so types 1 and 3 give
     * type in (1,3). With no types the filter is omitted.
     */
    public List<PartyLatestDB> getLocalPartyLatestBefore(DateTime time, Long partyId, Integer... types) {
        String where = "partyId= " + partyId;
        if (time != null) {
            where += " and sendTime< " + time.getTime();
        }
        if (!StringUtil.isEmpty(types)) {
            String ids = StringUtil.addSplit(",", (Object[]) types);
            where += " and type in (" + ids + ")";
        }
        BeanDao<PartyLatestDB> latestDao = getDao(PartyLatestDB.class);
        List<PartyLatestDB> array = latestDao.find(where, "sendTime desc", new Range(10));
        return array;
    }

    public List<PartyLatestDB> getLocalPartyLatestBehind(DateTime time, Long partyId, Integer... types) {
        String where = "partyId= " + partyId;
        if (time != null) {
            where += " and sendTime> " + time.getTime();
        }
        if (!StringUtil.isEmpty(types)) {
            String ids = StringUtil.addSplit(",", (Object[]) types);
            where += " and type in (" + ids + ")";
        }
        BeanDao<PartyLatestDB> latestDao = getDao(PartyLatestDB.class);
        List<PartyLatestDB> array = latestDao.find(where, "sendTime desc", new Range(10));
        return array;
    }

    /**
     * Returns the cached party when it is stored locally. When it is not cached and a callback is
     * given, a detail request is sent and this method returns null; the callback later receives a
     * Party built from the reply, or null on error. Without a callback, a missing party simply
     * yields null. Ids that are null or not positive skip every lookup.
     */
    public Party getPartyWithId(Long partyId, final NetService.NetCallBack<Party> c) {
        Party party = null;
        if (partyId != null && partyId > 0) {
            BeanDao<Party> partyDao = getDao(Party.class);
            party = partyDao.findByBussinessKey(partyId);
            if (party == null) {
                if (c == null) {

                } else {
                    GetInfoListIn param = new GetInfoListIn();
                    param.setKeyID(partyId.toString());
                    EdReq req = createRequest(BipCode.BIP6018_BIZ_VPARTY_VPARTY_DETAIL, param);
                    sendRequest(new NetService.CmdCallBack() {
                        @Override
                        protected void onCmdSucc(EdReq req, EdResp resp) {
                            PartyInfo info = resp.getRespMesssage();
                            Party p = new Party(info);
                            c.onCallBack(p);
                        }

                        @Override
                        protected void onCmdError(EdReq req, EdResp resp) {
                            c.onCallBack(null);
                        }
                    }, req);
                }
            }
        }
        return party;
    }


    /**
     * Collects distinct non-empty party labels from the local table. group by yields one row per
     * label, and the values are trimmed into a set, so labels that differ only by surrounding
     * spaces collapse into one.
     */
    public Set<String> getPartyLabel() {
        BeanDao<Party> partyDao = getDao(Party.class);
        String select = "partyLabel";
        List<ParamMap> ary = partyDao.select(select, " 1=1 group by partyLabel");
        Set<String> labels = new HashSet<String>();
        if (!StringUtil.isEmpty(ary)) {
            for (ParamMap map : ary) {
                Object value = map.get("PARTYLABEL");
                if (!StringUtil.isEmpty(value)) {
                    labels.add(String.valueOf(value).trim());
                }
            }
        } else {
            return labels;
        }
        return labels;

    }

    /**
     * Runs the base handling first, then dispatches each successful pair in the group by its
     * request code; failed responses and codes without a case are ignored here.
     */
    @Override
    public void onCmd(ReqGroup pair) {
        super.onCmd(pair);
        if (!StringUtil.isEmpty(pair)) {
            for (ReqPair aPair : pair) {
                EdReq req = aPair.getRequest();
                EdResp resp = aPair.getResponse();
                if (resp.isSuccess()) {
                    Integer code = req.getBipCode();
                    switch (code) {
                        case BipCode.BIP6006_BIZ_VPARTY_PUBLISH_LATEST_STATUS:
                            onAddLatest(resp, req);
                            break;
                        case BipCode.BIP6009_BIZ_VPARTY_LIST_LATEST:
                            onPartyLatest(resp, req);
                            break;
                        case BipCode.BIP6011_BIZ_VPARTY_REQ_JOIN_PARTY:
                            onJoinParty(resp, req);
                            break;
                        case BipCode.BIP6018_BIZ_VPARTY_VPARTY_DETAIL:
                            onRefreshPartyState(resp, req);
                            break;
                        case BipCode.BIP6013_BIZ_VPARTY_LIST_DISCUSS:
                            onListEvaluate(req, resp);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Looks the party up by the key sent in the request and copies only the top member ids, the
     * own status and the member count from the reply. A party that is not already cached is not
     * inserted.
     */
    public void onRefreshPartyState(EdResp resp, EdReq req) {
        if (resp.isSuccess()) {
            BeanDao<Party> dao = getDao(Party.class);
            GetInfoListIn in = req.getReqMesssage();
            PartyInfo info = resp.getRespMesssage();
            Party local = dao.findByBussinessKey(in.getKeyID());
            if (local != null) {
                local.setTopMemIdList(info.getTopMemIdList());
                local.setSelfStatus(info.getSelfStatus());
                local.setMemCount(info.getMemCount());
                dao.save(local);
            }

        }
    }

    /**
     * Reconciles a page of parties with the local cache. Every listed party is deleted and those
     * whose isDr() is true are saved again. For those whose isDr() is false, the related statuses
     * and messages are removed too.
     */
    public void onRefreshOfficialParty(EdResp resp, EdReq req) {
        List<PartyInfo> array = resp.getMessages();
        if (StringUtil.isEmpty(array)) {
        } else {
            List<Party> partyArray = getParyArray(array);
            BeanDao<MessageData> msgDao = getDao(MessageData.class);
            BeanDao<PartyLatestDB> partyLatestDao = getDao(PartyLatestDB.class);
            List<Long> delIdAry = new ArrayList<Long>();
            List<Long> allIDAry = new ArrayList<Long>();
            List<Party> newList = new ArrayList<Party>();
            //-----缓存删除的
            for (Party p : partyArray) {
                if (!p.isDr()) {
                    delIdAry.add(p.getPk_id());
                } else {
                    newList.add(p);
                }
                allIDAry.add(p.getPk_id());
            }
            // The id lists are joined with comma-space and spliced into IN clauses below.
            String del = StringUtil.addSplit(", ", delIdAry.toArray());
            String all = StringUtil.addSplit(", ", allIDAry.toArray());
            BeanDao<Party> partyDao = getDao(Party.class);
            String plName = partyLatestDao.getTableName();
            // Matches messages whose objId is either a status row of a removed party with the
            // bound type, or the removed party id itself; the single placeholder is bound to 2.
            String msgWhere = "( objId in (select pk_id from " + plName + " where partyId in (" +
                    del + ") and type = ? ) or objId in(" + del + ")  )";
            //-----清除待删除party日志
            msgDao.deleteByWhere(msgWhere, 2);

            //-----清除待删除party
            partyLatestDao.deleteByWhere("partyId in  (" + del + ")");
            // All listed parties are removed, including the kept ones, so the batch save below
            // writes their freshly received copies in place of the old rows.
            partyDao.deleteByWhere("pk_id in (" + all + ")");

            partyDao.saveBatch(newList.toArray(new Party[0]));

        }
    }

    /**
     * Stores the member status from the reply as the cached party's own status; nothing happens if
     * the party is not cached.
     */
    public void onJoinParty(EdResp resp, EdReq req) {
        if (resp.isSuccess()) {
            PartyMemberInfo member = resp.getRespMesssage();
            Long partyId = member.getPartyId();
            BeanDao<Party> partyDao = getDao(Party.class);
            Party party = partyDao.findByBussinessKey(partyId);
            if (party != null) {
                party.setSelfStatus(member.getMemberStatus());
                partyDao.save(party);
            }
        }
    }

    /**
     * Deletes each member's existing row by key before the batch save, so saving replaces records
     * instead of adding duplicates.
     */
    public void savePartyMember(PartyMember... memberAry) {
        BeanDao<PartyMember> partyMemDao = getDao(PartyMember.class);
        for (PartyMember m : memberAry) {
            partyMemDao.deleteByBussinessKey(m.getPk_id());
        }
        partyMemDao.saveBatch(memberAry);
    }

    /**
     * Applies a page of statuses one at a time. When isDr() is false, the status and its messages
     * of objType 6 are deleted; otherwise the status is converted and saved.
     */
    public void onPartyLatest(EdResp resp, EdReq req) {
        if (resp.isSuccess()) {
            List<PartyLatest> array = resp.getMessages();
            if (!StringUtil.isEmpty(array)) {
                BeanDao<PartyLatestDB> latestDao = getDao(PartyLatestDB.class);
                BeanDao<MessageData> msgDao = getDao(MessageData.class);
                for (PartyLatest latest : array) {
                    if (!latest.isDr()) {
                        latestDao.deleteByBussinessKey(latest.getPk_id());
                        msgDao.deleteByWhere("objId = ? and objType=?", latest.getPk_id(), 6);
                    } else {
                        PartyLatestDB latestdb = new PartyLatestDB(latest);
                        latestDao.save(latestdb);
                    }
                }
            }
        }
    }

    /**
     * Takes the party id from the original request and calls doRefreshPartyLatest, so the newly
     * published status arrives through onPartyLatest together with any others newer than the local
     * cursor.
     */
    public void onAddLatest(EdResp resp, EdReq req) {
        if (resp.isSuccess()) {
            PartyLatest partyLatest = req.getReqMesssage();
            doRefreshPartyLatest(partyLatest.getPartyId());
        }
    }

    /**
     * Converts wire beans to Party entities; an empty input yields null rather than an empty list,
     * so callers must check for null.
     */
    public List<Party> getParyArray(List<PartyInfo> partyInfoArray) {
        List<Party> tempArray = new ArrayList<Party>();
        if (StringUtil.isEmpty(partyInfoArray)) {
            tempArray = null;
        } else {
            for (PartyInfo partyInfo : partyInfoArray) {
                Party party = new Party(partyInfo);
                tempArray.add(party);
            }
        }
        return tempArray;
    }

    /**
     * Expects a non-null list; each converted member is stamped with the given partyId.
     */
    public List<PartyMember> getPartyMemberArray(List<PartyMemberInfo> partyMemberInfoArray, Long partyId) {
        List<PartyMember> tempArray = new ArrayList<PartyMember>();
        for (PartyMemberInfo info : partyMemberInfoArray) {
            PartyMember member = new PartyMember(info);
            member.setPartyId(partyId);
            tempArray.add(member);
        }
        return tempArray;
    }

    /**
     * A null input gives an empty list.
     */
    public List<PartyLatestDB> getPartyLatestArray(List<PartyLatest> array) {
        List<PartyLatestDB> tempArray = new ArrayList<PartyLatestDB>();
        if (array != null) {
            for (PartyLatest latest : array) {
                PartyLatestDB latestDB = new PartyLatestDB(latest);
                tempArray.add(latestDB);
            }
        }
        return tempArray;
    }


}
