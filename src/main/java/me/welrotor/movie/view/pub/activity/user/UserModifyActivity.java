/*
 * Lets the signed-in user edit their profile (avatar, background image, nickname, job, signature,
 * description, birthday and a one-time invite code) and shows their liked and owned brands.
 * onCreate registers the screen with LoginService as a command handler, then loadData fills every
 * view from LoginService's current user. Clicks go through onClick, which either opens an image
 * picker or starts a text or date editor for a result. onActivityResult sends the edited field
 * through doModifyUserInfo, and images are uploaded first so that their returned key is sent
 * instead. Replies reach onCmdSucc: a brand list for this user fills the two brand grids, and any
 * other handled reply makes loadData re-read the user.
 */
package me.welrotor.movie.view.pub.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welrotor.pub.model.bean.file.ResourceInfo;
import com.welrotor.pub.model.bean.pub.GetInfoListIn;
import com.welrotor.pub.model.bean.pub.ResultInfo;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.welrotor.pub.model.bean.user.BrandInfo;
import com.welrotor.pub.model.bean.user.BrandInfoList;
import com.welrotor.pub.model.bean.user.UserInfo;
import com.evsavo.util.DateTime;
import com.evsavo.util.L;
import com.evsavo.util.ZXingUtil;
import com.evsavo.view.image.BitmapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.controller.ResourceService;
import me.welrotor.movie.controller.net.NetService;
import me.welrotor.movie.controller.net.ReqGroup;
import me.welrotor.movie.controller.net.ReqPair;
import me.welrotor.movie.model.bean.ImageData;
import me.welrotor.movie.model.bean.Resource;
import me.welrotor.movie.model.bean.UserFriend;
import me.welrotor.movie.model.message.VCMsgObj;
import me.welrotor.movie.util.FileManager;
import me.welrotor.movie.view.login.bound.UserBindActivity;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.pub.activity.DatePickerActivity;
import me.welrotor.movie.view.pub.activity.ImageActivity;
import me.welrotor.movie.view.pub.activity.TextEditorActivity;
import me.welrotor.movie.view.pub.component.HeaderImageView;
import me.welrotor.movie.view.pub.component.HtmlView;
import me.welrotor.movie.view.pub.component.ImageGridView;
import me.welrotor.movie.view.pub.component.UserHomeImageView;
import me.welrotor.movie.view.util.ImagePicker;
import me.welrotor.movie.view.util.SysDataUtil;

