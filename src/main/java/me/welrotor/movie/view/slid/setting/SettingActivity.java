/*
 * Settings screen that mirrors the notification flags of NotifyService's SystemConfig onto
 * switches and writes each toggle back. It also offers cache clearing, a version check and logout.
 * Flags are Integers: null or 0 means off, and any other value means on. The master notify switch
 * enables or disables the attention, evaluate, like and party switches; the play switch is left
 * alone. A version check goes out through LoginService, and its IF_CHECKVER reply comes back in
 * onCmdSucc. That reply either shows an alert or a confirm dialog, and the dialog's positive
 * button opens the stored download URL.
 */
package me.welrotor.movie.view.slid.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.welrotor.pub.model.bean.login.LoginInfoOut;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.evsavo.util.L;
import com.evsavo.util.StringUtil;

import me.welrotor.movie.R;
import me.welrotor.movie.app.WelroTorApp;
import me.welrotor.movie.app.config.AppConfig;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.controller.NotifyService;
import me.welrotor.movie.model.bean.SystemConfig;
import me.welrotor.movie.util.FileManager;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.pub.component.FrescoUtil;

public class SettingActivity extends BaseActivity
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Download URL from the latest version reply, read when a dialog button is clicked. It stays
     * null until the first reply and is overwritten by each reply, even with an empty value.
     */
    private String newVersionUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 登录处理
        LoginService.getInstance().addCmdHandler(this);

        // initData runs first, so the initial setChecked calls happen before any listener is
        // attached. Reversing the order would fire onCheckedChanged and write the config back on
        // every open.
        initData();
        initView();//注册监听
    }

    private void initView() {
        // Only the root's direct children are scanned, so a switch or button nested in another
        // ViewGroup gets no listener.
        ViewGroup root = (ViewGroup) findViewById(R.id.slid_setting_root);
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            // Switch is itself a Button subclass, so this test must come first, or switches would
            // receive the click listener instead of the checked-change listener.
            if (child instanceof Switch) {
                Switch btn = (Switch) child;
                btn.setOnCheckedChangeListener(this);
            } else if (child instanceof Button) {
                Button btn = (Button) child;
                btn.setOnClickListener(this);
            }
        }
    }

    private void initData() {
        SystemConfig cfg = NotifyService.getInstance().getSystemConfig();
        setSwitchVal(R.id.slid_setting_notify_recv, cfg.getNotify());
        setSwitchVal(R.id.slid_setting_notify_type_play, cfg.getNotifyTypePlay());
        setSwitchVal(R.id.slid_setting_notify_type_attention, cfg.getNotifyTypeAttention());
        setSwitchVal(R.id.slid_setting_notify_type_evaluate, cfg.getNotifyTypeEvaluate());
        setSwitchVal(R.id.slid_setting_notify_type_like, cfg.getNotifyTypeLike());
        setSwitchVal(R.id.slid_setting_notify_type_party, cfg.getNotifyTypeParty());
        // When notify is null or 0, the four type switches start disabled; the play switch stays
        // enabled either way.
        disableBtn(cfg.getNotify() != null && cfg.getNotify() != 0,
                R.id.slid_setting_notify_type_attention,
                R.id.slid_setting_notify_type_evaluate,
                R.id.slid_setting_notify_type_like,
                R.id.slid_setting_notify_type_party);

        String ver = AppConfig.getInstance().getVersion();
        Button verBtn = (Button) findViewById(R.id.slid_setting_version);
        verBtn.setText("当前版本: " + ver);
    }

    private void setSwitchVal(int viewId, Integer bool) {
        // For example, null and 0 give an unchecked switch, while 1 or 2 give a checked one.
        setSwitchVal(viewId, bool != null && bool != 0);
    }

    private void setSwitchVal(int viewId, boolean bool) {
        Switch s = (Switch) findViewById(viewId);
        s.setChecked(bool);
    }

    @Override
    public int getLayoutId() {
        return R.layout.slid_setting;
    }

    /**
     * Despite the name, the flag sets the enabled state: true enables the views and false disables
     * them.
     */
    private void disableBtn(boolean enabled, int... id) {
        for (int i = 0; i < id.length; i++) {
            View b = findViewById(id[i]);
            b.setEnabled(enabled);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton sw, boolean isChecked) {
        // b is the 0/1 value stored in the config: 1 when checked, 0 when not.
        int b = 1;
        SystemConfig cfg = NotifyService.getInstance().getSystemConfig();

        L.info("buttonView = " + sw.getText(), isChecked);
        if (!isChecked) {
            b = 0;
        }
        switch (sw.getId()) {
            case R.id.slid_setting_notify_recv:
                // Turning the master switch off disables the four type switches but keeps their
                // stored values.
                cfg.setNotify(b);
                disableBtn(isChecked,
                        R.id.slid_setting_notify_type_attention,
                        R.id.slid_setting_notify_type_evaluate,
                        R.id.slid_setting_notify_type_like,
                        R.id.slid_setting_notify_type_party);
                break;
            case R.id.slid_setting_notify_type_play:
                cfg.setNotifyTypePlay(b);
                break;
            case R.id.slid_setting_notify_type_attention:
                cfg.setNotifyTypeAttention(b);
                break;
            case R.id.slid_setting_notify_type_evaluate:
                cfg.setNotifyTypeEvaluate(b);
                break;
            case R.id.slid_setting_notify_type_like:
                cfg.setNotifyTypeLike(b);
                break;
            case R.id.slid_setting_notify_type_party:
                cfg.setNotifyTypeParty(b);
                break;
            default:
                // An unrecognised switch returns before setSystemConfig, so nothing is written.
                return;
        }

        // The whole config object is written back after each single change.
        NotifyService.getInstance().setSystemConfig(cfg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.slid_setting_data_clear://清除缓存
                clearCache();
                break;
            case R.id.slid_setting_version://版本更新
                checkVersion();
                break;
            case R.id.slid_setting_logout:
                doLogout();
                break;
        }
    }

    private void doLogout() {
        WelroTorApp.getWelroTorApp().doLogout();
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        // The success alert is shown as soon as these three calls return; none of them reports a
        // result here.
        FrescoUtil.clearDiskCache();
        FileManager.clearImgCache();
        NotifyService.getInstance().clearUserCache();
        alert(getString(R.string.pub_sys_data_clear_succ));
    }

    private void checkVersion() {
        // No answer is returned here; the reply arrives in onCmdSucc as IF_CHECKVER.
        LoginService.getInstance().checkVersion();
    }

    private void onCheckVersion(LoginInfoOut outInfo) {
        // 检查版本信息
        newVersionUrl = outInfo.getDownloadUrl();
        // An empty version string means there is no update. Otherwise the version fills the
        // pub_sys_version_yes format as the dialog title, with the update notes as its body.
        if (StringUtil.isEmpty(outInfo.getVersion())) {
            alert(getString(R.string.pub_sys_version_no));
        } else {
            String tip = getString(R.string.pub_sys_version_yes);
            String title = String.format(tip, outInfo.getVersion());

            String message = outInfo.getUpdateInfo();
            confirm(title, message);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 下载新版本
        if (which == DialogInterface.BUTTON_POSITIVE && !StringUtil.isEmpty(newVersionUrl)) {
            Uri uri = Uri.parse(newVersionUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    public Integer[] getDealCmdID() {
        return new Integer[]{
                IF_CHECKVER,//检查客户端版本号
        };
    }

    @Override
    protected void onCmdSucc(EdReq req, EdResp resp) {
        // Every success delivered here is treated as the IF_CHECKVER reply, the one ID listed in
        // getDealCmdID, and its message is cast to LoginInfoOut.
        LoginInfoOut outInfo = (LoginInfoOut) resp.getRespMesssage();
        // 检查app版本信息
        onCheckVersion(outInfo);
    }
}
