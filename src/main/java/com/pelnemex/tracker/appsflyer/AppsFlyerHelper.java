/*
 * Wires the AppsFlyer SDK into the app as a single shared instance and turns its install
 * conversion data into an app channel. The chained setters must run before init, because initAF
 * reads bDebug and mOriginalChannel only once, at that point. init supplies device identifiers,
 * registers conversionListener with the dev key and starts tracking. It also looks for an OAID on
 * a pool thread and, if one is found, restarts the session through reportTrackSession. When
 * conversion data arrives, onInstallConversionDataSuccess picks a channel, caches it in
 * SharedPreferences and passes it to the AfCallback, while trackRetention uses a stored first-open
 * time to log next-day and next-week retention events.
 */
package com.pelnemex.tracker.appsflyer;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.pelnemex.common.DeviceUtil;
import com.pelnemex.common.StringUtil;
import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.date.DateShowUtil;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.common.storage.PreferenceUtil;
import com.pelnemex.tracker.behavior.BehaviorHelper;
import com.pelnemex.tracker.firebase.FirebaseManager;
import com.pelnemex.tracker.myflyer.MyFlyerUtil;
import com.pelnemex.tracker.util.AppUtil;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.Map;

public class AppsFlyerHelper {
    private String TAG = "AppsFlyerHelper";
    public static final String AP_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    /**
     * Keys read and written through PreferenceUtil under the AppsflyerConfig name: two flags that
     * stop each retention event from being logged again, and the first-open timestamp in epoch
     * milliseconds.
     */
    public static final String HAS_TRACK_NEXT_DAY_RETENTION = "has_track_next_day_retention";
    public static final String HAS_TRACK_NEXT_WEEK_RETENTION = "has_track_next_week_retention";
    public static final String USER_FIRST_OPEN_TIME = "user_first_open_time";

    public final int OS_ANDROID_6 = 23;
    public final int OS_ANDROID_10 = 29;

    private AfCallback mAfCallback;
    private Context mContext;
    private Application mApplication;
    private String mApDevKey;
    private boolean bDebug;
    private String mOriginalChannel;
    private String mProId;

    private AppsFlyerHelper() {

    }

    /**
     * Holder class: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialization runs that only once.
     */
    private static class Instance {
        public static final AppsFlyerHelper INSTANCE = new AppsFlyerHelper();
    }

    public static AppsFlyerHelper getInstance() {
        return Instance.INSTANCE;
    }

    @Deprecated
    private void init(Application application) {
        init(application, AP_DEV_KEY);
    }

    /**
     * setDebug, setOriginalChannel, setProId and setCallback must be called before this, since
     * initAF reads their fields immediately. Any exception from initAF is logged and not rethrown,
     * so the caller cannot tell whether tracking started.
     */
    public void init(Application application, String devKey) {
        mApplication = application;
        mContext = mApplication.getApplicationContext();
        mApDevKey = devKey;

        try {
            initAF();
        } catch (Exception e) {
            Logger.e(TAG, "initAF error:" + e.getMessage());
        }
    }

    public AppsFlyerHelper setDebug(boolean debug) {
        bDebug = debug;
        return this;
    }

    public AppsFlyerHelper setProId(String mProId) {
        this.mProId = mProId;
        return this;
    }

    public AppsFlyerHelper setOriginalChannel(String mOriginalChannel) {
        this.mOriginalChannel = mOriginalChannel;
        return this;
    }

    public AppsFlyerHelper setCallback(AfCallback mAfCallback) {
        this.mAfCallback = mAfCallback;
        return this;
    }

    /**
     * Receives the channel chosen from conversion data; the value can be null, for example after
     * onConversionDataFail or when no usable field and no cached channel exist.
     */
    public interface AfCallback {
        void changeAppChannel(String newChannel);
    }

