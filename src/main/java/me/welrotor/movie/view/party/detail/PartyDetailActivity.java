/*
 * Shows one party's detail screen and drives its actions. onCreate registers the activity with
 * PartyService, takes the Party passed as start param, asks for a fresh state and a visit record,
 * and renders the passed data at once. Replies come back through onCmdSucc. Join and info replies
 * update the party and re-run setPartyData, which fills PartyDetailView and recomputes which
 * action buttons are visible. Joining either calls the service directly or first opens an apply
 * web page whose OK result sends the join. The leave-word button fetches or creates the party's
 * chat group and asks the user to join it before opening it if they are not a member.
 */
package me.welrotor.movie.view.party.detail;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrotor.http.constant.EPartyMemStatus;
import com.welrotor.pub.model.bean.chat.GroupInfo;
import com.welrotor.pub.model.bean.chat.GroupMemInfo;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.welrotor.pub.model.bean.vparty.PartyInfo;
import com.welrotor.pub.model.bean.vparty.PartyMemberInfo;
import com.welrotor.pub.model.bean.vshow.TopVShowInfo;
import com.evsavo.util.L;
import com.evsavo.util.StringUtil;
import com.evsavo.view.dialog.Confirm;

import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.app.config.ISchema;
import me.welrotor.movie.controller.ChatService;
import me.welrotor.movie.controller.PartyService;
import me.welrotor.movie.controller.net.NetService;
import me.welrotor.movie.controller.net.ReqGroup;
import me.welrotor.movie.controller.net.ReqPair;
import me.welrotor.movie.model.bean.ChatGroup;
import me.welrotor.movie.model.bean.EPartyViewState;
import me.welrotor.movie.model.bean.Party;
import me.welrotor.movie.view.chat.detail.ChatDetailFactory;
import me.welrotor.movie.view.party.edit.PartyModifyActivity;
import me.welrotor.movie.view.party.latest.list.LatestListActivity;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.pub.activity.WebActivity;
import me.welrotor.movie.view.pub.component.FrescoUtil;
import me.welrotor.movie.view.pub.component.ShareToDialog;
import me.welrotor.movie.view.util.ShareData;

public class PartyDetailActivity extends BaseActivity {

    /**
     * Kept so onActivityResult can pass unmatched results to the share dialog's authorizeCallBack;
     * it stays null until the share menu item has been used.
     */
    private ShareToDialog shareTo;
    /**
     * The party being shown, replaced by setPartyData. Most handlers call methods on it without a
     * null check; doJoin is the exception.
     */
    Party party = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers before the refresh and visit requests go out, so their replies can reach
        // onCmdSucc.
        PartyService.getInstance().addCmdHandler(this);
        // The next lines call getPk_id on this value without a check, so the start param must be a
        // non-null Party.
        this.party = (Party) this.getStartParam();
        PartyService.getInstance().doRefreshPartyStateById(party.getPk_id());
        PartyService.getInstance().doVisitParty(party.getPk_id());

