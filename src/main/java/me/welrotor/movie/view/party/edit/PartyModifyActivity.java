/*
 * Reuses the party publishing screen to modify an existing party that arrives as the start
 * parameter, hiding the range, invite and fee rows. On confirm it validates the input, uploads
 * images that have no key yet, builds the cover and picture ids from kept and uploaded images, and
 * sends the modification. The cancel button asks the service to cancel the party by its id.
 * Success of either the modify or the delete command closes the screen with an OK result.
 */
package me.welrotor.movie.view.party.edit;

import android.os.Bundle;
import android.view.View;
import android.widget.TableLayout;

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

public class PartyModifyActivity extends PartyPubActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.party_modify_ok).setOnClickListener(this);
        findViewById(R.id.party_modify_cancel).setOnClickListener(this);

        // The party to edit fills the shared editor before any rows are hidden.
        Party party = (Party) getStartParam();
        getPartyEditor().setParty(party);

        hiddenRow(R.id.party_edit_range_row);
        hiddenRow(R.id.party_edit_invite_row);
        hiddenRow(R.id.party_edit_fee_row);
    }

    private void hiddenRow(int id) {
        TableLayout table = (TableLayout) findViewById(R.id.party_editor_grid);
        View row = table.findViewById(id);
        // Expects each table row to be followed by a separator child, and hides both so no stray
        // divider remains.
        int index = table.indexOfChild(row);
        View split = table.getChildAt(index + 1);
        row.setVisibility(View.GONE);
        split.setVisibility(View.GONE);
    }

    //提交后的后续处理流程
    @Override
    public <X extends Serializable> void onModifyFinish(X result) {
        //校验输入内容是否符合要求
        String check = doCheckInput();
        if (L.isEmpty(check)) {
            PartyEditorView editor = getPartyEditor();
            Party p = editor.getParty();
            //上传图片资源
            List<ImageData> imgList = p.getTempImageData();
            List<ResourceInfo> resList = new ArrayList<ResourceInfo>();
            // Only images without a key are treated as new local files, and each one becomes an
            // upload resource built from its file.
            for (ImageData img : imgList) {
                if (L.isEmpty(img.getImageKey())) {
                    ResourceInfo rs = Resource.createInfo(FileManager.getImageFileByData(img), 2);
                    resList.add(rs);
                }
            }
            // Progress is shown before the upload, and the callback closes it only when an upload
            // fails.
            showProgress();
            ResourceService.getInstance().doUpLoadFile(new NetService.CmdCallBack() {
                @Override
                public void onCallBack(ReqGroup pair) {
                    PartyEditorView editor = getPartyEditor();
                    Party p = editor.getParty();
                    //收集imgID
                    ArrayList<Long> imgId = new ArrayList<Long>();
                    List<ImageData> tmpList = p.getTempImageData();
                    // Keyed images are taken in list order up to the first one without a key;
                    // uploaded ids are then appended in response order.
                    for (ImageData tmp : tmpList) {
                        if (L.isEmpty(tmp.getImageKey())) {
                            break;
                        }
                        imgId.add(StringUtil.getLong(tmp.getImageKey()));
                    }

                    if (!L.isEmpty(pair)) {
                        //有新增图片时，若上传失败则直接提示错误并返回
                        for (int i = 0; i < pair.size(); i++) {
                            ReqPair reqPair = pair.get(i);
                            EdResp resp = reqPair.getResponse();
                            // A single failed upload aborts the whole modification and shows the
                            // response's description.
                            if (!reqPair.isSuccess()) {
                                closeProgress();
                                showToastShort(resp.getRespDesp());
                                return;
                            }
                            //解析上传图片成功时返回的id
                            ResultInfo result = (ResultInfo) resp.getRespMesssage();
                            Long id = StringUtil.getLong(result.getKeyId());
                            imgId.add(id);
                        }
                    }
                    // The first id becomes the cover: with ids 11, 12 and 13 the cover is 11 and
                    // pic is 12,13, while a single id 11 gives pic 11.
                    p.setCover(imgId.get(0));
                    String pic = imgId.get(0).toString();
                    if (imgId.size() > 1) {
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

    @Override
    protected void doSendParty(PartyEditorView editor, Party p) {
        //转换输入的异类资料
        HashSet<Long> inviteSet = editor.getFansLoader().currentSelected;
        List<PartyMemberInfo> memList = new ArrayList<PartyMemberInfo>();
        if (!L.isEmpty(inviteSet)) {
            for (Long uid : inviteSet) {
                PartyMemberInfo mem = new PartyMemberInfo();
                mem.setMemberId(uid);
                memList.add(mem);
            }
        }
        p.setMemList(memList);
        LocationInfo loc = p.getLocationInfo();
        // The city is copied out of the location so it is sent along with it.
        p.setCity(loc.getCity());

        BigDecimal cost = p.getPersonalFee();
        // The fee flag is 0 for a null or zero fee such as 0.00, and 1 for anything else.
        p.setFeeFlag(cost == null || cost.doubleValue() == 0 ? "0" : "1");
        // Applications close when the party ends.
        p.setApplyEndDate(p.getEndDate());
        PartyService.getInstance().doModifyParty(p);
    }

    @Override
    public Integer[] getDealCmdID() {
        // Both commands are routed to onCmdSucc below.
        return new Integer[]{IF_MOD_PARTY, IF_DEL_PARTY};
    }

    //修改成功 或者 取消成功后，都正常关闭画面
    @Override
    protected void onCmdSucc(EdReq req, EdResp resp) {
        super.onCmdSucc(req, resp);
        switch (req.getBipCode()) {
            case IF_MOD_PARTY:
                finishWithOk();
                break;
            case IF_DEL_PARTY:
                finishWithOk();
                break;
        }
    }

    @Override
    public int getOptionsMenuId() {
        return -1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.party_modify;
    }

    //处理取消活动与确认修改按钮的动作
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.party_modify_cancel:
                Party party = (Party) getStartParam();
                // The cancel request uses the id of the party passed in as the start parameter.
                PartyService.getInstance().doCancelParty(party.getPk_id());
                break;
            case R.id.party_modify_ok:
                // Confirm runs the whole validate, upload and send sequence.
                onModifyFinish(getResult());
                break;
        }
    }
}