    /**
     * Fetches the OAID off the calling thread, and runs reportTrackSession only when a non-empty
     * value comes back, so the SDK restarts with that identifier.
     */
    private void asyncGetOaid() {
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                String oaid = MyFlyerUtil.getOaid(mApplication);
                if (!TextUtils.isEmpty(oaid)) {
                    AppsFlyerHelper.this.reportTrackSession();
                }
            }
        });
    }

    /**
     * Debug builds report the out-of-store channel "Debug" and enable SDK logging; release builds
     * report mOriginalChannel only when it was set. The identifier setup runs before startTracking
     * so the values are in place when the SDK starts.
     */
    private void initAF() {
        if (bDebug) {
            AppsFlyerLib.getInstance().setOutOfStore("Debug");
            AppsFlyerLib.getInstance().setDebugLog(true);
        } else {
            if (mOriginalChannel != null) {
                AppsFlyerLib.getInstance().setOutOfStore(mOriginalChannel);
            }
        }

        // 获取并收集设备识别数据
        initAttributionId();

        //启动AF追踪，初始化AF
        startTracking();

        //尝试异步oaid获取
        asyncGetOaid();
    }

    private void initAttributionId() {
        collectAttributionId();
        int sdkInt = Build.VERSION.SDK_INT;
        // From Android 10 (API 29) the SDK is told to collect the OAID itself.
        AppsFlyerLib.getInstance().setMinTimeBetweenSessions(2);
        if (sdkInt >= OS_ANDROID_10) {
            AppsFlyerLib.getInstance().setCollectOaid(true);
        }
    }

    /**
     * Registered by startTracking; only a successful conversion result drives channel selection
     * and retention, while a failed one clears the channel by passing null.
     */
    private final AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

        @Override
        public void onConversionDataSuccess(Map<String, Object> conversionData) {
            onInstallConversionDataSuccess(conversionData);
        }

        @Override
        public void onConversionDataFail(String errorMessage) {
            Logger.d(TAG, "onConversionDataFail: " + errorMessage);
            // 安装来源数据回调失败，渠道置空
            changeAppChannel(null);
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> attributionData) {
            Logger.d(TAG, "onAppOpenAttribution");
        }

        @Override
        public void onAttributionFailure(String errorMessage) {
            Logger.d(TAG, "onAttributionFailure: " + errorMessage);
        }
    };

    /**
     * 收集设备识别信息给AF
     */
    private void collectAttributionId() {
        // The IMEI is always handed over; on API 26 and up, Android ID collection is turned off,
        // and below that the ID is passed in explicitly.
        AppsFlyerLib.getInstance().setImeiData(DeviceUtil.getIMEI(mContext));
        if (Build.VERSION.SDK_INT >= 26) {
            AppsFlyerLib.getInstance().setCollectAndroidID(false);
        } else {
            AppsFlyerLib.getInstance().setAndroidIdData(DeviceUtil.getAndroidId(mContext));
        }
    }

    /**
     * 海外版本，包含谷歌服务、谷歌应用商店
     */
    public boolean isOverseaPhone() {
        // Both Google services and the Play Store must be present; if either is missing, isCnPhone
        // returns true.
        return AppUtil.isGoogleServicesInstalled(mContext) && AppUtil.isGooglePlayInstalled(mContext);
    }


    /**
     * 是否中国国内设备（不同时包含谷歌服务和谷歌应用商店）
     */
    public boolean isCnPhone() {
        return !isOverseaPhone();
    }

    /**
     * 是否需要外部权限申请
     */
    public boolean isNeedAuthGetIMEI() {
        // Returns true only below API 29 (Android 10).
        if (Build.VERSION.SDK_INT >= OS_ANDROID_10) {
            return false;
        } else {
            return true;
        }
    }

    private void startTracking() {
        // With no dev key the SDK is neither initialized nor started, so conversionListener never
        // fires and the channel callback never runs.
        if (TextUtils.isEmpty(mApDevKey)) {
            Logger.d(TAG, "startTracking apDevKey is null");
            return;
        }

        //参数2：注册回调， 参数3：Application对象
        AppsFlyerLib.getInstance().init(mApDevKey, conversionListener, mApplication.getApplicationContext());

        //启动AF追踪
        AppsFlyerLib.getInstance().start(mApplication);

    }


    /**
     * 再次启动刷新数据
     */
    public void reportTrackSession() {
        // Depends on the dev key stored by init; it repeats the identifier setup and then starts a
        // new SDK session.
        if (TextUtils.isEmpty(mApDevKey)) {
            Logger.d(TAG, "reportTrackSession apDevKey is null");
            return;
        }
        //再次搜集
        collectAttributionId();

        // A cached OAID is passed in directly; otherwise the SDK is asked to collect it.
        String oaid = MyFlyerUtil.getCacheOAID();
        if (!TextUtils.isEmpty(oaid)) {
            AppsFlyerLib.getInstance().setOaidData(oaid);
        } else {
            AppsFlyerLib.getInstance().setCollectOaid(true);
        }

        //再次启动
        AppsFlyerLib.getInstance().start(mApplication);
    }

    /**
     * 分析来源渠道并进行上报
     */
    private void onInstallConversionDataSuccess(Map<String, Object> conversionData) {
        // A null or empty map returns before any channel change or retention check.
        if (conversionData == null || conversionData.size() == 0) {
            return;
        }

        Logger.d(TAG, "conversionData:" + conversionData.toString());
        boolean isFirstLaunch = false;
        String mediaSource = null, af_adset_id = null, agency = null, af_prt = null, af_channel = null, use_time = null;
        // Keys outside the listed seven are ignored. The code expects is_first_launch to hold a
        // Boolean and the other keys to hold Strings, so a value of another type makes its cast
        // throw ClassCastException.
        for (String key : conversionData.keySet()) {
            switch (key) {
                case "is_first_launch":
                    Object object = conversionData.get(key);
                    isFirstLaunch = object != null && ((boolean) object);
                    break;
                case "media_source":
                    mediaSource = (String) conversionData.get(key);
                    break;
                case "af_adset_id":
                    af_adset_id = (String) conversionData.get(key);
                    break;
                case "af_channel":
                    af_channel = (String) conversionData.get(key);
                    break;
                case "install_time":
                    use_time = (String) conversionData.get(key);
                    break;
                case "agency":
                    agency = (String) conversionData.get(key);
                    break;
                case "af_prt":
                    af_prt = (String) conversionData.get(key);
                    break;
            }
        }

        // The first-install event and the attribution upload happen only when the SDK marks this
        // delivery as the first launch.
        if (isFirstLaunch) {
            //激活：首次安装时标记
            AppsFlyerUtil.trackFirstInstallEvent(mApplication);
            BehaviorHelper.uploadAttributionData(mProId, mOriginalChannel, conversionData.toString());
        }

        // Runs on every non-empty delivery, first launch or not.
        trackRetention(isFirstLaunch);

        String smallChannel = null;
        // Without a media source, agency is used unless it is empty or numeric, and then af_prt
        // takes its place under the same test. For example, with agency "123" and af_prt "abc",
        // smallChannel becomes "abc"; if af_prt were "456", it would become null.
        if (TextUtils.isEmpty(mediaSource)) {
            // agency 无效时退回 af_prt
            if (TextUtils.isEmpty(agency) || StringUtil.isNumeric(agency)) {
                if (!TextUtils.isEmpty(af_prt) && !StringUtil.isNumeric(af_prt)) {
                    agency = af_prt;
                } else {
                    agency = null;
                }
            }
            smallChannel = agency;
        } else {
            // 依次选择 af_adset_id、af_channel、mediaSource
            if (TextUtils.isEmpty(af_adset_id) || StringUtil.isNumeric(af_adset_id) || StringUtil.isContainSpecialChar(af_adset_id)) {
                // With media source "net_a", an empty af_adset_id and af_channel "ch_b", the
                // result is "ch_b". A numeric af_channel would fall back to "net_a", and a valid
                // af_adset_id wins over both.
                if (TextUtils.isEmpty(af_channel) || StringUtil.isNumeric(af_channel)) {
                    smallChannel = mediaSource;
                } else {
                    smallChannel = af_channel;
                }
            } else {
                smallChannel = af_adset_id;
            }
        }

        //存在新通道信息更新
        if (isFirstLaunch) {
            // On first launch, only a non-empty channel is cached, but the callback always runs,
            // even with null, and the cache is not consulted.
            if (!TextUtils.isEmpty(smallChannel)) {
                saveMediaSourceToCache(mContext, smallChannel);
            }
            changeAppChannel(smallChannel);
        } else {
            // A returning user with no channel in this data gets the previously cached channel
            // (possibly null); a new non-empty channel overwrites the cache first.
            if (TextUtils.isEmpty(smallChannel)) {
                String channelFromCache = getMediaSourceFromCache(mContext);
                changeAppChannel(channelFromCache);
            } else {
                saveMediaSourceToCache(mContext, smallChannel);
                changeAppChannel(smallChannel);
            }
        }

    }

    /**
     * 通道变更
     */
    private void changeAppChannel(String newChannel) {
        Logger.d(TAG, "changeAppChannel mediaSource: " + newChannel);
        // With no callback set, the channel is only logged.
        if (mAfCallback != null) {
            mAfCallback.changeAppChannel(newChannel);
        }
    }

    /**
     * The same preferences name is used for the raw SharedPreferences channel cache and for the
     * PreferenceUtil retention keys.
     */
    private final String AppsflyerConfig = "AppsflyerConfig";
    private final String MediaSourceCache = "MediaSourceCache";

    /**
     * 从SharedPreferences获取mediaSource
     */
    private String getMediaSourceFromCache(Context context) {
        // Returns null when nothing has been saved or when reading throws.
        String mediaSource = null;
        try {
            mediaSource = context
                    .getSharedPreferences(AppsflyerConfig, Context.MODE_PRIVATE)
                    .getString(MediaSourceCache, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaSource;
    }

    /**
     * 保存mediaSource到SharedPreferences
     */
    private void saveMediaSourceToCache(Context context, String mediaSource) {
        try {
            // apply() commits to memory at once and writes to disk in the background, so a later
            // read in the same process already sees the new value.
            context.getSharedPreferences(AppsflyerConfig, Context.MODE_PRIVATE)
                    .edit()
                    .putString(MediaSourceCache, mediaSource)
                    .apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts days from the stored first-open time. A day count of 3 logs the next-day event to
     * AppsFlyer and Firebase and sets the flag. A count of 10 only sets the flag, because the
     * window has passed. A count of 0 does nothing, so the check repeats on a later delivery.
     */
    private void trackNextDayRetention(long userFirstOpenTime) {
        boolean hasNextDayRetention = PreferenceUtil.getInstance().getBoolean(AppsflyerConfig, HAS_TRACK_NEXT_DAY_RETENTION, false);
        if (!hasNextDayRetention) {
            long now = System.currentTimeMillis();
            int day = DateShowUtil.differentDays(userFirstOpenTime, now);
            Logger.d(TAG, "trackNextDayRetention diffDay=" + day);
            if (day >= 1 && day < 7) {
                //次日留存
                AppsFlyerUtil.trackCustomEvent(mContext, AppsFlyerUtil.NEXT_DAY_RETENTION);
                FirebaseManager.INSTANCE.afOneDayRetention();
                PreferenceUtil.getInstance().putBoolean(AppsflyerConfig, HAS_TRACK_NEXT_DAY_RETENTION, true);
            } else if (day >= 7) {
                PreferenceUtil.getInstance().putBoolean(AppsflyerConfig, HAS_TRACK_NEXT_DAY_RETENTION, true);
            }
        }
    }

    /**
     * Same pattern with a 7 to 13 day window: 10 logs the next-week event and sets the flag, 20
     * only sets the flag, and values under 7 leave it for a later check.
     */
    private void trackNextWeekRetention(long userFirstOpenTime) {
        boolean hasNextWeekRetention = PreferenceUtil.getInstance().getBoolean(AppsflyerConfig, HAS_TRACK_NEXT_WEEK_RETENTION, false);
        if (!hasNextWeekRetention) {
            long now = System.currentTimeMillis();
            int day = DateShowUtil.differentDays(userFirstOpenTime, now);
            if (day >= 7 && day < 14) {
                //次周留存
                AppsFlyerUtil.trackCustomEvent(mContext, AppsFlyerUtil.NEXT_WEEK_RETENTION);
                FirebaseManager.INSTANCE.afOneWeekRetention();
                PreferenceUtil.getInstance().putBoolean(AppsflyerConfig, HAS_TRACK_NEXT_WEEK_RETENTION, true);
            } else if (day >= 14) {
                PreferenceUtil.getInstance().putBoolean(AppsflyerConfig, HAS_TRACK_NEXT_WEEK_RETENTION, true);
            }
        }
    }

    /**
     * A first launch, or a missing or zero timestamp, records the current time as the first open
     * and skips both checks on that call. Any exception from preferences or date handling is
     * printed and dropped.
     */
    private void trackRetention(boolean isFirstLaunch) {
        try {
            long userFirstOpenTime = PreferenceUtil.getInstance().getLong(AppsflyerConfig, USER_FIRST_OPEN_TIME, 0L);
            if (isFirstLaunch || userFirstOpenTime <= 0L) {
                PreferenceUtil.getInstance().putLong(AppsflyerConfig, USER_FIRST_OPEN_TIME, System.currentTimeMillis());
            } else {
                //计算是否满足次日
                trackNextDayRetention(userFirstOpenTime);
                //计算是否满足次周
                trackNextWeekRetention(userFirstOpenTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
