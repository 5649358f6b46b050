/*
 * Process-wide payment setup held in a lazily created singleton. applicationOnCreate stores the
 * application and its context in static fields and initializes the Google client manager. init
 * then listens for test-environment toggles and starts a background retry of Google Pay orders
 * that were not uploaded. setGatewaySecret also reads the stored context, so applicationOnCreate
 * must run first. The setters return this so calls can be chained.
 */
package com.pelnemex.payment;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.common.event.LiveEventBus;
import com.pelnemex.payment.api.manager.GoogleClientManager;
import com.pelnemex.payment.api.manager.GooglePayOrderManager;
import com.zhy.http.okhttp.safe.WXGateway;

public class PaymentApplication {
    /**
     * The holder class delays creating the instance until getInstance first touches it, and class
     * initialization ensures it is created only once.
     */
    private static class Instance {
        private static final PaymentApplication INSTANCE = new PaymentApplication();
    }

    public static Application getApplication() {
        // Null until applicationOnCreate has run.
        return mApplication;
    }

    public static Context getContext() {
        return mContext;
    }

    public static PaymentApplication getInstance() {
        return Instance.INSTANCE;
    }

    private static Application mApplication;

    private static Context mContext;

    private String proId;

    /**
     * Starts at 6 until setReplacementMode overrides it; getReplacementMode returns the value
     * unchanged.
     */
    private int replacementMode = 6;

    private boolean isTestEnv;

    public PaymentApplication applicationOnCreate(Application application) {
        mContext = application.getApplicationContext();
        mApplication = application;

        GoogleClientManager.INSTANCE.init(mContext);

        return this;
    }

    public String getAppChannel() {
        return AppConfig.meta().getAppType();
    }

    public String getProId() {
        // A null or empty override falls back to the project id from the app metadata config.
        if (TextUtils.isEmpty(proId)) {
            return AppConfig.meta().getProId();
        }
        return proId;
    }

    public int getReplacementMode() {
        return replacementMode;
    }

    public String getSelfAttributionId() {
        return AppConfig.meta().getSelfAttributionId();
    }

    public PaymentApplication init() {

        // The observer stays registered for the life of the process and updates isTestEnv each
        // time a bundle arrives on this channel; the order check below runs on the long pool, so
        // init returns without waiting for it.
        LiveEventBus.get().with("PaymentShellEgg", Bundle.class).myObserveForever(bundle -> {
            // A bundle without the "isTest" key sets the environment to the config's debug flag.
            boolean isTest = bundle.getBoolean("isTest", AppConfig.meta().isDebug());
            setTestEnv(isTest);
        });

        // 尝试自动补单
        ThreadManager.getLongPool().execute(
                () -> GooglePayOrderManager.getInstance(PaymentApplication.getContext()).autoCheckUnUploadGooglePayOrder());

        return this;
    }

    public boolean isTestEnv() {
        return isTestEnv;
    }

    public PaymentApplication setGatewaySecret(String gatewayId, String gatewayPass) {
        // Both values must be non-empty; otherwise this call skips WXGateway.init and still
        // returns this.
        if (!TextUtils.isEmpty(gatewayId) && !TextUtils.isEmpty(gatewayPass)) {
            WXGateway.init(PaymentApplication.getContext(), gatewayId, gatewayPass);
        }
        return this;
    }

    public PaymentApplication setProId(String proId) {
        this.proId = proId;
        return this;
    }

    public PaymentApplication setReplacementMode(int replacementMode) {
        this.replacementMode = replacementMode;
        return this;
    }

    public PaymentApplication setTestEnv(boolean isTest) {
        this.isTestEnv = isTest;
        return this;
    }
}
