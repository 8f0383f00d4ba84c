/*
 * Stores two per-group chat flags, block and top, as one JSON string in the SharedFactory store,
 * keyed by the group id's decimal string. getConfig loads one entry. When nothing is stored, or
 * the stored text yields no object, it falls back to a new instance with both flags false.
 * saveConfig writes the whole object back. saveBlock and saveTop read, change one field, then
 * write, so the other flag keeps its stored value.
 */
package me.welrotor.movie.model.bean;

import com.evsavo.util.L;
import com.evsavo.util.json.JsonStream;

import me.welrotor.movie.R;
import me.welrotor.movie.util.SharedFactory;

import org.json.JSONObject;

public class ChatConfig {
    private Boolean block = false;
    private Boolean top = false;


    /**
     * Null is read as false, so callers always get a non-null value; the other getter and both
     * setters apply the same rule.
     */
    public Boolean getBlock() {
        return block == null ? false : block;
    }

    public void setBlock(Boolean block) {
        this.block = block == null ? false : block;
    }

    public Boolean getTop() {
        return top == null ? false : top;
    }

    public void setTop(Boolean top) {
        this.top = top == null ? false : top;
    }

    public JSONObject toJson() {
        return JsonStream.toJsonObj(this);
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    public static ChatConfig fromJson(String json) {
        return (ChatConfig) JsonStream.fromJson(json);
    }

    /**
     * A null gid fails at toString with a NullPointerException before the store is read.
     */
    public static ChatConfig getConfig(Long gid) {
        ChatConfig cfg;
        String json = (String) getSharedFactory().get(gid.toString());
        if (L.isEmpty(json)) {
            cfg = new ChatConfig();
        } else {
            cfg = ChatConfig.fromJson(json);
            if (cfg == null) {
                cfg = new ChatConfig();
            }
        }

        return cfg;
    }

    public static void saveConfig(Long gid, ChatConfig cfg) {
        getSharedFactory().save(gid.toString(), cfg.toString());
    }

    private static SharedFactory getSharedFactory() {
        return SharedFactory.getInstance(R.string.shared_chat_group);
    }

    public static void saveBlock(Long groupId, boolean block) {
        ChatConfig g = getConfig(groupId);
        g.block = block;
        saveConfig(groupId, g);
    }

    public static void saveTop(Long groupId, boolean top) {
        ChatConfig g = getConfig(groupId);
        g.top = top;
        saveConfig(groupId, g);
    }
}