public class UserModifyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Snapshot of the current user, replaced on each loadData; click handlers read it for the
     * editors' initial values, and every update reads the user id from it.
     */
    private UserFriend userData = null;
    /**
     * Shared by the avatar and the background; the tag set before the menu is shown tells
     * onActivityResult which upload to run.
     */
    private ImagePicker imagePicker;
    /**
     * Stays null until a brand reply for this user arrives, and onOpenBrand does nothing while it
     * is empty.
     */
    private BrandInfoList brandList;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePicker = new ImagePicker(this);
        // Registers for the command ids listed in getDealCmdID so that their replies come back
        // through onCmdSucc.
        LoginService.getInstance().addCmdHandler(this);
        loadData();
    }

    /**
     * Runs on create and again after every handled reply other than brands, so it re-reads the
     * current user and rebinds all listeners and texts each time.
     */
    private void loadData() {
        userData = LoginService.getInstance().getCurrentUser();
        final HeaderImageView header = findViewById(R.id.pub_user_modify_header);
        header.setUser(userData);
        header.setOnClickListener(this);
        final UserHomeImageView bg = findViewById(R.id.pub_user_modify_bg);
        bg.setUser(userData);
        bg.setOnClickListener(this);
        findViewById(R.id.pub_user_modify_name).setOnClickListener(this);
        findViewById(R.id.pub_user_home_base_code).setOnClickListener(this);
        findViewById(R.id.pub_user_modify_birtahday).setOnClickListener(this);
        findViewById(R.id.pub_user_modify_job).setOnClickListener(this);
        findViewById(R.id.pub_user_home_base_third).setOnClickListener(this);
        findViewById(R.id.pub_user_modify_sign).setOnClickListener(this);
        findViewById(R.id.pub_user_modify_desc).setOnClickListener(this);
        findViewById(R.id.pub_user_home_base_invite).setOnClickListener(this);

        setTextVal(R.id.pub_user_modify_name, userData.getNickName());
        final DateTime b = userData.getUserBirthdy();
        // A missing birthday passes null, which clears the field rather than showing any text.
        setTextVal(R.id.pub_user_modify_birtahday, b == null ? null : b.toDate());
        setTextVal(R.id.pub_user_modify_star, userData.getConstellation());
        setTextVal(R.id.pub_user_modify_job, userData.getUserJob());
        setTextVal(R.id.pub_user_modify_sign, userData.getSign());
        setTextVal(R.id.pub_user_modify_desc, userData.getUserDesc());
        setTextVal(R.id.pub_user_home_base_invite, userData.getInviteCode());

        // A tap on any cell opens the whole list, whatever its position; five columns match the
        // five-logo cap in getBrandImgData.
        final ImageGridView likeLine = findViewById(R.id.pub_user_home_base_like);
        likeLine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onOpenBrand(R.id.pub_user_home_base_like);
            }
        });
        likeLine.setNumColumns(5, 1.0F);

        final ImageGridView holderLine = findViewById(R.id.pub_user_home_base_holder);
        holderLine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onOpenBrand(R.id.pub_user_home_base_holder);
            }
        });
        holderLine.setNumColumns(5, 1.0F);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pub_user_modify;
    }

    private void onHeaderClick() {
        // The avatar is cropped to a square whose side is header_size, and the tag marks the pick
        // as the avatar.
        final int size = getResources().getInteger(R.integer.header_size);
        imagePicker.setClipSize(new BitmapUtil.Size(size));
        imagePicker.setTag(R.id.pub_user_modify_header);
        imagePicker.showPickerMenu();
    }

    private void onBgClick() {
        final int size = getResources().getInteger(R.integer.max_image_size);
        // The background crop is max_image_size wide and 0.555 of that high, truncated; for
        // example, a width of 1080 gives 1080 * 0.555 = 599.4, so the height is 599.
        BitmapUtil.Size clipSize = new BitmapUtil.Size(size, (int) (size * 0.555f));
        imagePicker.setClipSize(clipSize);
        imagePicker.setTag(R.id.pub_user_modify_bg);
        imagePicker.showPickerMenu();
    }

    private void onBirthdayClick() {
        DatePickerActivity.PickerParam param = new DatePickerActivity.PickerParam();
        param.model = 1;
        param.initVal = userData.getUserBirthdy();
        // Using server time as the upper bound keeps a picked birthday from falling after the
        // server's current date.
        param.maxDate = SysDataUtil.getServerTime();
        startActivityForResult(DatePickerActivity.class, getInt(R.integer.req_user_birthday), param);
    }

    /**
     * Picks the liked or owned list by grid id; a missing brand list, an unknown id or an empty
     * list opens nothing, and the list is passed on as a new ArrayList.
     */
    public void onOpenBrand(final int id) {
        if (!L.isEmpty(brandList)) {
            List<BrandInfo> like = null;
            if (id == R.id.pub_user_home_base_like) {
                like = brandList.getLikeList();
            }
            if (id == R.id.pub_user_home_base_holder) {
                like = brandList.getHaveList();
            }
            if (!L.isEmpty(like)) {
                startActivity(UserBrandActivity.class, new ArrayList<>(like));
            }
        }
    }

    /**
     * Picker-type clicks return early; only the text fields fall through to the end, which starts
     * TextEditorActivity with a request code that onActivityResult matches.
     */
    @Override
    public void onClick(final View v) {
        TextEditorActivity.EditorParam param = new TextEditorActivity.EditorParam();
        // -1 marks "not set"; every case that breaks sets both values, so maxLength is applied for
        // every field that reaches the editor.
        int maxValId = -1;
        int rsCode = -1;

        switch (v.getId()) {
            case R.id.pub_user_home_base_code:
                openCodePage();
                return;
            case R.id.pub_user_home_base_third:
                startActivity(UserBindActivity.class);
                return;
            case R.id.pub_user_modify_header:
                onHeaderClick();
                return;

            case R.id.pub_user_modify_bg:
                onBgClick();
                return;

            case R.id.pub_user_modify_name:
                param.text = userData.getNickName();
                // Every text field is single-line except the description.
                param.singleLine = true;
                maxValId = R.integer.user_nickname;
                rsCode = getInt(R.integer.req_user_name);
                break;

            case R.id.pub_user_home_base_invite:
                // the invite code can only be entered while it is still empty
                if (L.isEmpty(userData.getInviteCode())) {
                    param.text = userData.getInviteCode();
                    param.singleLine = true;
                    maxValId = R.integer.user_invite;
                    rsCode = getInt(R.integer.req_user_invite);
                } else {
                    // Once an invite code exists, tapping the row does nothing, so the code cannot
                    // be changed.
                    return;
                }
                break;

            case R.id.pub_user_modify_birtahday:
                onBirthdayClick();
                return;

            case R.id.pub_user_modify_job:
                param.text = userData.getUserJob();
                param.singleLine = true;
                maxValId = R.integer.user_job;
                rsCode = getInt(R.integer.req_user_job);
                break;

            case R.id.pub_user_modify_sign:
                param.text = userData.getSign();
                param.singleLine = true;
                maxValId = R.integer.user_sign;
                rsCode = getInt(R.integer.req_user_sign);
                break;

            case R.id.pub_user_modify_desc:
                param.text = userData.getUserDesc();
                maxValId = R.integer.user_desc;
                rsCode = getInt(R.integer.req_user_desc);
                break;

            default:
                return;
        }
        if (maxValId != -1) {
            // The length limit comes from the integer resource that belongs to the field being
            // edited.
            param.maxLength = getResources().getInteger(maxValId);
        }
        startActivityForResult(TextEditorActivity.class, rsCode, param);
    }

    private void openCodePage() {
        // The QR image is cached in a file named after the user id; it is generated only when that
        // file is missing, so later opens reuse it.
        final File file = FileManager.createSourceFileByName(userData.getUserId());
        if (!file.exists()) {
            // The QR content is an app deep link that carries the user id, rendered at 300 by 300
            // pixels.
            String openUser = "movie://openUser/?id=";
            openUser += userData.getUserId();
            final int size = 300;
            final Bitmap bm = ZXingUtil.create2DCoderBitmap(openUser, size, size);
            // If generation fails, no file is written and nothing is shown.
            if (bm == null) {
                return;
            }
            BitmapUtil.saveBitmap(bm, file);
        }
        final ImageData data = new ImageData();
        data.setFile(file);
        ImageActivity.show(this, 0, data);
    }

    /**
     * Stores the list even when it is null, which blocks onOpenBrand; the grids are refreshed only
     * for a non-null list.
     */
    public void setBrandData(final BrandInfoList brandList) {
        this.brandList = brandList;
        if (this.brandList != null) {
            final ImageGridView likeLine = findViewById(R.id.pub_user_home_base_like);
            likeLine.setImageData(getBrandImgData(brandList.getLikeList()));
            final ImageGridView holderLine = findViewById(R.id.pub_user_home_base_holder);
            holderLine.setImageData(getBrandImgData(brandList.getHaveList()));
        }
    }

    /**
     * Returns at most the first five logos: eight brands give five, and three give three. An empty
     * input gives an empty list, which leaves the grid with no images.
     */
    private List<ImageData> getBrandImgData(final List<BrandInfo> data) {
        final ArrayList<ImageData> logoList = new ArrayList<>();
        if (!L.isEmpty(data)) {
            final int maxCnt = Math.min(data.size(), 5);
            for (int i = 0; i < maxCnt; ++i) {
                final ImageData id = new ImageData();
                id.setImageKey(data.get(i).getLogo());
                logoList.add(id);
            }
        }
        return logoList;
    }

    /**
     * A null value clears the view, a VCMsgObj is shown through setMsgObj, and anything else is
     * shown as its String.valueOf text.
     */
    private void setTextVal(final int viewId, final Object val) {
        final HtmlView view = findViewById(viewId);
        if (val == null) {
            view.setText(null);
        } else if (val instanceof VCMsgObj) {
            final VCMsgObj obj = (VCMsgObj) val;
            view.setMsgObj(obj);
        } else {
            view.setText(String.valueOf(val));
        }
    }

    /**
     * Uploads the picked file. Only when the upload succeeds and returns a result is a modify
     * request sent, carrying the user id and the returned key as the new avatar; otherwise nothing
     * more happens here.
     */
    private void onHeaderChanged() {
        final ResourceInfo info = Resource.createInfo(imagePicker.getImageFile(), 0);
        ResourceService.getInstance().doUpLoadFile(new NetService.CmdCallBack() {
            @Override
            public void onCallBack(ReqGroup rs) {
                // Only the first request of the reply group is examined.
                final ReqPair pair = rs.getFirst();
                final EdResp resp = (EdResp) pair.getResponse();
                final ResultInfo result = (ResultInfo) resp.getRespMesssage();
                if (pair.isSuccess() && result != null) {
                    final UserInfo userInfo = new UserInfo();
                    userInfo.setUserId(userData.getUserId());
                    userInfo.setPic(result.getKeyId());
                    LoginService.getInstance().doModifyUserInfo(userInfo);
                }
            }
        }, info);
    }

    private void onUserBackgroundChanged() {
        // Same flow as the avatar upload, but the returned key is stored as the background, and a
        // different second argument is passed to createInfo.
        final ResourceInfo info = Resource.createInfo(imagePicker.getImageFile(), 6);
        ResourceService.getInstance().doUpLoadFile(new NetService.CmdCallBack() {
            @Override
            public void onCallBack(ReqGroup rs) {
                final ReqPair pair = rs.getFirst();
                final EdResp resp = (EdResp) pair.getResponse();
                final ResultInfo result = (ResultInfo) resp.getRespMesssage();
                if (pair.isSuccess() && result != null) {
                    final UserInfo userInfo = new UserInfo();
                    userInfo.setUserId(userData.getUserId());
                    userInfo.setUserBg(result.getKeyId());
                    LoginService.getInstance().doModifyUserInfo(userInfo);
                }
            }
        }, info);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored entirely.
        if (resultCode == RESULT_OK) {
            // Carries only the user id plus the single field changed by this result, so each edit
            // becomes its own modify request.
            final UserInfo userInfo = new UserInfo();
            userInfo.setUserId(userData.getUserId());
            if (requestCode == getInt(R.integer.req_user_name)) {
                String val = (String) getResultParam(data);
                userInfo.setNickName(val);
                TextView text = findViewById(R.id.pub_user_modify_name);
                // The new text is shown at once, before the reply; loadData later rewrites it from
                // the current user.
                text.setText(val);
            } else if (requestCode == getInt(R.integer.req_user_job)) {
                String val = (String) getResultParam(data);
                userInfo.setUserJob(val);
                TextView text = findViewById(R.id.pub_user_modify_job);
                text.setText(val);
            } else if (requestCode == getInt(R.integer.req_user_sign)) {
                String val = (String) getResultParam(data);
                userInfo.setSign(val);
                TextView text = findViewById(R.id.pub_user_modify_sign);
                text.setText(val);
            } else if (requestCode == getInt(R.integer.req_user_desc)) {
                String val = (String) getResultParam(data);
                userInfo.setUserDesc(val);
                TextView text = findViewById(R.id.pub_user_modify_desc);
                text.setText(val);
            } else if (requestCode == getInt(R.integer.req_user_invite)) {
                String val = (String) getResultParam(data);
                userInfo.setInviteCode(val);
                TextView text = findViewById(R.id.pub_user_home_base_invite);
                text.setText(val);
            } else if (requestCode == getInt(R.integer.req_user_birthday)) {
                // The constellation is derived from the picked date and sent together with it, so
                // both the birthday and star views change together.
                DateTime val = (DateTime) getResultParam(data);
                final String star = val.getConstellation();
                userInfo.setUserBirthdy(val);
                userInfo.setConstellation(star);

                TextView textView = findViewById(R.id.pub_user_modify_birtahday);
                textView.setText(val.toDate());
                TextView starView = findViewById(R.id.pub_user_modify_star);
                starView.setText(star);
            } else if (imagePicker.readImage(requestCode, resultCode, data) == 1) {
                showProgress();
                Integer tag = (Integer) imagePicker.getTag();
                // The avatar tag selects the avatar upload; any other tag goes to the background.
                if (tag == R.id.pub_user_modify_header) {
                    onHeaderChanged();
                } else {
                    onUserBackgroundChanged();
                }
                // Returns early because the upload callback sends its own modify request.
                return;
            } else {
                return;
            }
            // Reached only by the text and birthday branches, which share this single send.
            showProgress();
            LoginService.getInstance().doModifyUserInfo(userInfo);
        }
    }

    @Override
    public Integer[] getDealCmdID() {
        // Only these two command ids are delivered to this screen.
        return L.array(new Integer[]{IF_MOD_USER, IF_USER_BRAND});
    }

    @Override
    protected void onCmdSucc(EdReq req, EdResp resp) {
        super.onCmdSucc(req, resp);
        switch (req.getBipCode()) {
            case IF_USER_BRAND:
                GetInfoListIn info = (GetInfoListIn) req.getReqMesssage();
                // A brand reply is used only when the id in its request matches the current user's
                // id compared as a string, so a list for another user is not shown.
                if (info.getKeyID().equals(String.valueOf(getCurrentUserId()))) {
                    BrandInfoList brandList = (BrandInfoList) resp.getRespMesssage();
                    if (brandList != null) {
                        setBrandData(brandList);
                    }
                }
                break;
            default:
                // Handles the user modify reply: a full reload shows the server-confirmed values.
                loadData();
                break;

        }
    }
}
