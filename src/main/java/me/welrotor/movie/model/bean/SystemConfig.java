/*
 * Holds notification settings as nine Integer flags, each starting at 1, read and replaced through
 * plain getters and setters. Nothing here checks values or links one flag to another, so any
 * combination, including null, can be stored.
 */
package me.welrotor.movie.model.bean;

import com.evsavo.util.db.BaseBean;

/************************************
 *      系统配置
 *************************************/
public class SystemConfig extends BaseBean<Void>
{
    /**是否屏蔽通知*/
    private Integer notify = 1;
    /**是否开启声音提示*/
    private Integer notifySound = 1;
    /**是否开启震动提示*/
    private Integer notifyWave = 1;
    /**勿扰模式*/
    private Integer notifyDisturb = 1;
    /**被播放消息通知*/
    private Integer notifyTypePlay = 1;
    /**被关注通知*/
    private Integer notifyTypeAttention = 1;
    /**被评论通知*/
    private Integer notifyTypeEvaluate = 1;
    /***被喜欢通知*/
    private Integer notifyTypeLike = 1;
    /***聚会通知*/
    private Integer notifyTypeParty = 1;

    /**
     * Returns the boxed value, which is null only after setNotify(null); callers that unbox it
     * need a null check in that case.
     */
    public Integer getNotify()
    {
        return notify;
    }

    /**
     * Stores the value as given, with no range check.
     */
    public void setNotify(Integer notify)
    {
        this.notify = notify;
    }

    public Integer getNotifySound()
    {
        return notifySound;
    }

    public void setNotifySound(Integer notifySound)
    {
        this.notifySound = notifySound;
    }

    public Integer getNotifyWave()
    {
        return notifyWave;
    }

    public void setNotifyWave(Integer notifyWave)
    {
        this.notifyWave = notifyWave;
    }

    public Integer getNotifyDisturb()
    {
        return notifyDisturb;
    }

    /**
     * Do-not-disturb is independent of notify here; setting one does not change the other.
     */
    public void setNotifyDisturb(Integer notifyDisturb)
    {
        this.notifyDisturb = notifyDisturb;
    }

    /**
     * The per-type flags from here down follow the same pattern: default 1, null allowed, no
     * checks.
     */
    public Integer getNotifyTypePlay()
    {
        return notifyTypePlay;
    }

    public void setNotifyTypePlay(Integer notifyTypePlay)
    {
        this.notifyTypePlay = notifyTypePlay;
    }

    public Integer getNotifyTypeAttention()
    {
        return notifyTypeAttention;
    }

    public void setNotifyTypeAttention(Integer notifyTypeAttention)
    {
        this.notifyTypeAttention = notifyTypeAttention;
    }

    public Integer getNotifyTypeEvaluate()
    {
        return notifyTypeEvaluate;
    }

    public void setNotifyTypeEvaluate(Integer notifyTypeEvaluate)
    {
        this.notifyTypeEvaluate = notifyTypeEvaluate;
    }

    public Integer getNotifyTypeLike()
    {
        return notifyTypeLike;
    }

    public void setNotifyTypeLike(Integer notifyTypeLike)
    {
        this.notifyTypeLike = notifyTypeLike;
    }

    public Integer getNotifyTypeParty()
    {
        return notifyTypeParty;
    }

    public void setNotifyTypeParty(Integer notifyTypeParty)
    {
        this.notifyTypeParty = notifyTypeParty;
    }
}
