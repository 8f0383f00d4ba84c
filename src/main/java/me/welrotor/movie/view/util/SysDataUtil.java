/*
 * Keeps a system-data JSON string in SharedFactory storage and reads single keys back from it,
 * parsing the whole string again on every read. The white list and party label keys are split on
 * commas into lists. It also holds a server time base set by resetServerTime. getServerTime
 * combines that base with the T created at the same reset, and both methods run under the class
 * lock.
 */
package me.welrotor.movie.view.util;

import com.evsavo.util.DateTime;
import com.evsavo.util.L;
import com.evsavo.util.StringUtil;
import com.evsavo.util.thread.T;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.util.SharedFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class SysDataUtil
{

    private static DateTime serverTime;
    private static T serverTimer;

    public static void saveSys(String sysData)
    {
        SharedFactory sf = SharedFactory.getInstance();
        sf.save(R.string.shared_key_sys_data, sysData);
    }

    public static List<String> getWhitList()
    {
        List<String> list = new ArrayList<>(0);
        // If the stored value is not a string, the unchecked cast fails here with
        // ClassCastException; a missing key gives null and so an empty list.
        String whitList = getSysData("white_list");
        if (!L.isEmpty(whitList))
        {
            String[] ary = StringUtil.split(whitList, ",");
            for (String string : ary)
            {
                // Entries are trimmed here, unlike in getPartyLabel; for example, "a, b" gives a
                // and b.
                list.add(string.trim());
            }
        }
        return list;
    }

    public static List<String> getPartyLabel()
    {
        List<String> list = new ArrayList<>(0);
        String partyLabel = getSysData("party_label");
        if (!L.isEmpty(partyLabel))
        {
            String[] ary = StringUtil.split(partyLabel, ",");
            list.addAll(Arrays.asList(ary));
        }
        return list;
    }

    private static <X> X getSysData(String key)
    {
        Object o = null;
        SharedFactory sf = SharedFactory.getInstance();
        String sysDataJson = sf.get(R.string.shared_key_sys_data);
        if (!L.isEmpty(sysDataJson))
        {
            try
            {
                JSONObject json = new JSONObject(sysDataJson);
                // opt gives null for a missing key; invalid JSON is logged and also gives null.
                o = json.opt(key);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return (X) o;
    }

    public static void resetServerTime(String longTime)
    {
        synchronized (SysDataUtil.class)
        {
            serverTime = DateTime.parseLong(longTime);
            serverTimer = new T();
        }
    }

    public static DateTime getServerTime()
    {
        synchronized (SysDataUtil.class)
        {
            if (serverTime == null)
            {
                // Before any reset, a default-constructed DateTime is returned.
                return new DateTime();
            } else
            {
                // server time at the last reset plus the time elapsed since then
                long timeLong = serverTime.getTime() + serverTimer.nowTime();
                return new DateTime(timeLong);
            }
        }
    }
}
