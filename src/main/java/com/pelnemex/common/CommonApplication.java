/*
 * Keeps the application context for the common module in a static field and passes it to
 * AppConfig. applicationOnCreate must run before init, since init hands AppConfig the context that
 * stays null until then; both return the instance so the calls chain.
 */
package com.pelnemex.common;

import android.app.Application;
import android.content.Context;

import com.pelnemex.common.business.api.AppConfig;

/**
 * common 模块的进程级单例，由 CommonInitializer 启动。
 * applicationOnCreate 之前 getContext() 为 null。
 */
public class CommonApplication {
    /**
     * Holder class: INSTANCE is built on the first getInstance call, and class initialization
     * makes it exactly once.
     */
    private static class Instance {
        private static final CommonApplication INSTANCE = new CommonApplication();
    }

    private static Context mContext;

    public static CommonApplication getInstance() {
        return Instance.INSTANCE;
    }

    public static Context getContext() {
        return mContext;
    }

    public CommonApplication applicationOnCreate(Application application) {
        // Keeps the application context rather than the Application passed in.
        mContext = application.getApplicationContext();
        return this;
    }

    /**
     * 读取分发、清单元数据与版本信息，供 AppConfig 使用。
     */
    public CommonApplication init() {
        AppConfig.init(mContext);
        return this;
    }
}
