/*
 * Holds a process-wide singleton that keeps the Application and its application Context in static
 * fields, where getContext and getApplication can look them up. The getters return null until
 * applicationOnCreate has run. init only logs, and like applicationOnCreate it returns the
 * instance so the calls can be chained.
 */
package com.pelnemex.tracker;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class TrackerApplication {


    private static Context mContext;
    private static Application mApplication;

    private static class Instance {
        private final static TrackerApplication INSTANCE = new TrackerApplication();
    }

    public static TrackerApplication getInstance() {
        return Instance.INSTANCE;
    }

    public static Context getContext() {
        return mContext;
    }

    public static Application getApplication() {
        return mApplication;
    }

    public TrackerApplication applicationOnCreate(Application application) {
        mContext = application.getApplicationContext();
        mApplication = application;
        return this;
    }

    public TrackerApplication init() {

        Log.d("TrackerApplication", "init over!!");
        return this;
    }
}
