/*
 * A chat input bar that turns typed text with emoji and @ mentions, camera or album images, and
 * hold-to-record audio into MessageData objects handed to an InputListener. initView must run once
 * the child views exist, since it wires every listener; setObjData supplies the target ids stamped
 * on each message. Typing "@" launches UserPickerActivity, and its result returns through
 * onActivityResult_2, which the host activity has to forward. Each path ends in doSendData, which
 * adds style, sender and timestamps. The casts throughout require the view's Context to be a
 * BaseActivity.
 */
package me.welrotor.movie.view.pub.component.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evsavo.util.L;
import com.evsavo.util.StringUtil;
import com.evsavo.view.AudioRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.model.bean.MessageData;
import me.welrotor.movie.model.bean.UserFriend;
import me.welrotor.movie.model.message.AtSpan;
import me.welrotor.movie.model.message.FaceModel;
import me.welrotor.movie.model.message.FaceSpan;
import me.welrotor.movie.model.message.VCMsgObj;
import me.welrotor.movie.util.FileManager;
import me.welrotor.movie.util.ReqCode;
import me.welrotor.movie.util.ScreenUtil;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.pub.activity.UserPickerActivity;
import me.welrotor.movie.view.util.ImagePicker;
import me.welrotor.movie.view.util.SysDataUtil;

