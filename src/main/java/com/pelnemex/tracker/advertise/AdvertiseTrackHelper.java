/*
 * Resolves an install-attribution record and reports install and order events to a remote tracking
 * endpoint. getTrackInfoAndInstall first looks for an AdvertiseBean cached as JSON through SpUtils
 * under ADVERTISE_INFO. If a cached record has track_info, it only passes the channel to
 * AtCallback; otherwise it queries the info service, caches the result, passes the channel and
 * sends an install event. reportOrderAdsToAliyun reuses the cached record to send an order event.
 * Both run on the RxJava io scheduler and return their Disposable.
 */
package com.pelnemex.tracker.advertise;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.pelnemex.common.DeviceUtil;
import com.pelnemex.common.LocalEnvUtil;
import com.pelnemex.common.SpUtils;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.tracker.bean.AdvertiseInfo;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import okhttp3.ResponseBody;

/**
 * Description 广告跟踪
 */
public class AdvertiseTrackHelper {
    public static final String ADVERTISE_INFO = "advertise_info";
    public static final String ADVERTISE_QUERY_URL = "https://download.example/api/client/info";
    public static final String ADVERTISE_REPORT_TO_ALIYUN_URL = "https://analytics.example/logstores/conversion/track_ua.gif?APIVersion=0.6.0";

    private String TAG = "AdvertiseTrackHelper";


    private static AdvertiseTrackHelper advertiseTrackHelper;

    private AdvertiseTrackHelper() {
    }

    /**
     * A null callback is tolerated. A null appType is passed on unchanged, and
     * getTrackInfoAndInstall uses it to signal that no channel is known.
     */
    private void changeAppChannel(AtCallback callback, String appType) {
        Logger.d(TAG, "changeAppChannel appType: " + appType);
        if (callback != null) {
            callback.changeAppChannel(appType);
        }
    }

    /**
     * Double-checked locking. The outer check avoids taking the lock once the instance exists, and
     * the inner check stops two racing threads from each creating one.
     */
    public static AdvertiseTrackHelper getInstance() {
        if (advertiseTrackHelper == null) {
            synchronized (AdvertiseTrackHelper.class) {
                if (advertiseTrackHelper == null) {
                    advertiseTrackHelper = new AdvertiseTrackHelper();
                }
            }
        }
        return advertiseTrackHelper;
    }


    /**
     * Returns either the parsed AdvertiseInfo or the caught Exception itself, so the caller tells
     * the two apart by type. The request uses a blocking execute, so this must run off the main
     * thread.
     */
    private Object getTrackInfo(Context context) {
        String responseData;
        Object object = null;
        try {
            //请求数据
            GetBuilder builder = OkHttpUtils.get().url(ADVERTISE_QUERY_URL);
            builder.addParams("ot", "3");//操作系统  3-android
            builder.addParams("ov", Build.VERSION.RELEASE);//操作系统版本
            builder.addParams("mt", String.valueOf(System.currentTimeMillis()));//时间戳（毫秒）
            builder.addParams("ct", String.valueOf(System.currentTimeMillis()));//设备时间，时间戳（毫秒）
            builder.addParams("cl", LocalEnvUtil.getLocalLanguageCountry());//系统区域
            builder.addParams("tz", LocalEnvUtil.getTimeZone());//系统时区
            builder.addParams("sw", String.valueOf(DeviceUtil.getWindowWidth(context)));//设备窗口宽度
            builder.addParams("sh", String.valueOf(DeviceUtil.getWindowHeight(context)));//设备窗口高度
            builder.addParams("pn", DeviceUtil.getAppProcessName(context));//应用程序标识
            builder.addParams("cc", String.valueOf(Runtime.getRuntime().availableProcessors()));//CPU核的个数

            //响应数据
            ResponseBody body = builder.build().execute().body();
            Logger.d(TAG, "getTrackInfo requestData = " + builder.getAllParams());
            // A missing body or malformed JSON throws here and is turned into the returned
            // Exception by the catch below.
            responseData = body.string();
            Logger.d(TAG, "getTrackInfo responseData = " + responseData);
            com.pelnemex.tracker.bean.AdvertiseInfo advertiseInfo = new Gson().fromJson(responseData, com.pelnemex.tracker.bean.AdvertiseInfo.class);
            object = advertiseInfo;
        } catch (Exception e) {
            e.printStackTrace();
            object = e;
        }
        return object;
    }

