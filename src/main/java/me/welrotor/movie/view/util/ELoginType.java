/*
 * Maps each login platform to a fixed integer code and back; valueOfCode returns null for a null
 * code or for one that no constant has.
 */
package me.welrotor.movie.view.util;

public enum ELoginType
{
    MOBILE(0),//手机注册
    WEIXIN(1),
    QQ(2),
    SINA(3),
    VISITOR(4);
    private int code;

    ELoginType(int code)
    {
        this.code = code;
    }

    public int getCode()
    {
        return this.code;
    }

    /**
     * Example: 3 yields SINA, and 7 yields null.
     */
    public static ELoginType valueOfCode(Integer code)
    {
        if (code != null)
        { for (ELoginType e : values())
            {
                if (e.getCode() == code.intValue()) {
                    return e;
                }
            }
        }

        return null;
    }
}
