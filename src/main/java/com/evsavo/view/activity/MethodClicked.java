/*
 * Sends a click to a method chosen by name on a target object, resolved once by reflection, so
 * layouts can name handlers as strings.
 */
package com.evsavo.view.activity;

import android.view.View;

import java.lang.reflect.Method;

public class MethodClicked implements View.OnClickListener {
    private Object dstObj;
    private Method eventMethod;

    public MethodClicked(Object dstObj, String dstMethodName) {
        this.dstObj = dstObj;
        eventMethod = getMethod(dstMethodName);
    }

    /**
     * Class.getMethod finds only public methods, inherited ones included, whose single parameter
     * is exactly View. If none is found, null is kept and every later click is ignored.
     */
    private Method getMethod(String name) {
        Method method = null;
        try {
            method = dstObj.getClass().getMethod(name, View.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return method;
    }

    @Override
    public void onClick(View v) {
        if (eventMethod != null) {
            try {
                // Exceptions from the call are printed, not rethrown, so a failing handler does
                // not crash the click.
                eventMethod.invoke(dstObj, v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
