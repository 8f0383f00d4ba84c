/*
 * Shows one chat group's message list with an input bar, and keeps the group, the title, the list
 * and audio playback in step with command results. onCreate registers with ChatService and
 * ResourceService and builds the views from the group id passed at start. It then fills the
 * adapter from local history and scrolls to the bottom. Successful results arrive in onCmdSucc,
 * which updates the shared ChatGroup and the MessageAdapter, and MessageCell taps call back into
 * onPlayAudio and onOpenImage. The field playingMsg tracks the message whose audio is playing; it
 * is cleared on a repeat tap, on completion or when playback throws.
 */
package me.welrotor.movie.view.chat.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.welrotor.pub.model.bean.chat.GroupMemInfo;
import com.welrotor.pub.model.bean.chat.MessageInfo;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.evsavo.util.L;
import com.evsavo.util.StringUtil;
import com.evsavo.view.AudioPlayer;
import com.evsavo.view.AudioRecorder;
import com.evsavo.view.pulltorefresh.PullToRefreshBase;
import com.evsavo.view.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.ChatService;
import me.welrotor.movie.controller.NotifyService;
import me.welrotor.movie.controller.ResourceService;
import me.welrotor.movie.model.badge.Badge;
import me.welrotor.movie.model.badge.BadgesMap;
import me.welrotor.movie.model.bean.ChatGroup;
import me.welrotor.movie.model.bean.ChatGroupMember;
import me.welrotor.movie.model.bean.ChatMessage;
import me.welrotor.movie.model.bean.MessageData;
import me.welrotor.movie.model.bean.UserFriend;
import me.welrotor.movie.view.chat.detail.setting.ChatSettingActivity;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.pub.activity.ImageActivity;
import me.welrotor.movie.view.pub.component.message.MessageInput;

import org.w3c.dom.Element;

/***
 * 聊天详情
 *
 */
public class ChatDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, AudioPlayer.AudioPlayerListener {

    /**
     * Stays null when no start parameter is given or the group is not found, and onCreate checks
     * this to skip loading.
     */
    private MessageAdapter adapter;
    private PullToRefreshListView msgList;
    private MessageInput msgInput;

