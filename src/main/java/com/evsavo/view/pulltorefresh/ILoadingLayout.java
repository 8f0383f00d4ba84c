package com.evsavo.view.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * 通用刷新状态显示
 */
public interface ILoadingLayout {
    /**
     * 拉动刷新标记
     * @param pullLabel
     */
    public void setPullLabel(CharSequence pullLabel);

    /**
     * 释放刷新标记
     * @param releaseLabel
     */
    public void setReleaseLabel(CharSequence releaseLabel);

    /**
     * 加载中标记
     * @param refreshingLabel
     */
    public void setRefreshingLabel(CharSequence refreshingLabel);
    
    /**
     * 更新刷新时间.
     * @param label
     */
    public void setLastUpdatedLabel(CharSequence label);    
    
    /**
     * 加载背景图标.
     * @param imageDrawable
     */
    public void setLoadingDrawable(Drawable imageDrawable);
    
    /**
     * Set Text Typeface for Header/Footer Loading View.
     * @param tf
     */
    public void setTextTypeface(Typeface tf);    
    
}
