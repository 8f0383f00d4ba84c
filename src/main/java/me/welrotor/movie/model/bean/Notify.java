/*
 * NotifyInfo subclass filled from an existing NotifyInfo through its copyTo method.
 */
package me.welrotor.movie.model.bean;

import com.welrotor.pub.model.bean.pub.NotifyInfo;

public class Notify extends NotifyInfo {
    public Notify() {
    }

    public Notify(NotifyInfo info) {
        info.copyTo(this);
    }


}