    /**
     * The local ChatGroup looked up by the start id; dealMessage and the member-change results
     * edit it in place, and the title is rebuilt from it afterwards.
     */
    private ChatGroup group;
    /**
     * Created once in onCreate with this activity as its listener, so onCompletion runs when a
     * clip ends.
     */
    private AudioPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity as a command handler with both services before any views are
        // built.
        ChatService.getInstance().addCmdHandler(this);
        ResourceService.getInstance().addCmdHandler(this);
        player = new AudioPlayer(this);
        player.setListener(this);
        initView();
        //群组不存在时界面未初始化
        if (adapter == null) {
            return;
        }
        // With no rows yet, loadMore passes a null top time; the view then jumps to the bottom
        // row.
        adapter.loadMore();
        scrollToLast();
    }

    private void initView() {
        // An empty parameter array leaves group, adapter and the views unset, so onCreate returns
        // early.
        Serializable[] param = getStartParams(new Serializable[0]);
        if (!L.isEmpty(param)) {
            // The first start parameter is the group id, as passed by
            // ChatDetailFactory.createChatViewImpl.
            Long groupId = (Long) getStartParam();
            group = ChatService.getInstance().getGroupById(groupId);
            // A group unknown to the local ChatService shows an error toast and closes the screen
            // with a cancel result.
            if (null == group) {
                showToastShort(R.string.pub_error);
                finishWithCancel();
                return;
            }
            // readMsg is called for this group as soon as it is found, before the views are built.
            ChatService.getInstance().readMsg(groupId);
            setTitle(group.getDisplayName());

            msgList = (PullToRefreshListView) findViewById(R.id.chat_detail_list);
            msgList.getRefreshableView().setDividerHeight(0);
            adapter = new MessageAdapter(this, groupId);
            msgList.setOnRefreshListener(this);
            msgList.setAdapter(adapter);
            msgList.setOnItemClickListener(this);

            msgInput = (MessageInput) findViewById(R.id.chat_detail_input);
            msgInput.setObjData(groupId, 2);
            msgInput.initView(true);
            msgInput.setInputListener(new ChatInputListener());
            // Non-members can read the history, but the input bar is hidden; onCreateOptionsMenu
            // hides the settings item for the same case.
            if (!group.isGroupMember()) {
                msgInput.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_detail;
    }

    /***
     * 定位到最顶端消息
     */
    private void scrollToFirst() {
        scrollToIndex(0);
    }

    /***
     * 定位到聊天列表的最后一行
     */
    private void scrollToLast() {
        // With n rows the last index is n - 1, so 20 messages scroll to index 19.
        int index = adapter.getCount() - 1;
        scrollToIndex(index);
    }

    private void scrollToIndex(int index) {
        // setSelection jumps to the row at once, then smoothScrollToPosition animates toward the
        // same row.
        msgList.getRefreshableView().setSelection(index);
        msgList.getRefreshableView().smoothScrollToPosition(index);
    }

    /**
     * Applies one incoming message's group-level effects to the shared group and the title.
     * Returns true only for type 11 and unlisted types, and false for types 12 to 16 or a null
     * type.
     */
    private boolean dealMessage(MessageInfo msg) {
        boolean change = false;
        if (null != msg.getMsg_type()) {
            switch (msg.getMsg_type()) {
                case 11:
                    change = true;
                    break;
                //群更名
                case 12:
                    group.setGroupName(msg.getColumn_1());
                    group.clearDisplay();
                    setTitle(msg.getColumn_1());
                    break;
                //设置群管理员
                case 13:
                    group.setGroupManager(msg.getData_key2());
                    break;
                case 14:
                    // Types 14 and 16 reset the member list and refresh the title from
                    // getDisplayName; type 15 does the same and also checks whether data_key2
                    // names the current user.
                    group.setMemList(null);
                    group.clearDisplay();
                    setTitle(group.getDisplayName());
                    break;
                //被踢除群
                case 15:
                    group.setMemList(null);
                    group.clearDisplay();
                    setTitle(group.getDisplayName());
                    // When the current user is the one in data_key2, the input bar is hidden and
                    // invalidateOptionsMenu makes onCreateOptionsMenu run again and re-read
                    // isGroupMember.
                    if (getCurrentUserId().equals(msg.getData_key2())) {
                        msgInput.setVisibility(View.GONE);
                        invalidateOptionsMenu();
                    }
                    break;
                case 16:
                    group.setMemList(null);
                    group.clearDisplay();
                    setTitle(group.getDisplayName());
                    break;
                default:
                    change = true;
                    break;
            }
        }
        return change;
    }

    @Override
    public Integer[] getDealCmdID() {
        // The command ids whose successful results onCmdSucc handles.
        return new Integer[]{
                IF_LIST_MSG,
                IF_USER_CHAT,
                IF_DEL_GROUP_MEM,
                IF_ADD_GROUP_MEM
        };
    }

    @Override
    protected void onCmdSucc(EdReq req, EdResp resp) {
        super.onCmdSucc(req, resp);
        switch (resp.getBipCode()) {
            // A result may hold messages of several groups; only those whose data_key1 equals this
            // group's id change group state here, and onNewMsg filters the same way before adding
            // rows.
            case IF_LIST_MSG: {
                msgList.onRefreshComplete();
                List<MessageInfo> list = resp.getRespMesssageList();
                if (!L.isEmpty(list)) {
                    for (MessageInfo msg : list) {
                        if (group.getPk_id().equals(msg.getData_key1())) {
                            dealMessage(msg);
                        }
                    }
                    // Scrolls only when at least one message of this group was added; readMsg runs
                    // whenever the list was non-empty.
                    boolean succ = adapter.onNewMsg(list);
                    if (succ) {
                        scrollToLast();
                    }
                    ChatService.getInstance().readMsg(group.getPk_id());
                }
                break;
            }
            case IF_DEL_GROUP_MEM: {
                // The removed members are read from the request that was sent, not from the
                // response.
                List<GroupMemInfo> members = req.getMessages();
                Long self = getCurrentUserId();
                List<String> nameList = new ArrayList<>();
                for (GroupMemInfo info : members) {
                    // If the current user is among the removed members, the screen finishes with
                    // OK; break only ends the loop, so the member reset and the tip below still
                    // run.
                    if (self.equals(info.getMemId())) {
                        finishWithOk();
                        break;
                    }
                    ChatGroupMember member = group.getMemberById(info.getMemId());
                    if (null != member) {
                        String name = member.getMemName();
                        if (null != name) {
                            nameList.add(name);
                        }
                    }
                }
                // The names are looked up before setMemList(null) clears the member list and the
                // title is rebuilt.
                group.setMemList(null);
                group.clearDisplay();
                setTitle(group.getDisplayName());
                if (nameList.size() > 0) {
                    // The found names are joined by StringUtil.addSplit with a comma separator and
                    // saved as a local message of type 15, which is appended to the list; nothing
                    // is added when no name was found.
                    String tip = getString(R.string.chat_removeTip, StringUtil.addSplit(",", nameList.toArray()));
                    ChatMessage msg = ChatService.getInstance().saveLocalMessage(group.getPk_id(), tip, 15);
                    adapter.add(msg);
                }
                break;
            }

            case IF_ADD_GROUP_MEM: {
                // Unlike the removal case, the member list is cleared before the names are looked
                // up, so getMemberById runs against the reset group.
                group.clearDisplay();
                group.setMemList(null);
                setTitle(group.getDisplayName());
                List<GroupMemInfo> members = req.getMessages();
                List<String> nameList = new ArrayList<>();
                for (GroupMemInfo info : members) {
                    ChatGroupMember member = group.getMemberById(info.getMemId());
                    if (null != member) {
                        String name = member.getMemName();
                        if (null != name) {
                            nameList.add(name);
                        }
                    }
                }
                if (nameList.size() > 0) {
                    String tip = getString(R.string.chat_invit_tip, StringUtil.addSplit(",", nameList.toArray()));
                    // The invite tip is saved as a local message of type 14 and shown at once;
                    // nothing is added when no name was found.
                    ChatMessage msg = ChatService.getInstance().saveLocalMessage(group.getPk_id(), tip, 14);
                    adapter.add(msg);
                }
                break;
            }
            case IF_USER_CHAT: {
                // The echoed sent message updates the matching local row's send time through
                // updateSendMsg.
                MessageInfo info = (MessageInfo) resp.getRespMesssage();
                adapter.updateSendMsg(info);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public int getOptionsMenuId() {
        return R.menu.chat_detail;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean bool = super.onCreateOptionsMenu(menu);
        // The settings item shows only for group members.
        MenuItem setting = menu.findItem(R.id.chat_detail_setting);
        setting.setVisible(group.isGroupMember());
        return bool;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.chat_detail_setting:
                // Opens settings with the group and the req_chat_setting request code, which
                // onActivityResult checks before applying the result flags.
                startActivityForResult(ChatSettingActivity.class, getInt(R.integer.req_chat_setting), group);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The message whose audio is playing, or null; its audio-playing flag is what the cells
     * render.
     */
    private ChatMessage playingMsg;

    /**
     * Toggles playback for a tapped voice message. Tapping the playing message again stops it.
     * Tapping another message clears the old flag, marks the new one and plays its first audio
     * file, passing whether the notify play type equals 1. Any exception resets playingMsg, and
     * finally always refreshes the adapter so the cells redraw their playing state.
     */
    public void onPlayAudio(ChatMessage msgData) {
        try {
            if (null != playingMsg) {
                // The old flag is cleared before the equality check, so after a stop no message
                // shows as playing.
                playingMsg.getMsgObj().setAudioPlaying(false);
            }
            if (msgData.equals(playingMsg)) {
                player.stop();
                playingMsg = null;
                return;
            }
            playingMsg = msgData;
            msgData.getMsgObj().setAudioPlaying(true);
            List<File> fl = msgData.getMsgObj().getAudioFile();
            int type = NotifyService.getInstance().getSystemConfig().getNotifyTypePlay();
            player.playFile(fl.get(0), type == 1);
        } catch (Exception e) {
            e.printStackTrace();
            if (null != playingMsg) {
                playingMsg.getMsgObj().setAudioPlaying(false);
                playingMsg = null;
            }
        } finally {
            adapter.notifyDataSetChanged();
        }
    }

    /***
     * 打开图片
     *
     * @param msgData 图片对应的消息
     */
    public void onOpenImage(ChatMessage msgData) {
        List<String> imgId = new ArrayList<>();
        int initIndex = 0;
        // Collects the first file id of every image message in list order and records where the
        // tapped one sits among them; rows [text, imgA, text, imgB, imgC] with imgB tapped give
        // ids [A, B, C] and initIndex 1.
        for (int i = 0; i < adapter.getCount(); i++) {
            ChatMessage data = adapter.getItem(i);
            List<Element> image = data.getMsgObj().getNodeList("img");
            if (!image.isEmpty()) {
                //找到图片的起始下标
                if (data.equals(msgData)) {
                    initIndex = imgId.size();
                }
                imgId.add(data.getMsgObj().getFileId().get(0));
            }
        }
        ImageActivity.show(this, initIndex, imgId.toArray(new String[0]));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down prepends older local messages and jumps to the top; loadMore has finished by
        // then, so the refresh indicator is closed at once.
        adapter.loadMore();
        scrollToFirst();
        msgList.onRefreshComplete();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops audio whenever the screen is paused.
        if (player.isPlaying()) {
            player.stop();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a row hides the keyboard and returns to the newest message.
        closeKey();
        scrollToLast();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The settings screen returns a list of ids, and one containing chat_setting_clear empties
        // the adapter; any other request code is forwarded to the input bar.
        if (requestCode == getInt(R.integer.req_chat_setting)) {
            ArrayList<Integer> settingFlag = getResultParam(data);
            if (!L.isEmpty(settingFlag)) {
                if (settingFlag.contains(R.id.chat_setting_clear)) {
                    //清空聊天记录
                    adapter.clear();
                }
            }
        } else {
            msgInput.onActivityResult_2(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCompletion(AudioPlayer player) {
        // Called by the player when a clip ends; it clears the playing flag and redraws, so the
        // cell stops showing playback.
        if (null != playingMsg) {
            playingMsg.getMsgObj().setAudioPlaying(false);
            adapter.notifyDataSetChanged();
            playingMsg = null;
        }
    }

    /**
     * Receives input-bar events: sending a message, recording start, finish and level, and the
     * list of users who can be mentioned.
     */
    class ChatInputListener extends MessageInput.InputAdapter {

        @Override
        public void onSendMessage(MessageData data) {
            // The message is added to the list before ChatService sends it; the IF_USER_CHAT
            // result later sets its send time by matching pk.
            ChatMessage obj = new ChatMessage();
            data.copyTo(obj);
            adapter.add(obj);
            ChatService.getInstance().doChatMessage(obj);
            group.setLastMessage(obj);
            scrollToLast();
        }

        @Override
        public void onRecordStart(AudioRecorder recorder) {
            // Posted through getHandler() so the view change runs on that handler's thread rather
            // than the caller's.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.chat_detail_recorder).setVisibility(View.VISIBLE);
                }
            });

        }

        @Override
        public void onRecordFinish(AudioRecorder recorder) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.chat_detail_recorder).setVisibility(View.GONE);
                }
            });
        }

        @Override
        public void onRecordWave(int wave) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Maps the wave value to one of four images in steps of 4, capped at the last:
                    // wave 9 gives level 2 (msg_audio_wave_3), and wave 20 gives 5, which is
                    // capped to 3.
                    int level = wave / 4;
                    int[] ids = new int[]{R.drawable.msg_audio_wave_1, R.drawable.msg_audio_wave_2, R.drawable.msg_audio_wave_3, R.drawable.msg_audio_wave_4};
                    if (level > 3) {
                        level = 3;
                    }
                    int id = ids[level];
                    ImageView img = (ImageView) findViewById(R.id.chat_detail_recorder);
                    img.setImageResource(id);
                }
            });

        }

        @Override
        public List<UserFriend> getAtUserList() {
            // Every group member except the current user can be mentioned.
            List<UserFriend> at = new ArrayList<>();
            List<ChatGroupMember> member = group.getGroupMemberList();
            for (ChatGroupMember m : member) {
                if (!m.getMemId().equals(getCurrentUserId())) {
                    at.add(m.getUserFriend());
                }
            }
            return at;
        }
    }

    /*********************
     * 消息数量提醒
     **********************/
    @Override
    public Integer[] applyBadge() {
        // Requests GROUP_CHAT badges so that makeBadges can consume this group's count.
        return new Integer[]{
                GROUP_CHAT
        };
    }

    /***
     * 清除消息数量
     * @param badgesMap
     */
    @Override
    public void makeBadges(BadgesMap badgesMap) {
        // Badge keys are strings, so the group id is compared as text; group 42 matches objKey
        // "42".
        List<Badge> badges = badgesMap.getBadgeByType(GROUP_CHAT);
        for (Badge badge : badges) {
            if (badge.getObjKey().equals("" + group.getPk_id())) {
                badge.setConsume(true);
            }
        }
    }

}
