/*
 * Moves files to and from the server. An upload sends each ResourceInfo whole, in one group of
 * requests; a download fetches one file by key. onCmd routes the replies to handlers that write
 * the results into files named through FileManager. loadHistory, shared by doDownLoadFile and
 * onDownloadFile, records when each key was last requested, so repeat downloads are held back
 * until the file arrives or the window runs out. releaseService clears it along with the base
 * service state.
 */
package me.welrotor.movie.controller;

import com.welrotor.pub.model.bean.file.ResourceInfo;
import com.welrotor.pub.model.bean.pub.GetInfoListIn;
import com.welrotor.pub.model.bean.pub.ResultInfo;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.evsavo.util.FileUtil;
import com.evsavo.util.L;
import com.evsavo.util.StringUtil;
import com.evsavo.util.ZipUtil;
import com.evsavo.util.thread.T;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.welrotor.movie.controller.net.NetService;
import me.welrotor.movie.controller.net.ReqGroup;
import me.welrotor.movie.controller.net.ReqPair;
import me.welrotor.movie.util.FileManager;

public class ResourceService extends AbstractService {
    private static ResourceService instance = null;

    /**
     * Maps a download key to a timer started when that key was last requested; an entry is removed
     * once its file is written.
     */
    Map<String, T> loadHistory = new HashMap<String, T>();

    /**
     * Lazily creates the single instance under a class lock.
     */
    public static ResourceService getInstance() {
        if (instance == null) {
            synchronized (ResourceService.class) {
                if (instance == null) {
                    instance = new ResourceService();
                }
            }
        }
        return instance;
    }

    private ResourceService() {

    }

    /**
     * Clearing the history lets every key be requested again right after a release.
     */
    @Override
    public void releaseService() {
        super.releaseService();
        loadHistory.clear();
    }

    public void doUpLoadFile(ResourceInfo... files) {
        doUpLoadFile(null, files);
    }

    /**
     * startIdx 0 and curSize equal to the total size make each file go up as one whole chunk. All
     * files travel as one group, so onCmd can check them together. With no files, the callback, if
     * any, is called at once with null.
     */
    public void doUpLoadFile(final NetService.CmdCallBack callBack, ResourceInfo... files) {
        if (!StringUtil.isEmpty(files)) {
            ArrayList<EdReq> array = new ArrayList<EdReq>();
            for (ResourceInfo info : files) {
                info.setStartIdx(0);
                info.setCurSize(info.getAttchTotalSize());
                EdReq req = createRequest(BipCode.BIP3902_RES_FILEUPLOAD, info);
                array.add(req);
            }
            sendRequest(callBack, array.toArray(new EdReq[0]));
        } else {
            if (callBack != null) {
                callBack.onCallBack(null);
            }
        }
    }


    /**
     * 异步下载，结果在onCmd中处理，始终返回null
     */
    public File doDownLoadFile(String keyID) {
        return doDownLoadFile(keyID, 1);
    }

    /**
     * type is sent as keyType and later chooses the target: 0 writes to the source-file path, any
     * other value to the plain path. The window is 10*60*1000 = 600000 ms, measured by the stored
     * timer.
     */
    public File doDownLoadFile(String keyID, int type) {
        T history = loadHistory.get(keyID);
        // 同一文件10分钟内不重复请求
        if ((history == null) || history.nowTime() >= 10 * 60 * 1000) {
            L.info("下载文件：", keyID, type);
            loadHistory.put(keyID, new T());
            GetInfoListIn cmd = new GetInfoListIn();
            cmd.setKeyID(keyID);
            cmd.setKeyType(type);
            EdReq req = createRequest(BipCode.BIP3901_RES_FILEDOWNLOAD, cmd);
            sendRequest(req);
        }
        return null;
    }

    private void onDownloadFile(ReqPair reqPair) {
        EdResp resp = reqPair.getResponse();
        EdReq req = reqPair.getRequest();
        if (!StringUtil.isEmpty(resp.getMessages())) {
            ResourceInfo info = resp.getRespMesssage();
            if (!StringUtil.isEmpty(info)) {
                GetInfoListIn in = req.getReqMesssage();
                String keyID = in.getKeyID();
                int type = in.getKeyType();
                String dataStr = info.getAttchData();
                // The payload is base64 text of zipped bytes, so it is decoded and then unzipped
                // before writing.
                byte[] b = ZipUtil.base64DecodeStr(dataStr);
                b = ZipUtil.unzip(b);
                // The bytes are written to a temp file first and then renamed onto the final path
                // chosen by type.
                File tmp = FileManager.createImgTempFile();
                FileUtil.bytes2File(b, tmp);
                File imgFile = null;
                if (type == 0) {
                    imgFile = FileManager.createSourceFileByName(keyID);
                } else {
                    imgFile = FileManager.createFileByName(keyID);
                }
                tmp.renameTo(imgFile);
                // Removing the history entry lets the same key be downloaded again without waiting
                // out the window.
                loadHistory.remove(keyID);
            }
        }
    }

    /**
     * After an upload, the server-assigned key replaces the original name: the local source file
     * is renamed to the key, then copied to the plain path for that key.
     */
    public void onFileUpload(EdReq req, EdResp resp) {
        ResourceInfo info = req.getReqMesssage();
        ResultInfo rsInfo = resp.getRespMesssage();
        String name = info.getAttchName();
        File small = FileManager.createFileByName(rsInfo.getKeyId());
        FileManager.renameSrcFile(name, rsInfo.getKeyId());
        File big = FileManager.createSourceFileByName(rsInfo.getKeyId());
        FileUtil.copyFile(big.getAbsolutePath(), small.getAbsolutePath(), true);
    }

    @Override
    public void onCmd(ReqGroup pair) {
        super.onCmd(pair);
        // Only the first pair is checked for the download code, matching the single request
        // doDownLoadFile sends.
        if (pair.getFirst().getReqCode().equals(BipCode.BIP3901_RES_FILEDOWNLOAD)) {
            onDownloadFile(pair.getFirst());
        }
        if (pair.getFirst().getReqCode().equals(BipCode.BIP3902_RES_FILEUPLOAD)) {
            // Upload results are applied only when every pair in the group succeeded; one failure
            // skips them all.
            boolean allSuc = true;
            for (ReqPair p : pair) {
                if (!p.isSuccess()) {
                    allSuc = false;
                    break;
                }
            }
            if (allSuc) {
                for (ReqPair p : pair) {
                    EdReq req = p.getRequest();
                    EdResp resp = p.getResponse();
                    switch (resp.getBipCode()) {
                        case BipCode.BIP3902_RES_FILEUPLOAD:
                            onFileUpload(req, resp);
                            break;
                    }
                }
            }
        }
    }
}
