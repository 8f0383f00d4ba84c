/*
 * Lets the user publish a new party from the form in a PartyEditorView. On confirm it checks the
 * required fields, uploads the party's temporary images, and waits for the upload callback. The
 * callback turns the returned resource ids into the party's cover and picture list, then
 * doSendParty fills in members, city, sender, status and fee flag. The activity registers itself
 * with PartyService so the IF_ADD_PARTY success reply closes it with an OK result.
 */
package me.welrotor.movie.view.party.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welrotor.http.constant.EPartyStatus;
import com.welrotor.pub.model.bean.file.ResourceInfo;
import com.welrotor.pub.model.bean.pub.LocationInfo;
import com.welrotor.pub.model.bean.pub.ResultInfo;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.welrotor.pub.model.bean.vparty.PartyMemberInfo;
import com.evsavo.util.L;
import com.evsavo.util.StringUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.PartyService;
import me.welrotor.movie.controller.ResourceService;
import me.welrotor.movie.controller.net.NetService;
import me.welrotor.movie.controller.net.ReqGroup;
import me.welrotor.movie.controller.net.ReqPair;
import me.welrotor.movie.model.bean.ImageData;
import me.welrotor.movie.model.bean.Party;
import me.welrotor.movie.model.bean.Resource;
import me.welrotor.movie.util.FileManager;
import me.welrotor.movie.view.pub.activity.ModifyActivity;

public class PartyPubActivity extends ModifyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PartyService.getInstance().addCmdHandler(this);
    }

    @Override
    public <X extends Serializable> void onModifyFinish(X result) {
        String check = doCheckInput();
        if (L.isEmpty(check)) {
            PartyEditorView editor = getPartyEditor();
            final Party p = editor.getParty();
            List<ImageData> imgList = p.getTempImageData();
            
            // Each temporary image becomes an upload entry of resource type 2, kept in the same
            // order as getTempImageData.
            List<ResourceInfo> resList = new ArrayList<ResourceInfo>();
            for(ImageData img : imgList){
                ResourceInfo rs = Resource.createInfo(FileManager.getImageFileByData(img), 2);
                resList.add(rs);
            }
            
            showProgress();
            ResourceService.getInstance().doUpLoadFile(new NetService.CmdCallBack() {
                @Override
                public void onCallBack(ReqGroup pair) {
                    PartyEditorView editor = getPartyEditor();
                    Party p = editor.getParty();
                    ArrayList<Long> imgId = new ArrayList<Long>();
                    // The first failed request in the group closes progress, shows its error text
                    // and returns, so the party is never published after a partial upload.
                    for(int i=0; i<pair.size(); i++){
                        ReqPair reqPair = pair.get(i);
                        EdResp resp = reqPair.getResponse();
                        if(reqPair.isSuccess()){
                            ResultInfo result = (ResultInfo) resp.getRespMesssage();
                            Long id = StringUtil.getLong(result.getKeyId());
                            imgId.add(id);
                        } else {
                            closeProgress();
                            showToastShort(resp.getRespDesp());
                            return;
                        }
                    }

                    // doCheckInput has already required at least one temp image, so imgId is not
                    // empty when every upload succeeds. The first id is the cover.
                    p.setCover(imgId.get(0));
                    String pic = imgId.get(0).toString();
                    // With one id, pic is that id, for example "11". With ids 11, 12 and 13, the
                    // cover is 11 and the first id is removed, so pic becomes "12,13".
                    if(imgId.size() > 1){
                        imgId.remove(0);
                        pic = StringUtil.addSplit(",", imgId.toArray());
                    }

                    p.setPic(pic);
                    doSendParty(editor, p);
                }
            }, resList.toArray(new ResourceInfo[0]));
        } else {
            showToastShort(check);
        }

    }

    /**
     * Completes the party from editor state and sends it. The reply comes back through onCmdSucc.
     */
    protected void doSendParty(PartyEditorView editor, Party p){
        // Each selected fan id becomes a member entry holding only its member id. With no
        // selection the party gets an empty member list.
        HashSet<Long> inviteSet = editor.getFansLoader().currentSelected;
        List<PartyMemberInfo> memList = new ArrayList<PartyMemberInfo>();
        if(!L.isEmpty(inviteSet)){
            for(Long uid : inviteSet){
                PartyMemberInfo mem = new PartyMemberInfo();
                mem.setMemberId(uid);
                memList.add(mem);
            }
        }
        p.setMemList(memList);

        LocationInfo loc = p.getLocationInfo();
        p.setCity(loc.getCity());
        p.setSender(getCurrentUserId());
        // New parties are sent in the waiting-for-audit status.
        p.setStatus(EPartyStatus.WAIT_AUDIT.getCode());
        BigDecimal cost = p.getPersonalFee();
        // The fee flag is "0" when the personal fee is missing or numerically zero (for example
        // 0.00), and "1" for any other amount.
        p.setFeeFlag(cost == null || cost.doubleValue() == 0 ? "0" : "1");

        p.setApplyEndDate(p.getEndDate());
        PartyService.getInstance().doPublishParty(p);
    }

    @Override
    protected String doCheckInput() {
    	String msg;
    	
    	PartyEditorView editor = getPartyEditor();
    	Party p = editor.getParty();
    	
    	if(L.isEmpty(p.getTitle())){
    		msg = getString(R.string.party_edit_title_desc);
    	} else if(L.isEmpty(p.getDetail())){
    		msg = getString(R.string.party_edit_detail_desc);
    	} else if(L.isEmpty(p.getTempImageData())){
    		msg = getString(R.string.party_edit_img_desc);
    	} else if(L.isEmpty(p.getStartDate())){
    		msg = getString(R.string.party_edit_begin_desc);
    	} else if(L.isEmpty(p.getEndDate())){
    		msg = getString(R.string.party_edit_end_desc);
    	} else {
            p.setApplyEndDate(p.getEndDate());
    		if(L.isEmpty(p.getLocation())){
    			msg = getString(R.string.party_edit_addr_desc);
    		} else {
    			msg = null;
    		}
    		
    	}
    	
        return msg;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are passed to the editor. Cancelled or failed picks are ignored.
        if(resultCode == Activity.RESULT_OK){
            PartyEditorView editor = getPartyEditor();
            editor.onEditResult(requestCode, data);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.party_editor;
    }

    @Override
    public <X extends Serializable> X getResult() {
        PartyEditorView editor = getPartyEditor();
        return (X) editor.getParty();
    }

    protected PartyEditorView getPartyEditor() {
        return (PartyEditorView) findViewById(R.id.party_editor);
    }

    @Override
    public Integer[] getDealCmdID() {
        // Only the add-party command is routed to this activity's command handlers.
        return new Integer[]{IF_ADD_PARTY};
    }

    @Override
    protected void onCmdSucc(EdReq req, EdResp resp) {
        super.onCmdSucc(req, resp);

        final int code = req.getBipCode();
        switch (code) {
            // Success of the add-party request closes the screen with an OK result.
            case IF_ADD_PARTY:
                finishWithOk();
                break;
        }
    }
}