    /**
     * 回传安装渠道给阿里云
     */
    private void installAdsToAliyun(Context context, AdvertiseInfo.AdvertiseBean data) {
        try {
            HashMap trackMap = null;
            // track_info holds Base64-encoded JSON. Decoding it into a HashMap lets every key in
            // it travel as a query parameter. An empty track_info, or JSON that parses to null,
            // ends the method without a request.
            if (!TextUtils.isEmpty(data.track_info)) {
                String s = new String(Base64.decode(data.track_info, Base64.DEFAULT));
                trackMap = new Gson().fromJson(s, HashMap.class);
            }
            if (trackMap == null) {
                return;
            }
            GetBuilder builder = OkHttpUtils.get().url(ADVERTISE_REPORT_TO_ALIYUN_URL);//请求数据
            // The fixed fields are put after the decoded map is loaded, so they replace any
            // same-named keys that came from track_info.
            trackMap.put("__topic__", "android");
            trackMap.put("action", "install");
            trackMap.put("app_name", DeviceUtil.getAppProcessName(context));
            trackMap.put("device_id", DeviceUtil.getDeviceId(context));
            trackMap.put("os_version", android.os.Build.VERSION.RELEASE);

            // The params come from the map, and the response body is read only to finish the call.
            // Any exception, including bad Base64, is printed and swallowed.
            builder.params(trackMap);
            //响应数据
            builder.build().execute().body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * 回传订单信息给阿里云
     */
    private void uploaderOrderInfo(Context context, String order_id, String product_id, String product_name) {
        try {
            // Relies on getTrackInfoAndInstall having cached a record earlier. Without a cached
            // record, no order event is sent.
            String advertiseJson = SpUtils.getString(context, AdvertiseTrackHelper.ADVERTISE_INFO);
            AdvertiseInfo.AdvertiseBean data = new Gson().fromJson(advertiseJson, AdvertiseInfo.AdvertiseBean.class);
            if (data == null || TextUtils.isEmpty(data.track_info)) {
                return;
            }
            byte[] decode = Base64.decode(data.track_info, Base64.DEFAULT);
            String s = new String(decode);
            HashMap trackMap = new Gson().fromJson(s, HashMap.class);
            if (trackMap == null) {
                return;
            }
            GetBuilder builder = OkHttpUtils.get().url(ADVERTISE_REPORT_TO_ALIYUN_URL);//请求数据
            trackMap.put("__topic__", "android");
            trackMap.put("action", "order");
            trackMap.put("app_name", DeviceUtil.getAppProcessName(context));
            trackMap.put("device_id", DeviceUtil.getDeviceId(context));
            trackMap.put("os_version", android.os.Build.VERSION.RELEASE);

            trackMap.put("order_id", order_id);
            trackMap.put("product_id", product_id);
            trackMap.put("product_name", product_name);
            // Quantity is always sent as "1", one item per order report.
            trackMap.put("quantity", "1");

            builder.params(trackMap);
            builder.build().execute().body().close();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * On the cached path, subscribe passes the stored apptype and completes without emitting, so
     * the map step and the install report are skipped. The install event is therefore sent only
     * when no record with track_info is stored yet. Otherwise it emits whatever getTrackInfo
     * returned.
     */
    public Disposable getTrackInfoAndInstall(Context context, AtCallback callback) {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                String advertiseJson = SpUtils.getString(context, AdvertiseTrackHelper.ADVERTISE_INFO);
                AdvertiseInfo.AdvertiseBean data = new Gson().fromJson(advertiseJson, AdvertiseInfo.AdvertiseBean.class);
                if (data != null && !TextUtils.isEmpty(data.track_info)) {
                    //将渠道信息返回给应用更新渠道名称
                    changeAppChannel(callback, data.apptype);
                    e.onComplete();
                } else {
                    e.onNext(getTrackInfo(context));
                }
            }
        }).map(new Function<Object, AdvertiseInfo.AdvertiseBean>() {
            @Override
            public AdvertiseInfo.AdvertiseBean apply(Object s) throws Exception {
                // Anything that is not an AdvertiseInfo, such as the Exception from getTrackInfo,
                // maps to null. RxJava 2 turns a null from map into an error, so that case reaches
                // the failure consumer, which passes a null channel.
                if (s instanceof AdvertiseInfo) {
                    AdvertiseInfo trackInfoBean = (AdvertiseInfo) s;
                    AdvertiseInfo.AdvertiseBean data = trackInfoBean.data;
                    if (data != null && !TextUtils.isEmpty(data.track_info)) {
                        // The record is cached only when track_info is non-empty, so the next call
                        // takes the cached path.
                        String advertiseInfo = new Gson().toJson(trackInfoBean.data);
                        //将返回的广告信息存储到本地
                        SpUtils.putString(context, AdvertiseTrackHelper.ADVERTISE_INFO, advertiseInfo);
                    }
                    return trackInfoBean.data;
                }
                return null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<AdvertiseInfo.AdvertiseBean>() {
                               @Override
                               public void accept(AdvertiseInfo.AdvertiseBean data) {
                                   if (data == null) {
                                       changeAppChannel(callback, null);
                                   } else {
                                       //将渠道信息返回给应用更新渠道名称
                                       changeAppChannel(callback, data.apptype);
                                       //将安装信息回传到阿里云
                                       installAdsToAliyun(context, data);
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable t) {
                                // Any error in the chain is reported to the callback as a null
                                // channel.
                                changeAppChannel(callback, null);
                            }
                        });
    }

    /**
     * Fire-and-forget. Nothing is emitted, both consumers are empty, and uploaderOrderInfo
     * swallows its own exceptions.
     */
    public Disposable reportOrderAdsToAliyun(Context context, String order_id, String product_id, String product_name) {

        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                uploaderOrderInfo(context, order_id, product_id, product_name);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Object>() {
                               @Override
                               public void accept(Object s) {
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable t) {
                            }
                        });


    }

    /**
     * Called on an io thread with the record's apptype, or with null when no record could be
     * obtained.
     */
    public interface AtCallback {
        void changeAppChannel(String appType);
    }


}