@SuppressLint("ClickableViewAccessibility")
public class MessageInput extends LinearLayout implements View.OnClickListener,
        TextWatcher, CompoundButton.OnCheckedChangeListener, FacePageSwitcher.FaceSelectedListener,
        View.OnTouchListener, AudioRecorder.AudioRecorderListener {

    /**
     * Set by initView. When false, the audio switch is hidden, no ImagePicker is created, and the
     * send button stays selected, so clicking it sends text instead of opening the attachment
     * panel.
     */
    private boolean enableAttach;

    /**
     * May be null; every use checks it first, and without it doSendData builds the message but
     * delivers it nowhere.
     */
    private InputListener listener;

    /**
     * The recording in progress. Replaced on each press and cleared after onRecordFinish or a
     * failed start.
     */
    private AudioRecorder recorder;

    /**
     * Copied into every MessageData; null until setObjData is called.
     */
    private Long objId;

    private Integer objType;

    /**
     * Created only when attachments are enabled.
     */
    private ImagePicker imageGetter;

    public MessageInput(Context context) {
        super(context);
    }

    public MessageInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setObjData(Long objId, Integer objType) {
        this.objId = objId;
        this.objType = objType;
    }

    public void initView() {
        initView(false);
    }

    /**
     * The audio switch is checked before its listener is registered, so onCheckedChanged does not
     * fire here and the layout's initial visibilities stay in place.
     */
    public void initView(boolean enableAttach) {
        this.enableAttach = enableAttach;
        View send = getSendButton();
        send.setOnClickListener(this);

        View faceBtn = getFaceButton();
        faceBtn.setOnClickListener(this);

        EditText text = getEditText();
        text.addTextChangedListener(this);
        text.setOnClickListener(this);

        CheckBox audioSwitch = getAudioSwitchButton();
        audioSwitch.setChecked(true);
        audioSwitch.setOnCheckedChangeListener(this);

        FacePageSwitcher facePane = getFaceSelector();
        facePane.setListener(this);

        getCameraButton().setOnClickListener(this);
        getAlbumButton().setOnClickListener(this);

        getAudioButton().setOnTouchListener(this);

        if (!enableAttach) {
            audioSwitch.setVisibility(View.GONE);
            send.setSelected(true);
        } else {
            // This limit only holds until the first camera or album click, which resets it to 750.
            int maxLen = getResources().getInteger(R.integer.max_image_size);
            imageGetter = new ImagePicker((BaseActivity) getContext());
            imageGetter.setMaxLen(maxLen);
        }

    }

    /**
     * Each getter looks its child up again on every call rather than caching it.
     */
    public CheckBox getAudioSwitchButton() {
        return (CheckBox) findViewById(R.id.pub_message_input_audio_switch);
    }

    public View getFaceButton() {
        return findViewById(R.id.pub_message_input_face);
    }

    public View getSendButton() {
        return findViewById(R.id.pub_message_input_send);
    }

    public View getCameraButton() {
        return findViewById(R.id.pub_message_input_attach_img_camera);
    }

    public View getAlbumButton() {
        return findViewById(R.id.pub_message_input_attach_img_album);
    }

    public EditText getEditText() {
        return (EditText) findViewById(R.id.pub_message_input_text);
    }

    public FacePageSwitcher getFaceSelector() {
        return (FacePageSwitcher) findViewById(R.id.pub_message_input_attach_face);
    }

    public Button getAudioButton() {
        return (Button) findViewById(R.id.pub_message_input_audio);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean textShow) {
        switch (buttonView.getId()) {
            case R.id.pub_message_input_audio_switch:
                setViewVisibility(R.id.pub_message_input_text, textShow);
                setViewVisibility(R.id.pub_message_input_audio, !textShow);
                setAttachFrameVisibility(false);
                if (!textShow) {
                    BaseActivity activity = (BaseActivity) getContext();
                    activity.closeKey();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_message_input_text:
                setAttachFrameVisibility(false);
                break;
            case R.id.pub_message_input_face:
                showFace();
                break;
            case R.id.pub_message_input_send:
                if (v.isSelected()) {
                    sendText();
                } else {
                    showAttach();
                }
                break;
            case R.id.pub_message_input_attach_img_camera:
                imageGetter.setMaxLen(750);
                imageGetter.openCamera();
                break;
            case R.id.pub_message_input_attach_img_album:
                imageGetter.setMaxLen(750);
                imageGetter.openAlbum();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        switch (v.getId()) {
            case R.id.pub_message_input_audio:
                result = onAudioTouch(event);
                break;
        }
        return result;
    }

    private boolean onAudioTouch(MotionEvent event) {
        // Press starts a recording and release or cancel stops it; move events are ignored. The
        // audio message itself is built later, in onRecordFinish.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finishRecord();
                break;
        }
        return false;
    }

    private void startRecord() {
        // Stops any previous recorder first so that two recordings are never active at once.
        if (recorder != null) {
            recorder.stop();
        }
        File file = FileManager.createAudoTempFile();
        try {
            recorder = new AudioRecorder(file, 30000);
            recorder.setListener(this);
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the field on failure makes finishRecord a no-op for this press.
            recorder = null;
        }
    }

    private void finishRecord() {
        if (recorder != null) {
            recorder.stop();
        }
    }

    /**
     * Returns true when the result was consumed. Non-OK results are ignored. The @ picker code is
     * checked first; any other OK result is offered to the image picker, and a return of 1 from
     * readImage sends an image message with the file name and the bitmap's width and height.
     */
    public boolean onActivityResult_2(int requestCode, int resultCode,
                                      Intent data) {
        boolean result = false;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ReqCode.get(R.integer.req_msg_at)) {
                BaseActivity activity = (BaseActivity) getContext();
                // The picker result is cast to a HashSet of user ids, so the mentions are inserted
                // in the set's iteration order.
                HashSet<Long> set = (HashSet<Long>) activity
                        .getResultParam(data);
                onAtSelect(set.toArray(new Long[]{}));
                result = true;
            } else if (imageGetter.readImage(requestCode, resultCode, data) == 1) {
                File img = imageGetter.getImageFile();
                Bitmap bm = imageGetter.getBitmap();
                VCMsgObj obj = new VCMsgObj();
                obj.addImage(img.getName(), bm.getWidth(), bm.getHeight());
                doSendData(obj);
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onFaceSelected(FaceModel face) {
        float textSize = getEditText().getTextSize();
        FaceSpan span = new FaceSpan(face.key, (int) textSize);
        int start = getEditText().getSelectionStart();
        int end = getEditText().getSelectionEnd();
        String name = "F";
        Editable editable = getEditText().getText();
        int len = editable.length();
        int hopeLen = name.length() + len - (end - start);
        editable.replace(start, end, name);
        if (editable.length() == hopeLen) {
            editable.setSpan(span, start, name.length() + start,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Looks up all picked users in one batch, removes the character just before the cursor, and
     * inserts one AtSpan per user found, skipping unknown ids.
     */
    protected void onAtSelect(Long... ids) {
        Map<Long, UserFriend> map = LoginService.getInstance().getUserBatch(
                ids);
        Editable editable = getEditText().getText();
        int s = getEditText().getSelectionStart();
        // drop the typed "@" that opened the picker
        editable.replace(s - 1, s, "");
        for (Long id : ids) {
            UserFriend f = map.get(id);
            if (f == null) {
                continue;
            }
            AtSpan at = new AtSpan(id, f.getDisplayName());
            // The selection is read again on each pass because the previous insertion changed the
            // text.
            s = getEditText().getSelectionStart();
            int e = getEditText().getSelectionEnd();
            String name = at.toString();
            int len = editable.length();
            // Example: a name of length 5 inserted at an empty selection into text of length 10
            // must give 15. Any other length means the edit was altered, so no span is set and the
            // loop stops.
            int hopeLen = name.length() + len - (e - s);
            editable.replace(s, e, name);
            if (editable.length() == hopeLen) {
                editable.setSpan(at, s, name.length() + s,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        CharSequence change = s.subSequence(start, start + count);
        if (listener != null && "@".equals(change.toString())) {
            List<UserFriend> atSet = listener.getAtUserList();
            if (!L.isEmpty(atSet)) {
                UserPickerActivity.PickerParam param = new UserPickerActivity.PickerParam();
                param.loader = new AtUserLoader(atSet);
                BaseActivity activity = (BaseActivity) getContext();
                activity.startActivityForResult(UserPickerActivity.class,
                        ReqCode.get(R.integer.req_msg_at), param);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (enableAttach) {
            getSendButton().setSelected(!StringUtil.isEmpty(s.toString()));
        }
    }

    private void sendText() {
        // An empty field sends nothing. The message and mention ids come from the Editable read
        // before the field is cleared.
        Editable span = getEditText().getText();
        if (span.length() == 0) {
            return;
        }
        getEditText().setText("");
        VCMsgObj obj = VCMsgObj.fromSpannable(span);

        // Every AtSpan still in the text becomes a remind id, so mentions the user deleted are not
        // included.
        AtSpan[] atSpans = span.getSpans(0, span.length(), AtSpan.class);
        ArrayList<Long> atIds = new ArrayList<Long>(atSpans.length);
        for (AtSpan f : atSpans) {
            atIds.add(f.getId());
        }
        doSendData(obj, atIds.toArray(new Long[]{}));
    }

    /**
     * Hides the attachment frame and returns whatever the activity's closeKey reports.
     */
    public boolean closeKey() {
        setAttachFrameVisibility(false);
        BaseActivity activity = (BaseActivity) getContext();
        return activity.closeKey();
    }

    private void setAttachFrameVisibility(boolean show) {
        // Showing the frame also calls the activity's closeKey; hiding it does not.
        if (show) {
            setViewVisibility(R.id.pub_message_input_attach_frame, true);
            BaseActivity activity = (BaseActivity) getContext();
            activity.closeKey();
        } else {
            setViewVisibility(R.id.pub_message_input_attach_frame, false);
        }
    }

    private void showFace() {
        // Face and image panes share the attachment frame, and these two methods keep exactly one
        // of them visible.
        setAttachFrameVisibility(true);
        setViewVisibility(R.id.pub_message_input_attach_face, true);
        setViewVisibility(R.id.pub_message_input_attach_img, false);
    }

    private void showAttach() {
        setAttachFrameVisibility(true);
        setViewVisibility(R.id.pub_message_input_attach_face, false);
        setViewVisibility(R.id.pub_message_input_attach_img, true);
    }

    private void setViewVisibility(int id, boolean show) {
        // GONE rather than INVISIBLE, so hidden panes take no layout space.
        int visibility = show ? View.VISIBLE : View.GONE;
        findViewById(id).setVisibility(visibility);
    }

    private void doSendData(VCMsgObj obj, Long... at) {
        // Styles the message from the text field: the size goes through ScreenUtil.Px.sp() with a
        // "px" suffix, and the default-state color, falling back to green, is converted by
        // StringUtil.intToColor.
        float textSize = getEditText().getTextSize();
        int color = getEditText().getTextColors().getColorForState(
                EMPTY_STATE_SET, Color.GREEN);
        String strColor = StringUtil.intToColor(color);
        ScreenUtil.Px px = new ScreenUtil.Px(textSize);
        obj.getStyle().setFont_size(px.sp() + "px");
        obj.getStyle().setColor(strColor);

        MessageData data = new MessageData();
        data.setObjId(objId);
        data.setObjType(objType);
        data.setAddDate(SysDataUtil.getServerTime());
        data.setLatitude(0L);
        data.setLongitude(0L);
        data.setMsgObj(obj);
        data.setSendUser(LoginService.getInstance().getCurrentLongUserId());
        data.setSendTime(SysDataUtil.getServerTime());
        // The mention ids are joined with commas; the image and audio paths pass none.
        data.setRemind_user(StringUtil.addSplit(",", at));
        if (listener != null) {
            listener.onSendMessage(data);
        }
    }

    public void setInputListener(InputListener listener) {
        this.listener = listener;
    }

    public void setHint(int rsId) {
        getEditText().setHint(rsId);
    }

    public void setHint(String string) {
        getEditText().setHint(string);
    }

    public void setText(int rsId) {
        getEditText().setText(rsId);
    }

    public void setText(String string) {
        getEditText().setText(string);
    }

    /**
     * Extends the recorder listener, so the host receives the recording events that this view
     * forwards.
     */
    public static interface InputListener extends AudioRecorder.AudioRecorderListener {

        List<UserFriend> getAtUserList();

        void onSendMessage(MessageData data);

        void onKeybordPopup();
    }

    /**
     * Every method is a no-op, and getAtUserList returns null unless it is overridden.
     */
    public static abstract class InputAdapter implements InputListener {

        @Override
        public void onKeybordPopup() {
        }

        @Override
        public void onSendMessage(MessageData obj) {

        }

        @Override
        public void onRecordFinish(AudioRecorder recorder) {

        }

        @Override
        public void onRecordWave(int wave) {

        }

        @Override
        public void onRecordStart(AudioRecorder recorder) {

        }

        @Override
        public List<UserFriend> getAtUserList() {
            return null;
        }

    }

    @Override
    public void onRecordFinish(AudioRecorder recorder) {
        if (listener != null) {
            listener.onRecordFinish(recorder);
        }
        if (recorder.getTimeLength() <= 1) {
            ((BaseActivity) getContext())
                    .showToastShort(R.string.pub_message_input_min_audio);
            File file = this.recorder.getRecordFile();
            if (file != null && file.exists()) {
                file.delete();
            }
            this.recorder = null;
        } else {
            VCMsgObj obj = new VCMsgObj();
            obj.addAudio(this.recorder.getRecordFile().getName(),
                    (int) this.recorder.getTimeLength());
            doSendData(obj);
            this.recorder = null;
        }
    }

    @Override
    public void onRecordWave(int wave) {
        if (listener != null) {
            listener.onRecordWave(wave);
        }
    }

    @Override
    public void onRecordStart(AudioRecorder recorder) {
        if (listener != null) {
            listener.onRecordStart(recorder);
        }
    }
}
