/*
 * A singleton that wires install attribution and conversion tracking into the app. Callers chain
 * attachApplication, and optionally setBuiltInAppType and setFlyerBuilder, before init. init first
 * subscribes to purchase and registration events on LiveEventBus, then configures and starts
 * MyFlyer. Attribution either arrives directly from MyFlyer or falls back to AdvertiseTrackHelper.
 * On both paths a non-empty app type updates AppConfig and notifies the callback, and action
 * statistics start only when the signature check passes.
 */
package com.pelnemex.common.business.flyer;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.common.business.builder.FlyerBuilder;
import com.pelnemex.common.event.LiveEventBus;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.data.cipher.GatewayApi;
import com.pelnemex.support.logic.ActionStatisticsLogic;
import com.pelnemex.tracker.advertise.AdvertiseTrackHelper;
import com.pelnemex.tracker.myflyer.MyFlyerEvent;
import com.pelnemex.tracker.myflyer.MyFlyerHelper;

import java.util.Map;

public class AppsflyerLogic {
    private final String TAG = "AppsflyerLogic";

    public final int OS_ANDROID_6 = 23;
    public final int OS_ANDROID_9 = 28;
    public final int OS_ANDROID_10 = 29;

    private Application application;
    private String builtInAppType;
    /**
     * Set through setFlyerBuilder; when it is null, attribution is still applied to AppConfig but
     * nobody is notified.
     */
    private FlyerCallback flyerCallback;

    private FlyerBuilder flyerBuilder;

    private AppsflyerLogic() {
    }

    /**
     * A null or empty type is ignored, which leaves the current AppConfig type and the callback
     * untouched.
     */
    private void changeAppType(String appType) {
        if (TextUtils.isEmpty(appType)) {
            return;
        }
        AppConfig.meta().updateAppType(appType);
        if (flyerCallback != null) flyerCallback.onAttributionFinish(appType);
    }

    public static AppsflyerLogic getInstance() {
        return AppsflyerLogic.Instance.INSTANCE;
    }

    /**
     * This holder class creates the instance on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class Instance {
        public static final AppsflyerLogic INSTANCE = new AppsflyerLogic();
    }

    public AppsflyerLogic attachApplication(Application application) {
        this.application = application;
        return this;
    }

    public boolean isNeedAuthGetIMEI() {
        // True for API levels below 29.
        return Build.VERSION.SDK_INT < OS_ANDROID_10;
    }

    public void init() {
        observerConversion();
        initMyFlyer();
    }

    /**
     * 初始化 MyFlyer
     */
    private void initMyFlyer() {
        // Without a builder, the project id comes from AppConfig meta.
        String myFlyerAppId = (flyerBuilder == null) ? AppConfig.meta().getProId() : flyerBuilder.getProId();

        MyFlyerHelper.getInstance()
                .setFlyerAppId(myFlyerAppId)
                .setBuiltInAppType(builtInAppType)
                .setCallback((attributionId, attributionType, isDirect) -> {
                    Logger.d(TAG, "original channel : " + ((null == builtInAppType) ? "" : builtInAppType));
                    Logger.d(TAG, "MyFlyer onAttribution: " + attributionType);
                    AppConfig.meta().saveSelfAttributionId(attributionId);
                    // Direct attribution applies the type at once. Otherwise the ad-tracking
                    // lookup decides the type, and each path ends by starting statistics.
                    if (isDirect) {
                        changeAppType(attributionType);
                        startActionStatistics();
                    } else {
                        initDownloadFlyer();
                    }
                })
                .init(application);
        MyFlyerHelper.getInstance().startTracking();
    }

    private void initDownloadFlyer() {
        // Statistics start even when the lookup returns no type.
        AdvertiseTrackHelper.getInstance().getTrackInfoAndInstall(application.getApplicationContext(), appType -> {
            if (!TextUtils.isEmpty(appType)) {
                changeAppType(appType);
            }
            startActionStatistics();
        });
    }

    private void startActionStatistics() {
        if (GatewayApi.INSTANCE.checkSignature(application.getApplicationContext())) {
            ActionStatisticsLogic.startRunning(application.getApplicationContext());
        }
    }

    private void observerConversion() {
        // Purchase data is ignored; the event itself triggers the purchase track.
        LiveEventBus.get()
                .with("flyer_conversion_purchase", Map.class)
                .myObserveForever(data -> {
                    Logger.d(TAG, "conversion purchase success.");
                    trackPurchaseEvent(application.getApplicationContext());
                });
        LiveEventBus.get()
                .with("flyer_conversion_registration", Map.class)
                .myObserveForever(data -> {
                    String method = null;
                    Logger.d(TAG, "conversion registration success.");
                    try {
                        // method stays null when data is null, lacks the key, or holds a
                        // non-String value, because the failed cast is caught.
                        if (data != null) {
                            if (data.containsKey("method")) {
                                method = (String) data.get("method");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    trackRegisterEvent(application.getApplicationContext(), method);
                });
    }

    public void reportTrackSession() {
        MyFlyerHelper.getInstance().reportTrackSession();
    }

    /**
     * Must be called before init, because initMyFlyer passes this value to MyFlyer and the
     * attribution callback logs it.
     */
    public AppsflyerLogic setBuiltInAppType(String builtInAppType) {
        this.builtInAppType = builtInAppType;
        return this;
    }

    public AppsflyerLogic setFlyerBuilder(FlyerBuilder builder, FlyerCallback flyerCallback) {
        flyerBuilder = builder;
        this.flyerCallback = flyerCallback;
        return this;
    }

    /**
     * 购买成功统计
     */
    private static void trackPurchaseEvent(Context context) {
        MyFlyerEvent.trackPurchaseEvent();
    }

    public static void trackCheckoutEvent(Context context, String internalId, String paymentType, float price) {
        MyFlyerEvent.trackCheckoutEvent();
    }

    public static void trackPurchasePageEvent(Context context, @Nullable String pageName, @Nullable String pageSource) {
    }

    public static void trackCustomEvent(Context context, String eventName) {
    }

    public static void trackCustomEvent(Context context, String eventName, Map<String, Object> eventValue) {
    }

    /**
     * 第一次安装调用
     */
    public static void trackFirstInstallEvent(Context context) {
    }

    /**
     * Forwards only the sign-up method, which may be null, to MyFlyerEvent.
     */
    private static void trackRegisterEvent(Context context, String method) {
        MyFlyerEvent.trackRegisterEvent(method);
    }
}
