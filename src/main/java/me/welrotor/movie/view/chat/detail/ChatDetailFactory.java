/*
 * Opens the chat detail screen for a group id or for a set of users, loading the group from the
 * server when needed. A known local group opens directly. Otherwise ChatService is asked to fetch
 * or create the group, and CreateChatGroupCallBack opens the screen from the result. Every path
 * that opens the screen goes through createChatViewImpl, which starts ChatDetailActivity with the
 * group id as its start parameter and the new-task and clear-top flags.
 */
package me.welrotor.movie.view.chat.detail;

import android.content.Intent;

import com.welrotor.pub.model.bean.chat.GroupInfo;
import com.welrotor.pub.model.bean.chat.GroupMemInfo;
import com.welrotor.pub.model.bean.response.EdResp;
import com.evsavo.util.L;
import com.evsavo.util.StringUtil;
import com.evsavo.view.activity.AbstractActivity;

import java.util.List;

import me.welrotor.movie.controller.ChatService;
import me.welrotor.movie.controller.net.NetService;
import me.welrotor.movie.controller.net.ReqGroup;
import me.welrotor.movie.controller.net.ReqPair;
import me.welrotor.movie.model.bean.ChatGroup;

public class ChatDetailFactory {


    /***
     * 根据群组ID打开本地已有群组的聊天界面
     *
     * @param nav
     * @param group
     */
    public static void createChatViewByGroup(AbstractActivity nav, Long group) {
        createChatViewByGroup(nav, group, false);
    }


    /***
     * 根据群组ID打开聊天界面，当本地群组不存在且要求从服务器上获取时，根据服务器返回的情况打开或不打开聊天
     *
     * @param nav
     * @param group 群组ID
     * @param autoLoad 本地群组不存在且要求从服务器上获取时
     */
    public static void createChatViewByGroup(AbstractActivity nav, Long group, boolean autoLoad) {
        // With no local group and autoLoad false, nothing is opened.
        ChatGroup g = ChatService.getInstance().getGroupById(group);
        if (null != g) {
            createChatViewImpl(nav, group);
        } else if (autoLoad) {
            ChatService.getInstance().doGetChatGroup(new CreateChatGroupCallBack(nav), group);
        }
    }

    /***
     * 根据用户创建或查询对应的群聊
     * @param nav
     * @param userId 用户id
     */
    public static void createChatViewByUser(AbstractActivity nav, Long ...userId){
        // The callback opens the chat once the service returns the group.
        ChatService.getInstance().doGetOrCreateGroup(new CreateChatGroupCallBack(nav),  userId);
    }


    private static boolean createChatViewImpl(AbstractActivity nav, Long group) {
        // CLEAR_TOP closes the activities above an existing instance in the task instead of
        // stacking another chat screen.
        nav.startActivityWithFlag(ChatDetailActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP, group);
        return true;
    }

    public static class CreateChatGroupCallBack implements NetService.NetCallBack<Object> {

        private AbstractActivity nav;

        @Override
        public void onCallBack(Object result) {
            // A ChatGroup result opens directly; a ReqGroup result is read from its first request
            // pair.
            if (result instanceof ChatGroup) {
                ChatGroup group = (ChatGroup) result;
                createChatViewImpl(nav, group.getPk_id());
            } else if (result instanceof ReqGroup) {
                ReqGroup reqGroup = (ReqGroup) result;
                if (!StringUtil.isEmpty(reqGroup)) {
                    ReqPair pair = reqGroup.get(0);
                    EdResp resp = pair.getResponse();
                    // A failed response shows its description. A successful one opens the chat
                    // only when the current user appears in the returned member list, so an empty
                    // or null list opens nothing.
                    if (!resp.isSuccess()) {
                        nav.showToastShort(resp.getRespDesp());
                    } else {
                        GroupInfo info = (GroupInfo) resp.getRespMesssage();
                        List<GroupMemInfo> memList = info.getMemList();
                        boolean hasSelf = false;
                        if (!L.isEmpty(memList)) {
                            Long selfId = ChatService.getInstance().getCurrentLongUserId();
                            for (GroupMemInfo mem : memList) {
                                if (mem.getMemId().equals(selfId)) {
                                    hasSelf = true;
                                    break;
                                }
                            }
                        }
                        if (hasSelf) {
                            ChatDetailFactory.createChatViewImpl(nav, info.getPk_id());
                        }
                    }
                }
            }
        }

        public CreateChatGroupCallBack(AbstractActivity nav) {
            this.nav = nav;
        }
    }

}
