/*
 * Process-wide holder for the Application and its context, created lazily by the nested holder
 * class on the first getInstance call. applicationOnCreate must run before getApplication or
 * getContext, which otherwise return null. It and init return the same instance, so calls can be
 * chained.
 */
package com.dratalor.commondata;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class CommonDataApplication {

    private static class Instance{
        /**
         * 标准实例类
         */
        public static final CommonDataApplication INSTANCE = new CommonDataApplication();
    }

    private Application mApplication; //标准App
    protected Context mContext;


    public static CommonDataApplication getInstance(){
        return Instance.INSTANCE;
    }

    public CommonDataApplication applicationOnCreate(Application application) {
        mContext = application.getApplicationContext();
        mApplication = application;
        return this;
    }

    public Application getApplication() {
        return mApplication;
    }

    public Context getContext() {
        return mContext;
    }

    public CommonDataApplication init() {
        Log.d("CommonDataApplication","init over!");
        return this;
    }
}
