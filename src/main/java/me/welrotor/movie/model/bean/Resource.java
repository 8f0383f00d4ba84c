/*
 * Wraps ResourceInfo and adds createInfo, a static helper that packs a local file's zip-encoded
 * content, name and size into a fresh ResourceInfo (not a Resource).
 */
package me.welrotor.movie.model.bean;

import com.welrotor.http.constant.IResourceType;
import com.welrotor.pub.model.bean.file.ResourceInfo;
import com.evsavo.util.ZipUtil;

import java.io.File;

/****************************
 附件资源类
 *****************************/
public class Resource extends ResourceInfo implements IResourceType
{
    public Resource()
    {

    }

    public Resource(ResourceInfo info)
    {
        info.copyTo(this);
    }

    /**
     * 创建资源
     */
    public static ResourceInfo createInfo(File file, int attachType)
    {
        ResourceInfo info = new ResourceInfo();
        info.setAttchType(attachType);
        info.setStartIdx(0);
        // A null or missing file still yields an info, but with only the attach type and start
        // index 0 set.
        if (file == null || !file.exists())
        {
            return info;
        }
        // 压缩并编码文件内容
        String imgStr = ZipUtil.zipEncodeFile(file);
        String name = file.getName();
        // Size is the file's length in bytes, not the length of the encoded string.
        info.setAttchTotalSize(file.length());
        info.setAttchName(name);
        info.setAttchData(imgStr);
        return info;
    }
}
