/*
 * Lists the stored notifications of the group passed in as the start parameter, and handles
 * version-check results so that a new-version notification can lead to the download. On create it
 * registers with LoginService, loads the group's notifications from NotifyService into the
 * adapter, and titles itself with the group's name. An IF_CHECKVER success shows either a
 * no-update alert or a confirm dialog. The confirm's positive button opens the saved download URL.
 * The badge methods apply to, and consume, the group's types.
 */
package me.welrotor.movie.view.notify.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import com.welrotor.pub.model.bean.login.LoginInfoOut;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.evsavo.util.StringUtil;

import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.controller.NotifyService;
import me.welrotor.movie.model.badge.BadgesMap;
import me.welrotor.movie.model.bean.Notify;
import me.welrotor.movie.view.notify.NotifyAdapter.GroupModel;
import me.welrotor.movie.view.pub.activity.BaseActivity;

public class NotifyDetailActivity extends BaseActivity {

    private NotifyDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets the IF_CHECKVER result of a version check started by a cell reach
        // onCmdSucc here.
        LoginService.getInstance().addCmdHandler(this);

        ListView listView = (ListView) findViewById(R.id.notify_detail);
        adapter = new NotifyDetailAdapter(this);
        listView.setAdapter(adapter);

        // The start parameter must be the GroupModel sent by NotifyActivity; applyBadge and
        // makeBadges read it again.
        GroupModel model = (GroupModel) getStartParam();
        List<Notify> groupAry = NotifyService.getInstance().getNotifyByType(model.type);
        adapter.addAll(groupAry);

        setTitle(model.name);
    }

    @Override
    public int getLayoutId() {
        return R.layout.notify_detail;
    }

    private void onCheckVersion(LoginInfoOut outInfo) {
        // Saved before any dialog appears, and also when no version is offered, so onClick reads
        // the value of the latest check.
        newVersionUrl = outInfo.getDownloadUrl();
        // An empty version means there is no update, so only an alert is shown.
        if (StringUtil.isEmpty(outInfo.getVersion())) {
            alert(getString(R.string.pub_sys_version_no));
        } else {
            String tip = getString(R.string.pub_sys_version_yes);
            String title = String.format(tip, outInfo.getVersion());
            String message = outInfo.getUpdateInfo();
            confirm(title, message);
        }
    }

    private String newVersionUrl;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button acts, and an empty URL opens nothing.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (!StringUtil.isEmpty(newVersionUrl)) {
                Uri uri = Uri.parse(newVersionUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }

        }
    }

    @Override
    public Integer[] getDealCmdID() {
        return new Integer[]{IF_CHECKVER};
    }

    @Override
    protected void onCmdSucc(EdReq req, EdResp resp) {
        super.onCmdSucc(req, resp);
        // Dispatches on the response's code, whereas MeActivity dispatches on the request's.
        switch (resp.getBipCode()) {
            case IF_CHECKVER:
                LoginInfoOut outInfo = (LoginInfoOut) resp.getRespMesssage();
                onCheckVersion(outInfo);
                break;
        }
    }

    @Override
    public Integer[] applyBadge() {
        GroupModel model = (GroupModel) getStartParam();
        // Returns the types of the group being shown.
        return model.type;
    }

    @Override
    public void makeBadges(BadgesMap badges) {
        super.makeBadges(badges);
        GroupModel model = (GroupModel) getStartParam();
        // Consumes the badges of this group's types while its notifications are on screen.
        badges.consumeByType(model.type);
    }
}
