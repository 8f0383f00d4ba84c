/*
 * Holds the rows of one group's chat and picks a cell layout for each message. loadMore prepends
 * local history older than the first row, onNewMsg appends server messages for this group, and
 * updateSendMsg sets send times after a message is sent. setItemViewData compares each row with
 * the previous one to decide whether its time is shown. createView hooks each cell's image
 * loading, so the list redraws when a bitmap arrives.
 */
package me.welrotor.movie.view.chat.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.welrotor.pub.model.bean.chat.MessageInfo;
import com.evsavo.util.DateTime;
import com.evsavo.util.StringUtil;
import com.evsavo.view.BeanListAdapter;

import java.util.ArrayList;
import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.ChatService;
import me.welrotor.movie.model.bean.ChatMessage;
import me.welrotor.movie.model.bean.MessageData;

public class MessageAdapter extends BeanListAdapter<Long, ChatMessage> {

    /**
     * onNewMsg accepts only messages whose data_key1 equals this id, and loadMore asks ChatService
     * for this group's history.
     */
    private Long groupId;

    public MessageAdapter(Context context, Long groupId) {
        super(context);
        this.groupId = groupId;
    }

    @Override
    protected int getItemViewLayoutId(int position) {
        int layoutId;
        // Types 1 and 2 pick the right and left bubble layouts, and any other type picks the tip
        // layout.
        int type = getItemViewType(position);
        switch (type) {
            //自己发出的消息
            case 1:
                layoutId = R.layout.chat_detail_cell_right;
                break;
            //别人发出的消息
            case 2:
                layoutId = R.layout.chat_detail_cell_left;
                break;
            //系统提示
            default:
                layoutId = R.layout.chat_detail_cell_tip;
                break;
        }
        return layoutId;
    }

        @Override
    protected View createView(int position) {
        MessageCell cell = (MessageCell) super.createView(position);
        // A loaded image can change a cell's size, so each finished bitmap triggers
        // notifyDataSetChanged; failures are ignored.
        cell.setImageResizeListener(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                notifyDataSetChanged();
            }
            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

            }
        });
        return cell;
    }

    @Override
    public void setItemViewData(int position, ChatMessage t, View item) {
        //是否显示时间
        boolean showTime = true;
        // The first row always shows its time. A previous row at 10:00:00 and this one at 10:04:59
        // differ by 299000 ms, within 300000, so the time is hidden; at 10:05:01 the difference is
        // 301000 and the time is shown.
        if(position >= 1 ){
            ChatMessage last = getItem(position - 1);
            DateTime lastTime = last.getSendTime();
            DateTime thisTime = t.getSendTime();
            //连续两条消息在5分钟以内时，后面的那条不需要显示时间
            if(thisTime.getTime() - lastTime.getTime() <= 300000L){
                showTime = false;
            }else{
                showTime = true;
            }
        }
        MessageCell cell = (MessageCell)item;
        cell.setChatMessage(t,showTime);
    }

    @Override
    public int getItemViewType(int position) {
        // Defaults to 2 (left). A non-null objType other than 2 makes a tip row; otherwise the
        // sender is compared with the current user.
        int viewType = 2;
        ChatMessage msg = getItem(position);
        if(null != msg.getObjType() && msg.getObjType() != 2){
            //系统提示消息
            viewType = 0;
        }else{
            Long selfId = ChatService.getInstance().getCurrentLongUserId();
            if(msg.getSendUser().equals(selfId)){
                //自己发出的消息
                viewType = 1;
            }
        }
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Three types, matching the values 0, 1 and 2 that getItemViewType returns.
        return 3;
    }

    /***
     * 更新已经发出去的消息
     * @param msg
     */
    public void updateSendMsg(MessageInfo msg){
        if(!isEmpty()){
            int cnt = getCount();
            // Scans from the newest row and updates every row with the same pk, not only the first
            // match.
            for(int i=cnt-1;i>=0;i--){
                ChatMessage local = getItem(i);
                if(local.getPk().equals(msg.getPk())){
                    //更新发送时间
                    local.setSendTime(msg.getCreate_date());
                }
            }
        }
    }

    /**
    * 接收到的新消息，必须指定群组
    * @param msgAry
    */
    public boolean onNewMsg(List<MessageInfo> msgAry){
        boolean change = false;
        if(!StringUtil.isEmpty(msgAry)){
            // Messages of other groups are dropped; the method returns true only when at least one
            // message was added.
            ArrayList<ChatMessage> newMsg = new ArrayList<>(1);
            for(MessageInfo info:msgAry){
                if(groupId.equals(info.getData_key1())){
                    newMsg.add(new ChatMessage(info));
                }
            }
            if(!StringUtil.isEmpty(newMsg)){
                addAll(newMsg);
                change = true;
            }
        }
        return change;
    }

    /***
     * 加载本地历史消息
     */
    public void loadMore() {
        DateTime topTime = null;
        // With no rows, the top time stays null.
        if(!isEmpty()){
            MessageData top = getFirstData();
            topTime = top.getSendTime();
        }
        List<ChatMessage> more = ChatService.getInstance().getLocalMsgBefore(groupId,topTime);
        if(!StringUtil.isEmpty(more)){
            for(ChatMessage msg:more){
                // Each message is inserted at index 0 in turn, so the last element of the returned
                // list ends up as the first row.
                add(0,msg);
            }
        }
    }

}
