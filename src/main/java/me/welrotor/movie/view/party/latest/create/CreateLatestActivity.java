/*
 * Posts a text update to a party, optionally with pictures taken by camera or picked from the
 * album. The grid adapter holds the chosen images followed by three fixed slots: camera, album and
 * delete. Sending uploads the images first and then submits the update with their returned key
 * ids. A successful IF_ADD_LATEST reply finishes with RESULT_OK.
 */
package me.welrotor.movie.view.party.latest.create;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welrotor.pub.model.bean.file.ResourceInfo;
import com.welrotor.pub.model.bean.pub.ResultInfo;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.evsavo.util.StringUtil;
import com.evsavo.view.image.BitmapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.PartyService;
import me.welrotor.movie.controller.ResourceService;
import me.welrotor.movie.controller.net.ICmdHandler;
import me.welrotor.movie.controller.net.NetService;
import me.welrotor.movie.controller.net.ReqGroup;
import me.welrotor.movie.controller.net.ReqPair;
import me.welrotor.movie.model.bean.ImageData;
import me.welrotor.movie.model.bean.Party;
import me.welrotor.movie.model.bean.PartyLatestDB;
import me.welrotor.movie.model.bean.Resource;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.util.ImagePicker;
import me.welrotor.movie.view.util.SysDataUtil;

public class CreateLatestActivity extends BaseActivity implements ICmdHandler, AdapterView.OnItemClickListener {

    private ImgAdapter adapter;
    private ImagePicker imageGetter;
    private MenuItem sendItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The three empty ImageData items are the camera, album and delete slots. Real images are
        // always inserted before them.
        GridView gridView = (GridView) findViewById(R.id.party_latest_add_imgs);
        adapter = new ImgAdapter(this);

        adapter.add(new ImageData());
        adapter.add(new ImageData());
        adapter.add(new ImageData());

        gridView.setAdapter(adapter);

        // The picker limits images to the configured max image size.
        imageGetter = new ImagePicker(this);
        int maxLen = getResources().getInteger(R.integer.max_image_size);
        imageGetter.setClipSize(new BitmapUtil.Size(maxLen));

