/*
 * Base for services that send batches of EdReq requests over HTTP and hand the paired responses to
 * callbacks and registered handlers. A sendRequest overload builds each request with
 * createRequest. A RequestTask then sends the requests one by one, calls the subclass hook onCmd
 * with the whole ReqGroup, and finally passes the group to a CmdCallBack. When no callback is
 * given, the default one routes the group through dispatcherCmd to every registered ICmdHandler
 * whose declared IDs match a response's bip code. The handler registry is the only per-instance
 * state and is shared by all requests issued through the service.
 */
package me.welrotor.movie.controller.net;

import android.os.Build;

import com.welrotor.http.constant.EdIFCode;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.evsavo.util.DateTime;
import com.evsavo.util.L;
import com.evsavo.util.Password;
import com.evsavo.util.StringUtil;
import com.evsavo.util.db.BaseBean;
import com.evsavo.util.thread.RunTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.WeakHashMap;

import me.welrotor.movie.R;
import me.welrotor.movie.app.config.AppConfig;
import me.welrotor.movie.app.config.ISchema;
import me.welrotor.movie.util.SharedFactory;
import me.welrotor.movie.view.util.SysDataUtil;

public abstract class NetService implements ISchema, EdIFCode{

    /**
     * Handlers are weak keys, so a handler that nothing else references drops out of dispatch
     * without removeHandler; dispatch reads only the keys.
     */
    private WeakHashMap<ICmdHandler, Integer> handlerList = new WeakHashMap<ICmdHandler, Integer>();

    public void addCmdHandler(ICmdHandler h) {
        if (h != null) {
            handlerList.put(h, h.hashCode());
        }
    }

    public void removeHandler(ICmdHandler h) {
        handlerList.remove(h);
    }

    public void showHandlerList() {
        if (!handlerList.isEmpty())
            L.info(this, new ArrayList<ICmdHandler>(handlerList.keySet()));
    }

    /**
     * 释放资源, 清空已注册的处理器<br/>
     */
    public void releaseService() {
        handlerList.clear();
    }

    @Override
    public String toString() {
        return (getClass().getSimpleName() + "(" + hashCode() + ")");
    }

    protected abstract void onCmd(ReqGroup req);