        // Renders the passed data right away; the refresh reply later replaces it through the
        // IF_PARTY_INFO branch.
        this.setPartyData(party);
    }

    /**
     * A null party is ignored, leaving the previous party and view contents in place.
     */
    private void setPartyData(Party party) {
        if (party != null) {
            this.party = party;

            PartyDetailView mainView = (PartyDetailView) this.findViewById(R.id.party_detail_view);
            mainView.setPartyData(party);

            this.configBtnState();
        }
    }

    private void doJoinParty() {
        // The progress indicator is shown before the request; the reply is handled in the
        // IF_PARTY_JOIN branch of onCmdSucc.
        this.showProgress();
        PartyService.getInstance().doJoinParty(party.getPk_id());
    }

    public void doJoin(View v) {
        if (party != null) {
            // With no apply URL the join is sent at once. Otherwise the apply page opens first,
            // with partyId appended (for example "/apply" and id 12 give "/apply?partyId=12"), and
            // the join is sent only when that page returns RESULT_OK.
            if (StringUtil.isEmpty(party.getApplyUrl())) {
                this.doJoinParty();
            } else {
                Class<WebActivity> c = WebActivity.class;
                String applyURL = String.format("%s?partyId=%s", party.getApplyUrl(), party.getPk_id());
                this.startActivityForResult(c, this.getInt(R.integer.req_party_sign), applyURL);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped, including those meant for the share dialog.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == this.getInt(R.integer.req_party_sign)) {
                this.doJoinParty();
            } else if (requestCode == this.getInt(R.integer.req_party_modify)) {
                // A successful edit in PartyModifyActivity triggers a re-fetch, so the edited data
                // shows through IF_PARTY_INFO.
                PartyService.getInstance().doRefreshPartyStateById(party.getPk_id());
            } else if (this.shareTo != null) {
                this.shareTo.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }

    public void gotoLatest(View v) {
        this.startActivity(LatestListActivity.class, party);
    }

    public void gotoLeaveword(View v) {
        // Passes type 5, the same value AutoJoinConfirm uses when joining the chat. The reply is
        // handled by CreateChatGroupCallBack.
        ChatService.getInstance().doGetOrCreateGroup(party.getPk_id(), Integer.valueOf(5), new CreateChatGroupCallBack());
    }

    public void gotoShow(View v) {
        // PartyShowActivity receives this object as its start param and reads getTopId from it
        // when publishing a new show.
        TopVShowInfo data = new TopVShowInfo();
        data.setTopId(party.getPk_id());
        data.setTopType("5");
        data.setTopName(party.getTitle());
        this.startActivity(PartyShowActivity.class, data);
    }

    // 更新按钮状态并显示
    private void configBtnState() {
        Button join = (Button) findViewById(R.id.party_detail_btn_join);
        View wait = findViewById(R.id.party_detail_btn_wait);
        TextView over = (TextView) findViewById(R.id.party_detail_btn_over);
        View latest = findViewById(R.id.party_detail_btn_latest);
        View leave = findViewById(R.id.party_detail_btn_leaveword);
        View show = findViewById(R.id.party_detail_btn_show);

        // The join text comes from the party's appButtonName, with the party_detail_join_state_no
        // string passed as the alternative.
        String joinText = StringUtil.getString(party.getAppButtonName(), this.getString(R.string.party_detail_join_state_no));
        join.setText(joinText);

        EPartyMemStatus myState = party.getMyStatus();
        EPartyViewState partyState = party.getPartyStatus();

        // The user's own status is checked before the party's state. NONE shows only the wait
        // view, and AUDIT shows latest, leave-word and show. Any other status shows join while the
        // party is ENROLL or ING, and the over label otherwise. For example, NOT_AUDIT during
        // ENROLL shows join again.
        if (myState == EPartyMemStatus.NONE) {
            join.setVisibility(View.GONE);
            wait.setVisibility(View.VISIBLE);
            over.setVisibility(View.GONE);
            latest.setVisibility(View.GONE);
            leave.setVisibility(View.GONE);
            show.setVisibility(View.GONE);
        } else if (myState == EPartyMemStatus.AUDIT) {
            join.setVisibility(View.GONE);
            wait.setVisibility(View.GONE);
            over.setVisibility(View.GONE);
            latest.setVisibility(View.VISIBLE);
            leave.setVisibility(View.VISIBLE);
            show.setVisibility(View.VISIBLE);
        } else if (partyState == EPartyViewState.ENROLL || partyState == EPartyViewState.ING) {
            join.setVisibility(View.VISIBLE);
            wait.setVisibility(View.GONE);
            over.setVisibility(View.GONE);
            latest.setVisibility(View.GONE);
            leave.setVisibility(View.GONE);
            show.setVisibility(View.GONE);
        } else {
            join.setVisibility(View.GONE);
            wait.setVisibility(View.GONE);
            over.setVisibility(View.VISIBLE);
            latest.setVisibility(View.GONE);
            leave.setVisibility(View.GONE);
            show.setVisibility(View.GONE);

            // The party state's description id is used as the label text for ended or other
            // non-joinable states.
            over.setText(partyState.getDescId());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean res = super.onCreateOptionsMenu(menu);
        MenuItem modify = menu.findItem(R.id.party_detail_modify);
        Long loginId = this.getCurrentUserId();
        // The modify item is visible only to the party's sender. Long.equals compares the values,
        // not the references.
        modify.setVisible(loginId.equals(party.getSender()));

        return res;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean hook = true;
        switch (item.getItemId()) {
            case R.id.party_detail_share: {
                // The share card combines the cover image URL (built with size argument 4), the
                // title, ISchema.WEB_MODEL_PARTY plus the party id as the link, and a fixed
                // description.
                Uri picUri = FrescoUtil.getImageUrl(String.valueOf(party.getCover()), 4);
                ShareData data = new ShareData();
                data.title = party.getTitle();
                data.imageUrl = picUri.toString();
                data.url = String.valueOf(ISchema.WEB_MODEL_PARTY) + party.getPk_id();
                data.desc = this.getString(R.string.share_desc);
                // Stored in shareTo so that later authorization results reach this dialog through
                // onActivityResult.
                shareTo = new ShareToDialog(this, data, true);
                shareTo.show(this.getFragmentManager());
                break;
            }
            case R.id.party_detail_modify: {
                EPartyViewState state = party.getPartyStatus();
                // Editing is refused with a toast for ING, OVER and CANCEL. Any other state opens
                // PartyModifyActivity for a result, and a successful result triggers a refresh.
                if (state == EPartyViewState.ING) {
                    this.showToastShort(R.string.party_modify_tip_begin);
                } else if (state == EPartyViewState.OVER) {
                    this.showToastShort(R.string.party_modify_tip_over);
                } else if (state == EPartyViewState.CANCEL) {
                    this.showToastShort(R.string.party_modify_tip_cancel);
                } else {
                    this.startActivityForResult(PartyModifyActivity.class, this.getInt(R.integer.req_party_modify), party);
                }
                break;
            }
            default:
                // Only the share and modify items count as handled here; every other item is left
                // to the base class.
                hook = super.onOptionsItemSelected(item);
                break;
        }

        return hook;
    }

    @Override
    public int getOptionsMenuId() {
        return R.menu.party_detail;
    }

    @Override
    public int getLayoutId() {
        return R.layout.party_detail;
    }

    // =============================================================================================
    // 消息 action
    // =============================================================================================

    @Override
    protected void onCmdSucc(EdReq req, EdResp resp) {
        super.onCmdSucc(req, resp);
        switch (req.getBipCode()) {
            case IF_PARTY_JOIN: {
                PartyMemberInfo member = (PartyMemberInfo) resp.getRespMesssage();
                // A NOT_AUDIT reply that carries a reason shows that reason; any other reply shows
                // the server's description. The returned status is then written into the party and
                // the buttons are recomputed.
                if (member.getMemberStatus().equals(EPartyMemStatus.NOT_AUDIT.getCode())
                        && !StringUtil.isEmpty(member.getReason())) {
                    this.showToastShort(member.getReason());
                } else {
                    this.showToastShort(resp.getRespDesp());
                }

                party.setSelfStatus(member.getMemberStatus());
                this.setPartyData(party);
                break;
            }
            case IF_PARTY_MEM_AUDIT: {
                // After an audit change, the party is re-fetched instead of patched locally.
                PartyService.getInstance().doRefreshPartyStateById(party.getPk_id());
                break;
            }
            case IF_PARTY_INFO: {
                PartyInfo info = (PartyInfo) resp.getRespMesssage();
                // The info reply replaces the shown party with a new Party built from PartyInfo.
                this.setPartyData(new Party(info));
                break;
            }
            default:
                break;
        }
    }

    @Override
    public Integer[] getDealCmdID() {
        // Codes routed to this activity; onCmdSucc has branches only for join, member audit and
        // party info.
        return L.array(new Integer[]{IF_PARTY_JOIN, IF_PARTY_MEM, IF_LIST_PARTY, IF_PARTY_INFO, IF_PARTY_MEM_AUDIT});
    }

    // =============================================================================================
    // enhanced callback and listener
    // =============================================================================================

    class AutoJoinConfirm extends NetService.CmdCallBack implements DialogInterface.OnClickListener {

        /**
         * The chat group id to join; after a successful join, onCmdSucc opens the chat for this
         * id.
         */
        private Long gid;

        AutoJoinConfirm(Long gid) {
            this.gid = gid;
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            // Only the positive button joins. This object is passed as the callback, so its
            // onCmdSucc and onCmdError receive the reply.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                ChatService.getInstance().doJoinPartyChat(this, party.getPk_id(), 5, gid);
            }
        }

        @Override
        protected void onCmdSucc(final EdReq req, final EdResp resp) {
            super.onCmdSucc(req, resp);

            ChatDetailFactory.createChatViewByGroup(PartyDetailActivity.this, this.gid);
        }

        @Override
        protected void onCmdError(final EdReq req, final EdResp resp) {
            super.onCmdError(req, resp);
            // A failed join shows the server's description and does not open the chat.
            PartyDetailActivity.this.showToastShort(resp.getRespDesp());
        }
    }

    // 群聊回调
    class CreateChatGroupCallBack implements NetService.NetCallBack<Object> {

        @Override
        public void onCallBack(Object obj) {

            // A ChatGroup result opens directly. A ReqGroup carries a server reply to inspect. Any
            // other type is ignored.
            if (obj instanceof ChatGroup) {
                ChatGroup group = (ChatGroup) obj;
                ChatDetailFactory.createChatViewByGroup(PartyDetailActivity.this, group.getPk_id());
            } else if (obj instanceof ReqGroup) {
                ReqGroup respList = (ReqGroup) obj;
                if (!StringUtil.isEmpty(respList)) {
                    // Only the first request pair in the group is read.
                    ReqPair pair = respList.get(0);
                    EdResp resp = pair.getResponse();

                    if (!resp.isSuccess()) {
                        PartyDetailActivity.this.showToastShort(resp.getRespDesp());
                    } else {
                        boolean hasSelf = false;
                        GroupInfo info = (GroupInfo) resp.getRespMesssage();
                        List<GroupMemInfo> memList = info.getMemList();

                        // Searches the group's members for the current user. An empty list leaves
                        // hasSelf false, so the user is asked to join.
                        if (!L.isEmpty(memList)) {
                            Long selfId = ChatService.getInstance().getCurrentLongUserId();
                            for (GroupMemInfo mem : memList) {
                                if (mem.getMemId().equals(selfId)) {
                                    hasSelf = true;
                                    break;
                                }
                            }
                        }

                        // Members go straight to the chat. Non-members get a confirm dialog whose
                        // listener joins this group and then opens it.
                        if (hasSelf) {
                            ChatDetailFactory.createChatViewByGroup(PartyDetailActivity.this, info.getPk_id());
                        } else {
                            String tip = PartyDetailActivity.this.getString(R.string.chat_join);
                            Confirm dialog = new Confirm(tip);
                            dialog.setListener(new AutoJoinConfirm(info.getPk_id()));
                            dialog.show(PartyDetailActivity.this.getFragmentManager());
                        }

                    }
                }
            }

        }

    }


}
