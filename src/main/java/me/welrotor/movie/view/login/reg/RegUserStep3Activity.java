/*
 * Last registration step, where the user picks an avatar image and a sex, and the account is
 * created. ImagePicker supplies a cropped image file, which is shown in the header view and
 * enables commit. onNext first uploads that file as a zipped, base64-encoded ResourceInfo through
 * ResourceService. Only after the upload succeeds are the returned key ID and the selected sex set
 * on the UserInfo from step 2 and registration sent. A successful IF_REGISTER reply opens login
 * with the phone and password collected earlier. An upload error closes the progress and shows the
 * server's description.
 */
package me.welrotor.movie.view.login.reg;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welrotor.http.constant.ESexType;
import com.welrotor.pub.model.bean.file.ResourceInfo;
import com.welrotor.pub.model.bean.pub.ResultInfo;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.welrotor.pub.model.bean.user.UserInfo;
import com.evsavo.util.FileUtil;
import com.evsavo.util.ZipUtil;
import com.evsavo.view.image.BitmapUtil;

import java.io.File;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.controller.ResourceService;
import me.welrotor.movie.controller.net.NetService;
import me.welrotor.movie.view.login.LoginActivity;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.pub.component.HeaderImageView;
import me.welrotor.movie.view.util.ImagePicker;

public class RegUserStep3Activity extends BaseActivity implements View.OnClickListener{

    /**
     * Holds the picked image. Its file stays null until a crop finishes, and that gates the commit
     * button.
     */
    ImagePicker imageGetter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginService.getInstance().addCmdHandler(this);
        HeaderImageView herderView = (HeaderImageView)findViewById(R.id.login_reg2_header);
        herderView.setOnClickListener(this);
        // A default head image shows until the user picks one.
        herderView.setImageRes(R.drawable.pub_head_def_g);
        int size = getResources().getInteger(R.integer.header_size);
        imageGetter = new ImagePicker(this);
        // The crop size comes from the header_size integer resource.
        imageGetter.setClipSize(new BitmapUtil.Size(size));
        RadioButton man = (RadioButton)findViewById(R.id.reg_man);
        // Preselecting male means the radio group always has a checked button.
        man.setChecked(true);
    }

    public void onSelectHeader(View v)
    {
        imageGetter.showPickerMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1: the picked image has been cropped and is ready
        if(imageGetter.readImage(requestCode,resultCode,data)== 1){
            addImageToVIew();
            setCommitEnable();
        }
    }

    public void addImageToVIew () {
        HeaderImageView imageView = (HeaderImageView) findViewById(R.id.login_reg2_header);
        imageView.setImageFile(imageGetter.getImageFile());
    }

    public void onNext(View v){
        showProgress();
        // Registration is chained inside the upload callback, because it needs the uploaded file's
        // key ID.
        ResourceService.getInstance().doUpLoadFile(new NetService.CmdCallBack() {
            @Override
            protected void onCmdSucc(EdReq req, EdResp resp) {
                RadioButton man = (RadioButton)findViewById(R.id.reg_man);
                // Sex is read when the upload succeeds, not when Next is tapped.
                ESexType type = man.isChecked()? ESexType.BOY:ESexType.GIRL;
                ResultInfo rsInfo = (ResultInfo)resp.getRespMesssage();

                UserInfo user = (UserInfo)getStartParam();
                user.setUserSex(type.getCode());
                user.setPic(rsInfo.getKeyId());
                LoginService.getInstance().doRegist(user);
                }

            @Override
            protected void onCmdError(EdReq req, EdResp resp) {
                closeProgress();
                showToastShort(resp.getRespDesp());
            }
            },createResource(imageGetter.getImageFile()));

    }

    private ResourceInfo createResource(File file)
    {
        // The whole file is read into memory, zipped, then base64 encoded.
        byte[] bytes = FileUtil.file2Bytes(file);
        String data = ZipUtil.base64Encoder(ZipUtil.zip(bytes));
        ResourceInfo info = new ResourceInfo();
        info.setAttchName(file.getName());
        info.setAttchData(data);
        info.setAttchType(0);
        info.setStartIdx(0);
        // Start index 0, with total and current size both equal to the file length, sends the file
        // as a single chunk.
        info.setAttchTotalSize(file.length());
        info.setCurSize(file.length());
        info.setAttchDesc("用户头像");
        return info;
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_reg_step_3;
    }

    @Override
    protected void onCmdSucc(EdReq req, EdResp resp) {
        super.onCmdSucc(req,resp);
        int bipCode = resp.getBipCode();
        switch(bipCode){
            case IF_REGISTER:
                UserInfo user = (UserInfo)getStartParam();
                // Login is opened with the phone and password carried from the earlier steps.
                LoginActivity.openLoginActivity(this,user.getPhoneNum(),user.getPassword());
                break;
        }
    }

    @Override
    public Integer[] getDealCmdID() {
        return new Integer[]{IF_REGISTER};
    }


    @Override
    public void onClick(View v) {
        // Only the header view uses this listener, so any click opens the picker menu.
        onSelectHeader(v);
    }

    private void setCommitEnable(){
        boolean header = imageGetter.getImageFile()!=null;
        RadioGroup group =(RadioGroup)findViewById(R.id.reg_sex_group);
        // -1 is RadioGroup's value for no selection.
        boolean sex = group.getCheckedRadioButtonId()!=-1;
        findViewById(R.id.reg_commit).setEnabled(header && sex);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        closeKey();
        return super.dispatchTouchEvent(ev);
    }
}
