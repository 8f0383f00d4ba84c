/*
 * Extends the show record with views of its encoded fields: pic is parsed as a JSON array of image
 * objects, likeUserIdList is split on commas into FriendId holders, and selfLike becomes a
 * boolean. Nothing is cached, so each call parses again. Equality and hashing use only pk_id.
 */
package me.welrotor.movie.model.bean;

import com.welrotor.pub.model.bean.vshow.VShowInfo;
import com.evsavo.util.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/******************************************
 瞬间和秀，消息状态和消息的相关操作
 *******************************************/
public class VShow extends VShowInfo
{

    public VShow()
    {
    }

    public VShow(VShowInfo info)
    {
        info.copyTo(this);
    }

    public Boolean getHasLike()
    {
        // Null or any value of 0 or below gives false; any positive value gives true.
        return !(getSelfLike() == null || getSelfLike() <= 0);

    }

    /**
     * Each array element must be an object; its id becomes the image key and its desc the
     * description, with optString giving an empty string when either is absent. For example
     * [{"id":"a","desc":"x"}] gives one item keyed a. A parse error prints the trace and returns
     * the items read before it.
     */
    public List<ImageData> getImageData()
    {
        List<ImageData> result = new ArrayList<>();
        if (!L.isEmpty(getPic()))
        {
            try
            {
                JSONArray array = new JSONArray(getPic());
                for (int i = 0; i < array.length(); i++)
                {
                    JSONObject obj = array.getJSONObject(i);
                    String id = obj.optString("id");
                    String desc = obj.optString("desc");
                    ImageData data = new ImageData();
                    data.setImageKey(id);
                    data.setDesc(desc);
                    result.add(data);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Parses pic again and keeps only the image keys, in array order; an empty pic gives an empty
     * array.
     */
    public String[] getPicAry()
    {
        String[] picAry;
        List<String> result = new ArrayList<>();
        List<ImageData> data = getImageData();
        for (ImageData dat : data)
        {
            result.add(dat.getImageKey());
        }
        picAry = result.toArray(new String[] {});
        return picAry;
    }

    /**
     * One FriendId per comma-separated entry, built from the raw string; an empty id list gives an
     * empty list.
     */
    public List<IFriendHolder> getLikeUserList()
    {
        List<IFriendHolder> list = new ArrayList<>();

        if (!L.isEmpty(getLikeUserIdList()))
        {
            String[] ary = getLikeUserIdList().split(",");
            for (String id : ary)
            {
                FriendId friendId = new FriendId(id);
                list.add(friendId);
            }
        }
        return list;
    }

    /**
     * Hash from pk_id alone, 31 when pk_id is null, matching equals.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getPk_id() == null) ? 0 : getPk_id().hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        VShow other = (VShow) obj;
        // Two shows that both lack pk_id compare equal.
        if (this.getPk_id() == null)
        {
            if (other.getPk_id() != null)
                return false;
        } else if (!this.getPk_id().equals(other.getPk_id()))
            return false;
        return true;
    }

}
