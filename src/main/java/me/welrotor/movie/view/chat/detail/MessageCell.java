/*
 * A single chat row that shows a message's time, sender head and HTML body, and acts on taps on
 * the body. MessageAdapter inflates it from the left, right or tip layout, onFinishInflate binds
 * the child views, and setChatMessage fills them for each row. A tap plays audio, opens images or
 * opens the first link by calling back into the hosting ChatDetailActivity.
 */
package me.welrotor.movie.view.chat.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;

import java.io.File;
import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.model.bean.ChatMessage;
import me.welrotor.movie.util.ScreenUtil;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.pub.component.BaseWebViewClient;
import me.welrotor.movie.view.pub.component.HeaderImageView;
import me.welrotor.movie.view.pub.component.HtmlView;

import org.w3c.dom.Element;

public class MessageCell extends RelativeLayout implements View.OnClickListener{
    public MessageCell(Context context) {
        super(context);
    }

    public MessageCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Bound in onFinishInflate; headView is null when the inflated layout has no view with the
     * head id.
     */
    TextView timeView;
    HeaderImageView headView;
    HtmlView msgView;

    ChatMessage msgData;

    @Override
    protected void onFinishInflate() {
        timeView = (TextView)findViewById(R.id.chat_detail_cell_time);
        headView = (HeaderImageView)findViewById(R.id.chat_detail_cell_head);
        msgView = (HtmlView)findViewById(R.id.chat_detail_cell_msg);
        // Image size and text width are limited through ScreenUtil.getScreenWidthPx with the
        // factors 0.6f and 0.8f.
        msgView.setMaxImageSize(ScreenUtil.getScreenWidthPx(0.6f));
        msgView.setMaxWidth(ScreenUtil.getScreenWidthPx(0.8f));
        msgView.setOnClickListener(this);
    }

    /**
     * MessageAdapter sets this right after creating the cell, so image loads in the body reach its
     * subscriber.
     */
    public void setImageResizeListener(BaseBitmapDataSubscriber dataSubscriber){
        msgView.setDataSubscriber(dataSubscriber);
    }

    /**
     * 设置消息内容，调用方在调用前，需要判断与上一条消息的时间间隔
     * @param msgData 当前消息内容
     * @param needTime 是否需要显示时间
     */
    public void setChatMessage(ChatMessage msgData,boolean needTime){
        this.msgData = msgData;
        // Copies the self flag onto the message object before it is rendered.
        msgData.getMsgObj().setSelfMsg(msgData.isSelfMsg());
        if(needTime ){
            timeView.setText(msgData.getSendTime().getDesc());
        }else{
            // Setting null clears any time left over from a recycled row.
            timeView.setText(null);
        }
        if(null != headView){
            headView.setUserKey(msgData.getSendUser());
        }
        msgView.setMsgObj(msgData.getMsgObj());
    }

    @Override
    public void onClick(View v) {
        // Audio takes precedence over images, and images over links; only the first anchor's href
        // is opened. The casts need the context to be a ChatDetailActivity.
        List<File> audio = msgData.getMsgObj().getAudioFile();
        if(!audio.isEmpty()){
            //点击语音则播放语音文件
            ChatDetailActivity a = (ChatDetailActivity)getContext();
            a.onPlayAudio(msgData);
        }else{
            List<Element> image = msgData.getMsgObj().getNodeList("img");
            if(!image.isEmpty()){
                ChatDetailActivity a = (ChatDetailActivity)getContext();
                a.onOpenImage(msgData);
            }else{
                List<Element> urlList = msgData.getMsgObj().getNodeList("a");
                if(!urlList.isEmpty()){
                    String url = urlList.get(0).getAttribute("href");
                    BaseWebViewClient.openURL((BaseActivity)getContext(),url);
                }
            }
        }
    }
}
