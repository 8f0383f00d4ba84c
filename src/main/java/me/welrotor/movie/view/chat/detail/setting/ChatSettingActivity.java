/*
 * Settings screen for one conversation. It is started with a ChatGroup and registers with
 * ChatService for command results. The notify and top switches write straight into that group
 * object. The clear and exit buttons send ChatService calls. Each user action is recorded in
 * resultFlag, which is handed back when the screen finishes with cancel. When a delete-member
 * command succeeds and the current user was among those removed, the screen closes with OK.
 */
package me.welrotor.movie.view.chat.detail.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.welrotor.pub.model.bean.chat.GroupMemInfo;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.ChatService;
import me.welrotor.movie.model.bean.ChatGroup;
import me.welrotor.movie.view.pub.activity.BaseActivity;

/**
 * 聊天界面的 设置
 */
public class ChatSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * The conversation received as the start parameter; the switches mutate its block and top
     * flags in place, so the caller's copy sees the change only if the same object is shared.
     */
    private ChatGroup group;
    /**
     * Ids of the controls the user acted on, in action order. It stays null until the first
     * action, and toggling a switch twice adds its id twice.
     */
    private ArrayList<Integer> resultFlag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        group = (ChatGroup) getStartParam();
        group.setMemList(null); // 每次进来都重新加载
        // Registering lets onCmdSucc receive responses for the command ids returned by
        // getDealCmdID.
        ChatService.getInstance().addCmdHandler(this);
        initView();

    }

    private void initView() {
        TextView membersBtn = (TextView) findViewById(R.id.chat_setting_members);
        TextView clearBtn = (TextView) findViewById(R.id.chat_setting_clear);
        Button exitBtn = (Button) findViewById(R.id.chat_setting_exit);
        membersBtn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        exitBtn.setOnClickListener(this);

        if (group.getPartyType() == 0) {
            // 如果是私聊的话，就没有退出按钮
            exitBtn.setVisibility(View.GONE);
        }

        Switch nfBtn = (Switch) findViewById(R.id.chat_setting_notify);
        Switch topBtn = (Switch) findViewById(R.id.chat_setting_top);

        // The initial states are set before the listeners are attached, so loading the current
        // values fires no onCheckedChanged and records no spurious result flags.
        nfBtn.setChecked(group.getBlock());
        topBtn.setChecked(group.getTop());

        nfBtn.setOnCheckedChangeListener(this);
        topBtn.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_setting_members:
                startActivity(GroupMembersActivity.class, group);
                break;
            case R.id.chat_setting_clear:
                // Local messages are deleted and the toast is shown right away, without waiting
                // for any server response.
                ChatService.getInstance().deleteChatMessage(group.getPk_id());
                showToastShort(R.string.chat_setting_clear_ok);
                addResultFlag(R.id.chat_setting_clear);
                break;
            case R.id.chat_setting_exit:
                // Only the request is sent here; the screen stays open.
                ChatService.getInstance().doExitChatGroup(group.getPk_id());
                addResultFlag(R.id.chat_setting_exit);
                break;
        }
    }

    private void addResultFlag(int flag) {
        if (resultFlag == null) {
            resultFlag = new ArrayList<>();
        }
        resultFlag.add(flag);
    }

    @Override
    public void finishWithCancel(Serializable... resultObj) {
        // Whatever resultObj the caller passes is ignored. The recorded flags go back instead, and
        // they are null when the user changed nothing.
        super.finishWithCancel(resultFlag);
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        switch (v.getId()) {
            case R.id.chat_setting_notify:
                group.setBlock(isChecked);
                addResultFlag(R.id.chat_setting_notify);
                break;
            case R.id.chat_setting_top:
                group.setTop(isChecked);
                addResultFlag(R.id.chat_setting_top);
                break;
        }
    }

    @Override
    protected void onCmdSucc(EdReq req, EdResp resp) {
        super.onCmdSucc(req, resp);
        switch (req.getBipCode()) {
            case IF_ADD_GROUP_MEM:
                group.setMemList(null); // 还原，让LIST 重新加载
                break;
            case IF_DEL_GROUP_MEM:

                group.setMemList(null); // 还原，让LIST 重新加载
                // The removed members are read from the request rather than the response. If the
                // current user's id is among them, the screen finishes with OK, and the break
                // stops the scan at the first match.
                List<GroupMemInfo> memList = req.getMessages();
                Long myId = getCurrentUserId();
                for (GroupMemInfo i : memList) {
                    if (myId.equals(i.getMemId())) {
                        finishWithOk();
                        break;
                    }
                }
                break;
        }
    }

    @Override
    public Integer[] getDealCmdID() {
        return new Integer[]{IF_DEL_GROUP_MEM};
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_setting;
    }
}
