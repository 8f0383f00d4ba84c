/*
 * Serves as a launch screen: after the layout is set, it hands runInBackground to an EdAsyncTask
 * and passes the result to runInFrontground in onPostExecute. By default a non-null result opens
 * getNextActivity and finishes this one.
 */
package com.evsavo.view.activity;

import android.os.Bundle;

import com.evsavo.util.EdAsyncTask;

public abstract class StartActivity  extends AbstractActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new EdAsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackgroundFunc() {
                return runInBackground();
            }

            @Override
            protected void onPostExecute(Object result) {
                runInFrontground(result);
                super.onPostExecute(result);
            }
        }.execute();
    }


    /**
     * The default result is a fresh non-null object, so the default runInFrontground always moves
     * on.
     */
    public Object runInBackground(){
        return new Object();
    }


    public void runInFrontground(Object o){
        // A null result leaves the user on this screen without starting the next activity.
        if (o != null) {
            startActivity(getNextActivity());
            finish();
        }
    }


    public abstract Class<? extends AbstractActivity> getNextActivity();
}
