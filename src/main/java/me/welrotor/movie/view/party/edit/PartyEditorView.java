/*
 * Edits a Party in place inside a scrolling form. The title is copied into the party on each
 * keystroke, the public/private radio pair sets the type, and every other row opens a picker or
 * editor activity through the hosting BaseActivity. Each launch uses a request code read from an
 * integer resource via req. The host must pass results back to onEditResult, which matches the
 * same codes, writes the value into the party and repaints the row through setTextVal. setParty
 * relies on the views and radio group set up in onFinishInflate, and the fans loader's selection
 * is shared with the invite picker and read again when the party is sent.
 */
package me.welrotor.movie.view.party.edit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.welrotor.pub.model.bean.pub.LocationInfo;
import com.evsavo.util.DateTime;
import com.evsavo.util.StringUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.model.bean.FriendId;
import me.welrotor.movie.model.bean.IFriendHolder;
import me.welrotor.movie.model.bean.ImageData;
import me.welrotor.movie.model.bean.Party;
import me.welrotor.movie.util.ScreenUtil;
import me.welrotor.movie.view.pub.activity.AddressSelectorActivity;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.pub.activity.DatePickerActivity;
import me.welrotor.movie.view.pub.activity.ImagePickerActivity;
import me.welrotor.movie.view.pub.activity.TextEditorActivity;
import me.welrotor.movie.view.pub.activity.UserPickerActivity;
import me.welrotor.movie.view.pub.component.FriendLoader;
import me.welrotor.movie.view.pub.component.ImageGridView;
import me.welrotor.movie.view.pub.component.LikeUserList;
import me.welrotor.movie.view.util.RadioButtonGroup;
import me.welrotor.movie.view.util.SysDataUtil;

public class PartyEditorView extends ScrollView implements View.OnClickListener, RadioButtonGroup.OnCheckedChangeListener {
    /**
     * Data source for the invite picker; its currentSelected set is replaced by each invite result
     * and read back by doSendParty in PartyModifyActivity.
     */
    private FriendLoader.FansLoader fansLoader;
    private Party party = new Party();
    /**
     * Groups the public and private radio buttons; filled in onFinishInflate and checked again
     * from the party's type in setInitData.
     */
    private RadioButtonGroup typeGroup = new RadioButtonGroup();

    public PartyEditorView(Context context) {
        super(context);
    }

