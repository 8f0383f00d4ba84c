/*
 * Loads pages of a user's relation list into a pull-to-refresh list, with one subclass per
 * EAttentionType. doLoadMore resolves the user id, falling back to the logged-in user, and asks
 * LoginService for the list. The adapter's current item count serves as the offset. CallBack
 * copies the returned UserInfo entries into UserFriend beans, appends them to the adapter and ends
 * the refresh.
 */
package me.welrotor.movie.view.pub.component;

import com.welrotor.http.constant.EAttentionType;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.welrotor.pub.model.bean.user.UserInfo;
import com.evsavo.util.BeanUtil;
import com.evsavo.util.L;
import com.evsavo.view.AbstractListAdapter;
import com.evsavo.view.pulltorefresh.PullToRefreshAdapterViewBase;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;

import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.controller.net.NetService;
import me.welrotor.movie.model.bean.UserFriend;
import me.welrotor.movie.view.pub.activity.UserLoader;

public abstract class FriendLoader implements UserLoader {

    private static final long serialVersionUID = 1L;

    /**
     * When null, doLoadMore fills it with the current user's id on first use, and later calls
     * reuse that id.
     */
    public Long userId;

    protected abstract EAttentionType getLoadType();

    public HashSet<Long> currentSelected;
    public HashSet<Long> except;

    /**
     * Requests the ATTENTION list; the no-argument form leaves userId null, so the logged-in user
     * is used.
     */
    public static class AttentionLoader extends FriendLoader{
        private static final long serialVersionUID = 1L;
        public AttentionLoader(){

        }

        public AttentionLoader(Long uid){
            userId = uid;
        }

        @Override
        protected EAttentionType getLoadType() {
            return EAttentionType.ATTENTION;
        }
    }

    /**
     * Requests the FANS list; without an id, the logged-in user is used.
     */
    public static class FansLoader extends FriendLoader{
        private static final long serialVersionUID = 1L;

        public FansLoader(){

        }

        public FansLoader(Long uid){
            userId = uid;
        }

        @Override
        protected EAttentionType getLoadType() {
            return EAttentionType.FANS;
        }
    }

    static class CallBack extends NetService.CmdCallBack {

        /**
         * Held weakly so a pending request does not keep the list alive; once it is collected,
         * both callbacks only run the base handling.
         */
        WeakReference<PullToRefreshAdapterViewBase<?>> listView;

        public CallBack(WeakReference<PullToRefreshAdapterViewBase<?>> listView){
            this.listView = listView;
        }

        @Override
        protected void onCmdError(EdReq req, EdResp resp) {
            super.onCmdError(req, resp);
            PullToRefreshAdapterViewBase<?> list = this.listView.get();
            if(list != null){
                list.onRefreshComplete();
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onCmdSucc(EdReq req, EdResp resp) {
            super.onCmdSucc(req, resp);
            PullToRefreshAdapterViewBase<?> list = this.listView.get();
            if(list != null){
                try{
                    List<UserInfo> userInfo = resp.getMessages();
                    // An empty page returns early, but the finally block still ends the refresh.
                    if(L.isEmpty(userInfo)){
                        return;
                    }
                    List<UserFriend> friendData = BeanUtil.copyList(userInfo,UserFriend.class);
                    // The cast assumes the adapter holds UserFriend items; any exception here is
                    // swallowed by the catch.
                    AbstractListAdapter<UserFriend> adp = (AbstractListAdapter<UserFriend>)list.getAdapter();
                    adp.addAll(friendData);
                }catch(Exception e){
                    // errors while filling the list are ignored; refresh state is still reset
                }finally{
                    list.onRefreshComplete();
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void doLoadMore(PullToRefreshAdapterViewBase<?> userListView) {
        LoginService ls = LoginService.getInstance();
        if(userId == null){
            userId = ls.getCurrentLongUserId();
        }
        final WeakReference<PullToRefreshAdapterViewBase<?>> listView = new WeakReference<>(userListView);
        NetService.CmdCallBack callBack = new CallBack(listView);
        // Passing the item count as the offset makes each call fetch the entries after those
        // already shown.
        ls.doAttentionListWithType(this.getLoadType(), userId, userListView.getAdapter().getCount(), callBack);
    }
}
