/*
 * Serializable description of one image: an optional local file, a free-form tag, a description
 * and an image key. make and makeList turn a list of keys into instances with only the key set.
 */
package me.welrotor.movie.model.bean;

import com.evsavo.util.BeanUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageData implements Serializable {
    private static final long serialVersionUID = -7776965237872905679L;
    private File file;
    /**
     * The tag is not transient, so serializing an ImageData fails unless the tag is itself
     * serializable.
     */
    private Object tag;
    private String desc;
    private String imageKey;// 图片名字 即可

    public ImageData() {
    }

    public ImageData(ImageData src) {
        // A null source leaves every field at its default; otherwise BeanUtil copies the fields.
        if (src != null) {
            BeanUtil.copyTo(src, this);
        }
    }

    public File getFile() {
        return file;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImageKey() {
        return imageKey;
    }

    public void setImageKey(String imageKey) {
        this.imageKey = imageKey;
    }

    public static ImageData[] make(String... key) {
        return makeList(key).toArray(new ImageData[0]);
    }

    /**
     * Makes one instance per key, in argument order. makeList("a", "b") yields two items, and no
     * arguments give an empty list.
     */
    public static List<ImageData> makeList(String... key) {
        List<ImageData> list = new ArrayList<ImageData>();
        for (String string : key) {
            ImageData d = new ImageData();
            d.setImageKey(string);
            list.add(d);
        }

        return list;
    }
}