    public void dispatcherCmd(ReqGroup pairAry) {
        if (!StringUtil.isEmpty(pairAry)) {
            // Copying the keys first lets a handler add or remove handlers from inside onCmd
            // without disturbing this loop.
            ICmdHandler[] handlers = handlerList.keySet().toArray(new ICmdHandler[] {});
            for (ICmdHandler handler : handlers) {
                Integer[] ids = handler.getDealCmdID();
                if (!StringUtil.isEmpty(ids)) {
                    ReqGroup filter = new ReqGroup();
                    for (ReqPair pair : pairAry) {
                        // Matching uses the response's bip code: for ids {101, 102} and responses
                        // with codes 101 and 205, only the 101 pair reaches this handler.
                        if (Arrays.asList(ids).contains(pair.getRespCode())) {
                            filter.add(pair);
                        }
                    }
                    if (!filter.isEmpty()) {
                        // A failing handler is printed and skipped so the remaining handlers still
                        // receive their pairs.
                        try {
                            handler.onCmd(filter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取当前用户设备所使用的唯一标识码.
     */
    public String getTokenId() {
        SharedFactory sf = SharedFactory.getInstance(R.string.shared_dir_user);
        String uuid = (String) sf.get(R.string.shared_key_user_uuid);
        // The identifier is created once and cached in the user preferences; later calls return
        // the stored value.
        if (uuid == null) {
            uuid = createDeviceId();
            sf.save(R.string.shared_key_user_uuid, uuid);
        }
        return (uuid);
    }

    /**
     * 创建手机唯一标识码<br/>
     * 
     * @return 根据手机机型生成的唯一标识码
     */
    private String createDeviceId() {
        // Concatenates build properties and hashes them with md5, so the result depends only on
        // the device build and is recomputed identically if the stored copy is lost.
        StringBuilder m_szDevIDShort = new StringBuilder();

        m_szDevIDShort.append(Build.BOARD);
        m_szDevIDShort.append(Build.BRAND);
        m_szDevIDShort.append(Build.CPU_ABI);
        m_szDevIDShort.append(Build.DEVICE);
        m_szDevIDShort.append(Build.DISPLAY);
        m_szDevIDShort.append(Build.HOST);
        m_szDevIDShort.append(Build.ID);
        m_szDevIDShort.append(Build.MANUFACTURER);
        m_szDevIDShort.append(Build.MODEL);
        m_szDevIDShort.append(Build.PRODUCT);
        m_szDevIDShort.append(Build.TAGS);
        m_szDevIDShort.append(Build.TYPE);
        m_szDevIDShort.append(Build.USER);
        return Password.md5(m_szDevIDShort.toString());
    }

    /**
     * 获取当前用户ID.
     */
    public String getCurrentUserId() {
        SharedFactory sf = SharedFactory.getInstance(R.string.shared_dir_user);
        String id = (String) sf.get(R.string.shared_key_user_id);
        return id;
    }

    /**
     * 获取当前用户ID.
     */
    public Long getCurrentLongUserId() {
        SharedFactory sf = SharedFactory.getInstance(R.string.shared_dir_user);
        String id = (String) sf.get(R.string.shared_key_user_id);
        // Throws NumberFormatException when no user ID is stored or it is not numeric.
        return Long.parseLong(id);
    }

    protected void sendRequest(Integer requestId, BaseBean<?>... bean) {
        sendRequest(createRequest(requestId, bean));
    }

    protected void sendRequest(CmdCallBack callBack, Integer requestId, BaseBean<?>... bean) {
        sendRequest(callBack, createRequest(requestId, bean));
    }

    /**
     * Uses a callback that only forwards the results to dispatcherCmd, so CmdCallBack.onCmdSucc
     * and onCmdError are not invoked on this path.
     */
    protected void sendRequest(EdReq... request) {
        CmdCallBack callBack = new CmdCallBack() {

            @Override
            public void onCallBack(ReqGroup rs) {
                dispatcherCmd(rs);
            }
        };
        sendRequest(callBack, request);
    }

    protected void sendRequest(CmdCallBack callBack, EdReq... request) {
        // A null callback falls back to the same dispatching callback as the overload without one.
        if (callBack == null) {
            callBack = new CmdCallBack() {

                @Override
                public void onCallBack(ReqGroup rs) {
                    dispatcherCmd(rs);
                }
            };
        }
        RequestTask task = new RequestTask(callBack);
        task.execute(request);
    }

    /**
     * Builds one request envelope with a fresh random procId per call, the device token as login
     * UUID, the app and interface versions and app id from AppConfig, client type 1, and the beans
     * as the message list.
     */
    protected EdReq createRequest(Integer bipCode, BaseBean<?>... listMsgObj) {
        AppConfig cfg = AppConfig.getInstance();
        EdReq reqObj = new EdReq();
        reqObj.setProcId(UUID.randomUUID().toString());
        reqObj.setLoginUuid(getTokenId());
        reqObj.setBipCode(bipCode);
        reqObj.setVersion(cfg.getVersion());
        reqObj.setIf_ver(cfg.getInterfaceVersion());
        reqObj.setAppId(cfg.getAppId());
        reqObj.setClientType(1);
        reqObj.setMessages(L.list(listMsgObj));

        return (reqObj);
    }
    
    /**
     * 获取服务器最新时间
     */
    public DateTime serverTime(){
        return SysDataUtil.getServerTime();
    }

    public static interface NetCallBack<V> {
        public void onCallBack(V value);
    }

    /**
     * Sends its requests on the task's background step and delivers one ReqGroup holding a pair
     * per request, in the order given.
     */
    class RequestTask extends RunTask<EdReq, Void, ReqGroup> {

        private CmdCallBack callBack;

        public RequestTask() {
        }

        public RequestTask(CmdCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        protected ReqGroup doInBackground(EdReq... requests) {
            ReqGroup request = new ReqGroup();
            EdResp resp = null;
            for (EdReq req : requests) {
                resp = HttpRequest.getInstance().sendRequestList(req);
                // A missing response is replaced by a synthesized one with the request's bip code,
                // respCode 9999 and a fixed description, so every pair carries a response and
                // bip-code dispatch still reaches handlers for that request.
                if (resp == null) {
                    resp = new EdResp();
                    resp.setBipCode(req.getBipCode());
                    resp.setRespCode("9999");
                    resp.setRespDesp("\u670d\u52a1\u7e41\u5fd9\u8bf7\u7a0d\u5019\u518d\u8bd5.");
                } else {
                    // Only real responses update the cached server time that serverTime reads.
                    SysDataUtil.resetServerTime(resp.getServerTime());
                }
                request.add(req, resp);
            }
            //请求预处理方法回调
            try {
                // Runs the subclass hook in the same background step as the requests, before the
                // callback; its exceptions are caught so the callback still receives the results.
                NetService.this.onCmd(request);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return (request);
        }

        @Override
        protected void onPostExecute(ReqGroup result) {
            //请求处理后调用方法回调
            try {
                // Callback exceptions are printed and swallowed.
                if (callBack != null) {
                    callBack.onCallBack(result);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Default callback that routes each pair to onCmdSucc or onCmdError by ReqPair.isSuccess; both
     * are empty, so subclasses override only the cases they need.
     */
    public static abstract class CmdCallBack implements NetCallBack<ReqGroup> {

        @Override
        public void onCallBack(ReqGroup pair) {
            for (ReqPair reqPair : pair) {
                if (reqPair.isSuccess()) {
                    onCmdSucc(reqPair.getRequest(), reqPair.getResponse());
                } else {
                    onCmdError(reqPair.getRequest(), reqPair.getResponse());
                }
            }
        }

        protected void onCmdSucc(EdReq req, EdResp resp) {
        }

        protected void onCmdError(EdReq req, EdResp resp) {
        }
    }
}
