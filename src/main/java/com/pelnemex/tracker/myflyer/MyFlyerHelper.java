/*
 * Keeps the device's attribution record in memory and in SharedPreferences, and reports it to one
 * Callback. Setup runs init, then the setters, then startTracking. startTracking loads the stored
 * record and either posts collected device details when no valid id is stored, or posts an
 * activation event for the existing id. Both replies come back through mConversionListener, which
 * merges them with the in-memory record, persists successes and calls callbackResult.
 * MyFlyerClient reads the in-memory record through getAttributionData before each event post.
 */
package com.pelnemex.tracker.myflyer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.pelnemex.common.DeviceUtil;
import com.pelnemex.common.LocalEnvUtil;
import com.pelnemex.common.PermissionsChecker;
import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.common.business.api.domain.Meta;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.tracker.bean.AttributionResponse;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MyFlyerHelper {

    public interface Callback {

        /**
         * isNewInstall is true only when the record reports attribution success; recordId and
         * buildInAppType are null when no record is held.
         */
        void onAttribution(String recordId, String buildInAppType, boolean isNewInstall);
    }

    /**
     * Last known attribution record. MyFlyerClient reads it for event URLs, and it is replaced or
     * cleared from network callbacks on pool threads.
     */
    private AttributionResponse.DataBean mAttributionDataCache;

    private final String TAG = "MyFlyerHelper";

    public final int OS_ANDROID_6 = 23;

    public final int OS_ANDROID_10 = 29;

    private Application mApplication;

    private Context mContext;

    // 此渠道代号是否调试模式
    private boolean bDebug;

    // Appflyer正式账号
    private String mFlyerAppId = null;

    // 内置Activation渠道标识
    private String mBuiltInAppType = null;

    // 激活回调
    private Callback mCallback;

    /**
     * One listener serves both device-info and activation posts; it runs on the pool thread that
     * made the request, not the main thread.
     */
    private final MyFlyerClient.ConversionListener mConversionListener = new MyFlyerClient.ConversionListener() {

        @Override
        public void onConversionDataSuccess(AttributionResponse.DataBean dataBean) {
            // A success without data keeps and re-reports the current record. A new record has its
            // id patched from the old one before it is stored and made current.
            if (dataBean == null) {
                dataBean = mAttributionDataCache;
            } else {
                // 补偿id
                checkAndCompensationId(dataBean);
                // 缓存
                saveAttributionToCache(mContext, dataBean);
                // 全局缓存
                mAttributionDataCache = dataBean;
            }
            // 回调结果
            callbackResult(dataBean);
        }

        @Override
        public void onConversionDataFail(String error) {
            AttributionResponse.DataBean dataBean = mAttributionDataCache;
            // 回调结果
            callbackResult(dataBean);

            // The callback has already run with the old in-memory record. Only the 402 reason then
            // clears the stored id and result, and the in-memory record.
            if (MyFlyerClient.ATTRIBUTION_DOES_NOT_EXIST.equals(error)) {
                clearAttributionCache(mContext);
                mAttributionDataCache = null;
            }
        }
    };

    private MyFlyerHelper() {
    }

    private static class Instance {

        /**
         * Holder idiom: the instance is created when getInstance first touches this class, and
         * class loading makes that creation happen once.
         */
        @SuppressLint("StaticFieldLeak")
        public static final MyFlyerHelper INSTANCE = new MyFlyerHelper();
    }

    /**
     * 提交设备信息
     */
    private void asyncPostAttribution() {
        ThreadManager.getLongPool().

                execute(new

                                Runnable() {
                                    @Override
                                    public void run() {
                                        Logger.d(TAG, "loadPhoneInfo start");
                                        // Runs on a pool thread because loadPhoneInfo may block
                                        // for up to six seconds waiting for the OAID.
                                        String infoJson = loadPhoneInfo(mContext, mFlyerAppId, mBuiltInAppType);
                                        Logger.d(TAG, "loadPhoneInfo infoJson=" + infoJson);

                                        MyFlyerClient.postAttribution(infoJson, mConversionListener);
                                    }
                                });
    }

    private void callbackResult(AttributionResponse.DataBean dataBean) {
        if (mCallback == null) {
            Logger.d(TAG, "callbackResult mCallback is null !!!");
            return;
        }

        // A null record still triggers the callback, with both strings null and isNewInstall
        // false.
        String attributionId = dataBean == null ? null : dataBean.id;
        String channel = dataBean == null ? null : dataBean.result;
        boolean isNewInstall = dataBean != null && dataBean.isAttributeSuccess();
        Logger.d(TAG, "callbackResult attributionId: " + attributionId + ", appType: " + channel + ", success: " + isNewInstall);

        mCallback.onAttribution(attributionId, channel, isNewInstall);
    }

    private void checkAndCompensationId(AttributionResponse.DataBean dataBean) {
        // Example: the old record has id A and a success state, and the reply has no valid id and
        // a failed state; the reply then takes id A and the old state. A reply with a valid id is
        // left untouched.
        if (dataBean != null && !dataBean.isIdValid() && mAttributionDataCache != null) {
            dataBean.id = mAttributionDataCache.id;
            if (!dataBean.isStateSuccess() && mAttributionDataCache.isStateSuccess()) {
                dataBean.state = mAttributionDataCache.state;
            }
        }
    }

    private final String MyflyerConfig = "MyflyerConfig";

    private final String AttributionIdCache = "AttributionIdCache";

    private final String AttributionResultCache = "AttributionResultCache";

    private final String AttributionStateCache = "AttributionStateCache";

    /**
     * Only id and result are removed. With the id gone, the next startTracking finds no valid id
     * and posts device details again.
     */
    private void clearAttributionCache(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences(MyflyerConfig, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = sp.edit();
            ed.putString(AttributionIdCache, null);
            ed.putString(AttributionResultCache, null);
            ed.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a record even when nothing is stored, with null id and result and state -1, so
     * callers judge it by isIdValid. null comes back only if reading preferences throws.
     */
    private AttributionResponse.DataBean getAttributionFromCache(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences(MyflyerConfig, Context.MODE_PRIVATE);
            String id = sp.getString(AttributionIdCache, null);
            String buildInAppType = sp.getString(AttributionResultCache, null);
            int state = sp.getInt(AttributionStateCache, -1);
            return new AttributionResponse.DataBean(id, buildInAppType, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static MyFlyerHelper getInstance() {
        return Instance.INSTANCE;
    }

    /**
     * 采集设备信息
     */
    private String loadPhoneInfo(Context context, String flyerAppId, String appType) {
        // Every identifier is gathered before the JSON is built. getOaid may wait up to six
        // seconds, and the OAID it finds is kept in MyFlyerUtil for later calls.
        String deviceHash = DeviceUtil.getDeviceId(context);
        String oaid = MyFlyerUtil.getOaid(context, 6L, TimeUnit.SECONDS);
        String imei = DeviceUtil.getIMEI(context);
        String androidId = DeviceUtil.getAndroidId(context);
        String ua = MyFlyerUtil.getUserAgent(context);

        try {
            JSONObject identifierJson = new JSONObject();
            identifierJson.put("imei", imei);
            identifierJson.put("oaid", oaid);
            identifierJson.put("android_id", androidId);
            identifierJson.put("ua", ua);
            // mac and idfa are always sent as empty strings.
            identifierJson.put("mac", "");
            identifierJson.put("idfa", "");

            JSONObject osJson = new JSONObject();
            osJson.put("version", Build.VERSION.RELEASE);
            osJson.put("lang", LocalEnvUtil.getLocalLanguageCountry());
            osJson.put("type", "1");

            JSONObject deviceJson = new JSONObject();
            deviceJson.put("hash", deviceHash);
            deviceJson.put("brand", Build.BRAND);
            deviceJson.put("model", android.os.Build.MODEL);

            JSONObject jsonObject = new JSONObject();
            // JSONObject.put removes a key whose value is null, so a missing app id, type or
            // identifier leaves that field out of the body.
            jsonObject.put("proid", flyerAppId);
            jsonObject.put("apptype", appType);
            jsonObject.put("identifier", identifierJson);
            jsonObject.put("os", osJson);
            jsonObject.put("device", deviceJson);

            return jsonObject.toString();
        } catch (Exception e) {
            Logger.e(e, TAG + " loadPhoneInfo fail");
        }

        return null;
    }

    private void saveAttributionToCache(Context context, AttributionResponse.DataBean data) {
        // Records without an id are not stored, so a reply lacking an id never overwrites the
        // stored record.
        if (data == null || TextUtils.isEmpty(data.id)) {
            return;
        }

        try {
            SharedPreferences sp = context.getSharedPreferences(MyflyerConfig, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = sp.edit();
            ed.putString(AttributionIdCache, data.id);
            ed.putString(AttributionResultCache, data.result);
            ed.putInt(AttributionStateCache, data.state);
            ed.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until startTracking runs; MyFlyerClient checks it before every event post.
     */
    public AttributionResponse.DataBean getAttributionData() {
        return mAttributionDataCache;
    }

    /**
     * 返回内置appType
     */
    public String getBuiltInAppType() {
        return mBuiltInAppType;
    }

    /**
     * 初始化
     */
    public MyFlyerHelper init(Application application) {
        // init must run before startTracking, because startTracking and the listener use mContext.
        mApplication = application;
        mContext = application.getApplicationContext();

        // A type set earlier through setBuiltInAppType is kept. Otherwise the type comes from
        // AppConfig meta, which is reloaded from the context when it is empty.
        if (TextUtils.isEmpty(mBuiltInAppType)) {
            String appType = AppConfig.meta().getBuildInAppType();

            if (TextUtils.isEmpty(appType)) {
                Meta meta = AppConfig.meta();
                meta.loadMetaData(mContext);
                appType = meta.getBuildInAppType();
            }

            if(TextUtils.isEmpty(mBuiltInAppType) && !TextUtils.isEmpty(appType)){
                mBuiltInAppType = appType;
            }
        }

        return this;
    }

    /**
     * 激活追踪提交
     */
    public void reportTrackSession() {
        // Each guard below returns without posting: no context yet, Android 10 (API 29) or newer,
        // a record that already reports success, an OAID already cached, missing READ_PHONE_STATE,
        // or no app id.
        if (mContext == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= OS_ANDROID_10) {
            return;
        }

        if (mAttributionDataCache != null && mAttributionDataCache.isAttributeSuccess()) {
            return;
        }

        if (!TextUtils.isEmpty(MyFlyerUtil.getCacheOAID())) {
            return;
        }

        if (PermissionsChecker.lacksPermissions(mContext, Manifest.permission.READ_PHONE_STATE)) {
            return;
        }

        if (TextUtils.isEmpty(mFlyerAppId)) {
            return;
        }

        asyncPostAttribution();
    }

    /**
     * 内置Activation渠道标识
     */
    public MyFlyerHelper setBuiltInAppType(String propValue) {
        mBuiltInAppType = propValue;
        return this;
    }

    public MyFlyerHelper setCallback(Callback callback) {
        mCallback = callback;
        return this;
    }

    /**
     * 正式账号或者调试账号
     */
    public MyFlyerHelper setDebug(boolean propFlag) {
        bDebug = propFlag;
        return this;
    }

    /**
     * 开放云Appflyer账号
     */
    public MyFlyerHelper setFlyerAppId(String propValue) {
        mFlyerAppId = propValue;
        return this;
    }

    /**
     * 开始追踪
     */
    public void startTracking() {
        // The stored record replaces the in-memory one unconditionally, so each call to
        // startTracking reloads from preferences.
        mAttributionDataCache = getAttributionFromCache(mContext);

        if (mAttributionDataCache == null || !mAttributionDataCache.isIdValid()) {
            // 没有有效的归因缓存，立即提交设备信息
            asyncPostAttribution();
            return;
        }

        // With a valid stored id, the activation reply refreshes the record. A 402 reply clears
        // it, so the next start posts device details instead.
        MyFlyerClient.postActivateEvent(mConversionListener);
    }
}
