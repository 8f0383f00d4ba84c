/*
 * Maps each party display state to a label string resource and a color.
 */
package me.welrotor.movie.model.bean;

import me.welrotor.movie.R;
import me.welrotor.movie.app.WelroTorApp;

/**
 * 活动状态枚举
 *
 */
public enum EPartyViewState {
    AUDIT(R.string.party_state_audit,R.color.party_state_audit),
    REFUSE(R.string.party_state_refuse,R.color.party_state_refuse),
    ENROLL(R.string.party_state_enroll,R.color.party_state_enroll),
    ING(R.string.party_state_ing,R.color.party_state_ing),
    OVER(R.string.party_state_over,R.color.party_state_over),
    CANCEL(R.string.party_state_cancel,R.color.party_state_cancel);

    private int descId;
    private int colorId;

    EPartyViewState(int desc,int color) {
        descId = desc;
        // The color resource is resolved to its color value when the enum class initializes. So
        // getColorId returns a color, not a resource id, and the application instance must already
        // exist.
        this.colorId = WelroTorApp.getWelroTorApp().getResources().getColor(color);
    }

    public int getDescId() {
        return descId;
    }

    public int getColorId() {
        return colorId;
    }
}
