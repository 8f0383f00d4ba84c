/*
 * VShow subclass with no added state; construction delegates to VShow.
 */
package me.welrotor.movie.model.bean;

import com.welrotor.pub.model.bean.vshow.VShowInfo;

public class MyVShow extends VShow {

    public MyVShow() {
    }

    public MyVShow(VShowInfo show) {
        super(show);
    }

}
