/*
 * Turns a user-info response from the Umeng social SDK into a UserInfo for the login platform
 * given at construction, then hands both to the abstract onUserInfo. WEIXIN, QQ and SINA each have
 * their own converter, which reads the map keys of that platform, normalises sex where it can and
 * stamps the birthday with the server time from SysDataUtil.
 */
package me.welrotor.movie.view.util;

import android.net.Uri;

import com.umeng.socialize.controller.listener.SocializeListeners;
import com.welrotor.pub.model.bean.user.UserInfo;
import com.evsavo.util.L;
import com.evsavo.util.StringUtil;

import java.util.Map;

public abstract class PlatformInfoListener implements SocializeListeners.UMDataListener
{
    protected ELoginType platformType;

    public PlatformInfoListener(ELoginType type)
    {
        platformType = type;
    }

    @Override
    public void onStart()
    {

    }

    @Override
    public void onComplete(int status, Map<String, Object> info)
    {
        // A non-200 status or a null map yields a null UserInfo along with the raw map. On
        // success, a type other than WEIXIN, QQ or SINA gets no callback at all.
        if (status == 200 && info != null)
        {
            if (platformType == ELoginType.WEIXIN)
            {
                onUserInfo(status, convertFromWX(info), info);
            } else if (platformType == ELoginType.QQ)
            {
                onUserInfo(status, convertFromQQ(info), info);

            } else if (platformType == ELoginType.SINA)
            {
                onUserInfo(status, convertFromSina(info), info);

            }
        } else
        {
            onUserInfo(status, null, info);

        }
    }

    public abstract void onUserInfo(final int status, final UserInfo userInfo, Map<String, Object> map);

    private UserInfo convertFromWX(Map<String, Object> map)
    {
        //sex 1 男性，值为2时为女性，值为0时为未知。
        String sex = StringUtil.getString(map.get("sex"), null);

        // Anything but "2", including 0 and a missing value, ends up as "1".
        if ("2".equals(sex))
        {
            sex = "2";//女number : 2
        } else
        {
            sex = "1"; //男number : 1
        }
        UserInfo user = new UserInfo();
        user.setUserType(platformType.getCode());
        user.setUserId(StringUtil.getString(map.get("openid"), null));
        user.setNickName(StringUtil.getString(map.get("nickname"), null));
        user.setPic(StringUtil.getString(map.get("headimgurl"), null));
        user.setUserSex(sex);
        // Birthday is filled with the current server time, not with a value from the map.
        user.setUserBirthdy(SysDataUtil.getServerTime());
        return user;
    }

    private UserInfo convertFromQQ(Map<String, Object> map)
    {
        // Defaults to an empty string, so the isEmpty check below also covers a missing key.
        String profileUrl = StringUtil.getString(map.get("profile_image_url"), "");
        String sex = StringUtil.getString(map.get("gender"), null);
        // Only the exact value 女 becomes 2; anything else, including null, becomes 1.
        if ("女".equals(sex))
        {
            sex = "2";
        } else
        {
            sex = "1";
        }
        UserInfo user = new UserInfo();
        user.setUserType(platformType.getCode());
        user.setNickName(StringUtil.getString(map.get("screen_name"), null));
        user.setPic(profileUrl);
        user.setUserSex(sex);
        user.setUserBirthdy(SysDataUtil.getServerTime());

        if (!L.isEmpty(profileUrl))
        {
            try
            {
                // the open id is the third path segment of the profile image url
                String openId = Uri.parse(profileUrl).getPathSegments().get(2);
                // Reached only when a third path segment exists; otherwise the exception skips
                // this line and the user id stays unset.
                user.setUserId(openId);
            } catch (Exception e)
            {
            }
        }

        return user;
    }

    private UserInfo convertFromSina(Map<String, Object> map)
    {
        // Sina gender is passed through as given, without the mapping to 1 or 2 that the other
        // converters apply.
        String sex = StringUtil.getString(map.get("gender"), null);

        UserInfo user = new UserInfo();
        user.setUserType(platformType.getCode());
        user.setNickName(StringUtil.getString(map.get("screen_name"), null));
        user.setPic(StringUtil.getString(map.get("profile_image_url"), null));
        user.setUserSex(sex);
        user.setUserBirthdy(SysDataUtil.getServerTime());
        user.setUserId(StringUtil.getString(map.get("uid"), null));
        return user;
    }
}