        gridView.setOnItemClickListener(this);
    }

    /**
     * Returns true once a request has been started, so the caller can disable the send item. It
     * returns false when the text is empty. The handler is registered on each attempt rather than
     * in onCreate.
     */
    private boolean doAddLatest(){
        PartyService.getInstance().addCmdHandler(this);
        closeKey();

        boolean sent = false;
        
        String content = getTextFromView(R.id.party_latest_add_text);
        if(StringUtil.isEmpty(content)){
            String tip = getString(R.string.pub_message_input_hint);
            showToastShort(tip);
        } else {
            showProgress();
            // The number of real images is the adapter count minus the three fixed slots. With no
            // images, the update is posted directly without an upload.
            int cnt = adapter.getCount() - 3;
            if(cnt == 0){
                PartyService.getInstance().doAddPartyLatest(createPartyLatest());
                sent = true;
            } else {
                List<ResourceInfo> imageSourceArray = new ArrayList<ResourceInfo>();

                // Only the first cnt items are real images; the fixed slots are skipped.
                for(int i=0; i<cnt; i++){
                    ImageData img = adapter.getItem(i);
                    ResourceInfo info = Resource.createInfo(img.getFile(), 2);
                    imageSourceArray.add(info);
                }
                ResourceService service = ResourceService.getInstance();
                service.doUpLoadFile(new NetService.CmdCallBack() {
                    @Override
                    public void onCallBack(ReqGroup pairAry) {
                        List<String> resultArray = new ArrayList<String>();
                        for(ReqPair pair : pairAry){
                            EdResp resp = pair.getResponse();

                            if(resp.isSuccess()){
                                ResultInfo rs = (ResultInfo) resp.getRespMesssage();
                                String imageName = rs.getKeyId();
                                resultArray.add(imageName);
                            } else {
                                closeProgress();
                                showToastShort(resp.getRespDesp());
                                if(sendItem != null){
                                    sendItem.setEnabled(true);
                                }
                                return;
                            }
                        }

                        // Key ids are joined in upload order, for example "a,b" for two pictures.
                        String pics = StringUtil.addSplit(",", resultArray.toArray());
                        PartyLatestDB latest = createPartyLatest();
                        latest.setPic(pics);
                        PartyService.getInstance().doAddPartyLatest(latest);
                    }
                }, imageSourceArray.toArray(new ResourceInfo[0]));

                sent = true;
            }
        }

        return sent;
    }

    private PartyLatestDB createPartyLatest(){
        // The party to post to is taken from the start parameter, which must be a Party.
        Party curr = (Party) getStartParam();
        Long currUser = PartyService.getInstance().getCurrentLongUserId();
        String content = getTextFromView(R.id.party_latest_add_text);

        PartyLatestDB latest = new PartyLatestDB();
        latest.setPartyId(curr.getPk_id());
        latest.setSender(currUser);
        // Updates from this screen are always created with type 2, stamped with the server time
        // and sent by the current user.
        latest.setType(2);
        latest.setContent(content);
        latest.setSendTime(SysDataUtil.getServerTime());

        return latest;
    }

    @Override
    public int getOptionsMenuId() {
        return R.menu.party_latest_add;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        
        if(item.getItemId() == R.id.party_latest_add){
            sendItem = item;
            // The item is disabled only when a request actually went out, which blocks a second
            // send while the first is in progress.
            if(doAddLatest()){
                item.setEnabled(false);
            }
            
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        
        return handled;
    }

    @Override
    public int getLayoutId() {
        return R.layout.party_latest_add;
    }

    /**
     * A fresh picker is created for each camera or album request, with the same clip size as in
     * onCreate.
     */
    protected void openCamera() {
        imageGetter = new ImagePicker(this);
        int maxLen = getResources().getInteger(R.integer.max_image_size);
        imageGetter.setClipSize(new BitmapUtil.Size(maxLen));
        imageGetter.openCamera();
    }

    protected void openAlbum() {
        imageGetter = new ImagePicker(this);
        int maxLen = getResources().getInteger(R.integer.max_image_size);
        imageGetter.setClipSize(new BitmapUtil.Size(maxLen));
        imageGetter.openAlbum();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A readImage result of 1 means an image file is ready to add.
        if (imageGetter.readImage(requestCode, resultCode, data) == 1) {
            addImageToView();
        }
    }

    private void addImageToView(){
        File file = imageGetter.getImageFile();

        ImageData data = new ImageData();
        data.setFile(file);

        // Inserting at count minus 3 places the new image just before the camera slot, after any
        // earlier images.
        adapter.add(adapter.getCount()-3, data);
    }

    @Override
    protected void onCmdSucc(EdReq req, EdResp resp) {
        super.onCmdSucc(req, resp);

        switch(resp.getBipCode()){
            case IF_ADD_LATEST:
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public Integer[] getDealCmdID() {
        return new Integer[]{IF_ADD_LATEST};
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int cnt = adapter.getCount();

        // Positions below cnt - 3 are real images, and tapping them does nothing. For example,
        // with 2 images the count is 5: position 2 opens the camera, 3 opens the album and 4
        // deletes.
        if(position >= cnt -3){
            if(position == cnt-1){
                if(cnt > 3 && position == cnt-1){
                    // Delete removes the last real image, at cnt - 4 (index 1 in the example).
                    // With no images it does nothing.
                    adapter.remove(cnt - 4);
                }

            } else if(cnt -3 >= ImgAdapter.maxImgCnt){
                showTip();
            } else if(position == cnt -3){
                openCamera();
            } else if(position == cnt -2) {
                openAlbum();
            }
        }
    }

    /**
     * The tip is formatted with the party_latest_pic_cnt resource value.
     */
    private void showTip(){
        Resources res = getResources();
        int maxCnt = res.getInteger(R.integer.party_latest_pic_cnt);
        String tip = res.getString(R.string.pub_image_picker_max, maxCnt);
        showToastShort(tip);
    }
}
