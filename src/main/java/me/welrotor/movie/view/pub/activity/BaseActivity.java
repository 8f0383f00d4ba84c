/*
 * Serves as the base for the app's activities. It turns request results delivered through onCmd
 * into onCmdSucc and onCmdError calls, each of which closes the progress display, and on destroy
 * it removes itself as a handler from six controller services. It also swallows the menu key,
 * inflates an options menu when a subclass returns a menu id, and registers itself with
 * BadgeManger as the last badge holder on each resume.
 */
package me.welrotor.movie.view.pub.activity;

import android.view.KeyEvent;
import android.view.Menu;

import com.welrotor.http.constant.INotifyType;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.evsavo.view.activity.AbstractActivity;

import me.welrotor.movie.app.config.IURL;
import me.welrotor.movie.controller.ChatService;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.controller.NotifyService;
import me.welrotor.movie.controller.PartyService;
import me.welrotor.movie.controller.ResourceService;
import me.welrotor.movie.controller.VShowService;
import me.welrotor.movie.controller.net.ICmdHandler;
import me.welrotor.movie.controller.net.ReqGroup;
import me.welrotor.movie.controller.net.ReqPair;
import me.welrotor.movie.model.badge.BadgeHolder;
import me.welrotor.movie.model.badge.BadgeManger;
import me.welrotor.movie.model.badge.BadgesMap;
import me.welrotor.movie.util.ReqCode;

public abstract class BaseActivity extends AbstractActivity
        implements ICmdHandler,BadgeHolder,INotifyType,IURL {

    public  Long getCurrentUserId() {
        return LoginService.getInstance().getCurrentLongUserId();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       // Returning true consumes the menu key so the system does not act on it; every other key
       // goes to the superclass.
       if(keyCode == KeyEvent.KEYCODE_MENU){
           return true;
       }else{
           return super.onKeyDown(keyCode, event);
       }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int menuId = getOptionsMenuId();
        boolean createDone = true;
        // A value of -1 from getOptionsMenuId means no menu of its own, and then the superclass
        // result is returned; otherwise true is returned after inflating.
        if(menuId == -1){
            createDone =super.onCreateOptionsMenu(menu);
        }else{
            this.getMenuInflater().inflate(menuId,menu);
        }
        return createDone;
    }

    public int getOptionsMenuId() {
        return -1;
    }

    @Override
    public Integer[] getDealCmdID() {
        return null;
    }

    @Override
    public void onCmd(ReqGroup pair) {
        // Each pair in the group is dispatched on its own, so one group can produce both success
        // and error calls.
        for(ReqPair reqPair : pair){
            if(reqPair.isSuccess()) {
                this.onCmdSucc(reqPair.getRequest(),reqPair.getResponse());
            }else{
                this.onCmdError(reqPair.getRequest(),reqPair.getResponse());
            }
        }
    }

    protected void onCmdSucc(EdReq req, EdResp resp) {
        this.closeProgress();
    }

    protected void onCmdError(EdReq req, EdResp resp) {
        this.closeProgress();
        // The message comes from the response, so resp must not be null on this path.
        showToastShort(resp.getRespDesp());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Subclasses that register with any of these services need no removal of their own.
        LoginService.getInstance().removeHandler(this);
        VShowService.getInstance().removeHandler(this);
        PartyService.getInstance().removeHandler(this);
        ChatService.getInstance().removeHandler(this);
        ResourceService.getInstance().removeHandler(this);
        NotifyService.getInstance().removeHandler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BadgeManger.getBadgeManger().setLastHolder(this);
    }

    @Override
    public Integer[] applyBadge() {
        return null;
    }

    @Override
    public void makeBadges(BadgesMap badges) {
    }

    public int getInt(int id){
        return ReqCode.get(id);
    }

}