    public PartyEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PartyEditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        EditText titleEditor = (EditText) findViewById(R.id.party_edit_title);
        // The title has no editor activity; each text change is written straight into the party,
        // so the party's title is never stale when read.
        titleEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                getParty().setTitle(s.toString());
            }
        });

        // All these rows share onClick, which tells them apart by view id; a view whose id has no
        // case there is ignored.
        TableLayout grid = (TableLayout) findViewById(R.id.party_editor_grid);
        grid.findViewById(R.id.party_edit_label).setOnClickListener(this);
        grid.findViewById(R.id.party_edit_detail).setOnClickListener(this);
        grid.findViewById(R.id.party_edit_begin).setOnClickListener(this);
        grid.findViewById(R.id.party_edit_end).setOnClickListener(this);
        grid.findViewById(R.id.party_edit_addr).setOnClickListener(this);
        grid.findViewById(R.id.party_edit_limit).setOnClickListener(this);
        grid.findViewById(R.id.party_edit_free).setOnClickListener(this);

        RadioButton radioPublic = (RadioButton) grid.findViewById(R.id.party_edit_range_public);
        RadioButton radioPrivate = (RadioButton) grid.findViewById(R.id.party_edit_range_private);
        typeGroup.addItem(radioPublic);
        typeGroup.addItem(radioPrivate);
        typeGroup.setOnCheckedChangeListener(this);
        // The private default is checked after the listener is attached; setInitData later
        // overrides it from the party's type.
        typeGroup.check(R.id.party_edit_range_private);

        ImageGridView picGrid = (ImageGridView) findViewById(R.id.party_edit_img);
        picGrid.setEmptyView(createEmptyView(R.id.party_edit_img_empty, R.string.party_edit_img_desc));
        picGrid.setNumColumns(5, 1.0F);
        picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any cell, whatever its position, reopens the picker seeded with the party's
                // current image list.
                openImageSelector();
            }
        });

        LikeUserList invite = (LikeUserList) grid.findViewById(R.id.party_edit_invite);
        invite.setEmptyView(createEmptyView(R.id.party_edit_invite_empty, R.string.party_edit_invite_desc));
        invite.setItemSize(new ScreenUtil.Dp(42.0F));
        invite.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openFansSelector();
            }
        });

        // Created once per inflation; the same instance is handed to every invite picker, so a new
        // picker gets the selection stored from the last result.
        fansLoader = new FriendLoader.FansLoader();
    }

    public FriendLoader.FansLoader getFansLoader() {
        return fansLoader;
    }

    //创建一个可点击的空view
    private View createEmptyView(int id, int strId) {
        // The given id lets onClick route a tap on the placeholder to the same picker as the
        // filled list; the hint shows while the list is empty and the more icon sits on the right
        // edge.
        TextView picEmpty = new TextView(getContext());
        picEmpty.setHint(strId);
        picEmpty.setGravity(Gravity.CENTER_VERTICAL);
        Drawable more = getResources().getDrawable(R.drawable.pub_more_normal);
        picEmpty.setOnClickListener(this);
        picEmpty.setId(id);
        picEmpty.setCompoundDrawablesWithIntrinsicBounds(null, null, more, null);
        return picEmpty;
    }

    public Party getParty() {
        // Restores a party if the field is null, so callers always receive a non-null object.
        if (party == null) {
            party = new Party();
        }
        return party;
    }

    public void setParty(Party party) {
        // A null argument becomes an empty Party, and setInitData then repaints every row from it.
        this.party = party == null ? new Party() : party;
        setInitData();
    }

    private void openImageSelector() {
        ImagePickerActivity.PickerParam pp = new ImagePickerActivity.PickerParam();
        // The picker is capped by an integer resource and seeded with the party's temp image list;
        // its result returns through onEditResult.
        pp.maxCnt = getResources().getInteger(R.integer.party_pic);
        pp.dataList = getParty().getTempImageData();
        BaseActivity activity = (BaseActivity) getContext();
        activity.startActivityForResult(ImagePickerActivity.class, req(R.integer.req_party_image), pp);
    }

    /**
     * Request codes live in integer resources; the host activity resolves them, and onEditResult
     * resolves the same ids to match a result to its launch.
     */
    private int req(int req){
        BaseActivity activity = (BaseActivity) getContext();
        return activity.getInt(req);
    }

    private void openFansSelector() {
        UserPickerActivity.PickerParam pp = new UserPickerActivity.PickerParam();
        pp.loader = fansLoader;
        BaseActivity activity = (BaseActivity) getContext();
        activity.startActivityForResult(UserPickerActivity.class, req(R.integer.req_party_invite), pp);
    }

    //按照视图需求，触发各编辑画面
    @Override
    public void onClick(View v) {
        // Every view routed here must be a TextView; for the text rows its hint becomes the
        // editor's hint.
        TextView text = (TextView) v;
        Serializable param;
        // Each handled case sets param, cls and code together, and the others return early, so the
        // launch below runs only for a handled row.
        Class<? extends BaseActivity> cls = null;
        int code;
        switch (v.getId()) {
            case R.id.party_edit_img_empty:
            case R.id.party_edit_img:
                openImageSelector();
                return;
            case R.id.party_edit_invite_empty:
            case R.id.party_edit_invite:
                openFansSelector();
                return;
            case R.id.party_edit_label:
                TextEditorActivity.EditorParam ep = new TextEditorActivity.EditorParam();
                ep.hint = text.getHint().toString();
                ep.maxLength = getResources().getInteger(R.integer.party_label);
                ep.text = getParty().getPartyLabel();
                ep.autoComplete = SysDataUtil.getPartyLabel();
                ep.singleLine = true;
                param = ep;
                cls = TextEditorActivity.class;
                code = req(R.integer.req_party_label);
                break;
            case R.id.party_edit_detail:
                ep = new TextEditorActivity.EditorParam();
                ep.hint = text.getHint().toString();
                ep.maxLength = getResources().getInteger(R.integer.party_detail);
                ep.text = getParty().getDetail();
                ep.singleLine = false;
                param = ep;
                cls = TextEditorActivity.class;
                code = req(R.integer.req_party_detail);
                break;
            // Both date rows start from the party's current value and use the server time as the
            // earliest choice; keeping start before end is done later in onEditResult.
            case R.id.party_edit_begin: {
                DatePickerActivity.PickerParam pp = new DatePickerActivity.PickerParam();
                pp.initVal = getParty().getStartDate();
                pp.minDate = SysDataUtil.getServerTime();
                pp.model = 3;
                param = pp;
                cls = DatePickerActivity.class;
                code = req(R.integer.req_party_begin);
                break;
            }
            case R.id.party_edit_end: {
                DatePickerActivity.PickerParam pp = new DatePickerActivity.PickerParam();
                pp.initVal = getParty().getEndDate();
                pp.minDate = SysDataUtil.getServerTime();
                pp.model = 3;
                param = pp;
                cls = DatePickerActivity.class;
                code = req(R.integer.req_party_end);
                break;
            }
            case R.id.party_edit_addr:
                // The location object itself is passed as the picker's parameter.
                param = getParty().getLocationInfo();
                cls = AddressSelectorActivity.class;
                code = req(R.integer.req_party_map);
                break;
            case R.id.party_edit_limit:
                ep = new TextEditorActivity.EditorParam();
                ep.hint = text.getHint().toString();
                // Six digits at most and numbers only, so the limit tops out at 999999.
                ep.maxLength = 6;
                // The current limit is turned into text, with null as the fallback argument.
                ep.text = StringUtil.getString(getParty().getMemCountLimit(), null);
                ep.singleLine = true;
                ep.inputType = InputType.TYPE_CLASS_NUMBER;
                param = ep;
                cls = TextEditorActivity.class;
                code = req(R.integer.req_party_limit);
                break;
            case R.id.party_edit_free:
                ep = new TextEditorActivity.EditorParam();
                ep.hint = text.getHint().toString();
                // Up to 20 characters with a decimal point allowed, since the result is stored as
                // a BigDecimal.
                ep.maxLength = 20;
                ep.text = StringUtil.getString(getParty().getPersonalFee(), null);
                ep.singleLine = true;
                ep.inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                param = ep;
                cls = TextEditorActivity.class;
                code = req(R.integer.req_party_free);
                break;
            default:
                return;
        }
        if (cls != null) {
            BaseActivity activity = (BaseActivity) getContext();
            activity.startActivityForResult(cls, code, param);
        }
    }

    //初始化View内各项控件值
    protected void setInitData() {
        // Start date and end date are dereferenced directly, so the party passed in must carry
        // both. A location that does not parse leaves its row empty.
        setTextVal(R.id.party_edit_title, getParty().getTitle());
        setTextVal(R.id.party_edit_label, getParty().getPartyLabel());
        ImageGridView picGrid = (ImageGridView) findViewById(R.id.party_edit_img);
        picGrid.setImageData(getParty().getTempImageData());
        setTextVal(R.id.party_edit_detail, getParty().getDetail());
        setTextVal(R.id.party_edit_begin, getParty().getStartDate().toString());
        setTextVal(R.id.party_edit_end, getParty().getEndDate().toString());
        LocationInfo location = getParty().getLocationInfo();
        setTextVal(R.id.party_edit_addr, location == null ? null : location.getName());
        // Type 1 selects public; any other value selects private.
        int i = getParty().getType() == 1 ? R.id.party_edit_range_public : R.id.party_edit_range_private;
        typeGroup.check(i);
        // Limit and fee are shown through their toString, so a null value clears the row.
        setTextVal(R.id.party_edit_limit, getParty().getMemCountLimit());
        setTextVal(R.id.party_edit_free, getParty().getPersonalFee());
    }

    //处理编辑返回讯息
    public void onEditResult(int requestCode, Intent data) {
        BaseActivity activity = (BaseActivity) getContext();
        // Each branch resolves its resource again and compares it with the incoming code; a code
        // matching none of them changes nothing.
        if (requestCode == req(R.integer.req_party_label)) {
            String rs = (String) activity.getResultParam(data);
            getParty().setPartyLabel(rs);
            setTextVal(R.id.party_edit_label, rs);
        }
        if (requestCode == req(R.integer.req_party_map)) {
            LocationInfo rs = (LocationInfo) activity.getResultParam(data);
            // The party stores the location's string form, while the row shows only its name.
            getParty().setLocation(rs.toString());
            setTextVal(R.id.party_edit_addr, rs.getName());
        }
        if (requestCode == req(R.integer.req_party_detail)) {
            String rs = (String) activity.getResultParam(data);
            getParty().setDetail(rs);
            setTextVal(R.id.party_edit_detail, rs);
        }
        if (requestCode == req(R.integer.req_party_limit)) {
            // The returned text is parsed with 0 as the fallback, and the same Integer is both
            // stored and shown.
            Integer limit = StringUtil.getInt((String) activity.getResultParam(data), 0);
            getParty().setMemCountLimit(limit);
            setTextVal(R.id.party_edit_limit, limit);
        }
        if (requestCode == req(R.integer.req_party_free)) {
            String rs = (String) activity.getResultParam(data);
            // The fee passes through a double into BigDecimal.valueOf, so the text 12.5 is stored
            // as 12.5.
            BigDecimal free = BigDecimal.valueOf(StringUtil.getDouble(rs));
            getParty().setPersonalFee(free);
            setTextVal(R.id.party_edit_free, free);
        }
        if (requestCode == req(R.integer.req_party_begin)) {
            DateTime startTime = (DateTime) activity.getResultParam(data);
            getParty().setStartDate(startTime);
            setTextVal(R.id.party_edit_begin, startTime);
            DateTime endTime = getParty().getEndDate();
            // Keeps the start no later than the end: with the end at 18:00 and a new start of
            // 20:00, the end moves to 20:00; a missing end also takes the start.
            if(endTime == null || startTime.after(endTime)) {
                getParty().setEndDate(startTime);
                setTextVal(R.id.party_edit_end, startTime);
            }
        }
        if (requestCode == req(R.integer.req_party_end)) {
            DateTime endTime = (DateTime) activity.getResultParam(data);
            getParty().setEndDate(endTime);
            setTextVal(R.id.party_edit_end, endTime);
            DateTime startTime = getParty().getStartDate();
            // Mirrors the start case: an end earlier than the start pulls the start back to that
            // same moment.
            if(startTime == null || startTime.after(endTime)) {
                getParty().setStartDate(endTime);
                setTextVal(R.id.party_edit_begin, endTime);
            }
        }
        if (requestCode == req(R.integer.req_party_image)) {
            Serializable rs = activity.getResultParam(data);
            // The picker returns the full list, which replaces both the grid's data and the
            // party's temp images.
            List<ImageData> image = (List<ImageData>) rs;
            ImageGridView picGrid = (ImageGridView) findViewById(R.id.party_edit_img);
            picGrid.setImageData(image);
            getParty().setTempImageData(image);
        }
        if (requestCode == req(R.integer.req_party_invite)) {
            HashSet<Long> set = (HashSet<Long>) activity.getResultParam(data);
            // The set goes onto the shared loader so the next invite picker and doSendParty see
            // it; the list then shows one FriendId per selected id.
            fansLoader.currentSelected = set;
            LikeUserList invite = (LikeUserList) findViewById(R.id.party_edit_invite);
            ArrayList<IFriendHolder> hoader = new ArrayList<IFriendHolder>();
            for (Long id : fansLoader.currentSelected) {
                hoader.add(new FriendId(id));
            }
            invite.setData(hoader);
        }
    }

    //设置编辑后的view画面值
    private void setTextVal(int id, Object val) {
        TextView view = (TextView) findViewById(id);
        // A null value clears the view; any other value is shown by its toString.
        view.setText(val == null ? null : val.toString());
    }

    @Override
    public void onCheckedChanged(RadioButtonGroup group, int checkedId) {
        // Public maps to type 1 and any other id to 2, the reverse of the mapping in setInitData.
        int i = checkedId == R.id.party_edit_range_public ? 1 : 2;
        getParty().setType(i);
    }
}
