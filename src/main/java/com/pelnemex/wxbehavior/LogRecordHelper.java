/*
 * Builds and caches one Aliyun Log Service producer client and uses it to send key-value behavior
 * records. The client is created lazily on the first upload, from the endpoint, project, store and
 * credentials that WxBehaviorLog holds, so WxBehaviorLog.init must run before any upload can
 * succeed. Each upload merges the shared base fields, the fields from the dynamic callback and the
 * caller's fields into one log entry. Send results come back through the producer callback and are
 * passed on to WxBehaviorLog's AliyunLogCallback.
 */
package com.pelnemex.wxbehavior;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.aliyun.sls.android.producer.LogProducerResult;
import com.pelnemex.wxbehavior.api.WxBehaviorResult;
import com.pelnemex.wxbehavior.config.AKSKConfig;
import com.pelnemex.wxbehavior.config.WxBehaviorConfig;

import java.util.Map;

public class LogRecordHelper {

    private static final String TAG = "LogRecordHelper";

    /**
     * Written once under the lock in getLogClient and read without it; volatile makes a fully
     * built client visible to other threads. It stays null until initClient succeeds.
     */
    private volatile LogProducerClient mLogClient;

    /**
     * Lazy holder idiom: the JVM creates INSTANCE when Instance is first loaded, which happens on
     * the first call here, and class initialization is thread safe.
     */
    public static LogRecordHelper getInstance(){
        return Instance.INSTANCE;
    }

    private static class Instance{
        public static final LogRecordHelper INSTANCE = new LogRecordHelper();
    }

    private LogRecordHelper(){

    }

    /**
     * Double-checked locking: the outer check skips the lock once a client exists, and the inner
     * check stops two threads from both building one. If initClient returns null the field stays
     * null, so the next call tries again.
     */
    private LogProducerClient getLogClient(Context context){
        if (mLogClient == null) {
            synchronized (this) {
                if (mLogClient == null) {
                    mLogClient = initClient(context);
                }
            }
        }
        return mLogClient;
    }

    /**
     * Returns null when the context is null, when no WxBehaviorConfig has been set, or when the
     * producer throws LogProducerException; callers treat null as an upload failure.
     */
    private LogProducerClient initClient(Context context){
        if (context == null) {
            return null;
        }
        try {
            WxBehaviorConfig behaviorConfig = WxBehaviorLog.getInstance().getWxBehaviorConfig();
            // getAkskConfig substitutes a default key pair when none was set, so akskConfig is not
            // null here.
            AKSKConfig akskConfig = WxBehaviorLog.getInstance().getAkskConfig();

            if (behaviorConfig == null) {
                Log.e(TAG, "need wxBehaviorConfig init first");
                return null;
            }

            LogProducerConfig config = new LogProducerConfig(
                    context,
                    behaviorConfig.getEndpoint(),
                    behaviorConfig.getProject(),
                    behaviorConfig.getLogStore(),
                    akskConfig.getAccessKeyId(),
                    akskConfig.getAccessKeySecret()
            );

            // Topic and tag are applied only when non-empty, so a null or empty string leaves the
            // producer default.
            if (!TextUtils.isEmpty(behaviorConfig.getTopicName())) {
                config.setTopic(behaviorConfig.getTopicName());
            }

            if (!TextUtils.isEmpty(behaviorConfig.getTag())) {
                config.addTag("tag", behaviorConfig.getTag());
            }

            // 以下设置非必要，如果没有了解过，使用默认即可
            config.setPacketLogBytes(1024 * 1024);
            // Besides the 1,048,576-byte (1024 * 1024) packet size set above, a packet holds up to
            // 1024 logs, the packet timeout is 3000 ms, the buffer cap is 67,108,864 bytes (64 *
            // 1024 * 1024) and one thread sends.
            config.setPacketLogCount(1024);
            config.setPacketTimeout(3000);
            config.setMaxBufferLimit(64 * 1024 * 1024);
            config.setSendThreadCount(1);

            // 以下非必要，不开启
            config.setPersistent(0);
            // 下面的参数只在setPersistent为1时才有意义，如果开启了，请定义好缓存文件的路径
            config.setPersistentFilePath(context.getCacheDir().getAbsolutePath() + "/log.dat");
            config.setPersistentForceFlush(1);
            config.setPersistentMaxFileCount(10);
            config.setPersistentMaxFileSize(1024 * 1024);
            config.setPersistentMaxLogCount(64 * 1024);

            // The listener is read from WxBehaviorLog on every call, so one set after the client
            // was built still gets results. The raw code is mapped with WxBehaviorResult.fromInt,
            // and the result is dropped when no listener is set.
            return new LogProducerClient(config, new LogProducerCallback() {
                @Override
                public void onCall(int respCode, String errMsg, String param, int arg2, int arg3) {
                    if (WxBehaviorLog.getInstance().getAliyunLogCallback() != null) {
                        WxBehaviorLog.getInstance().getAliyunLogCallback().onCall(
                                WxBehaviorResult.fromInt(respCode),
                                errMsg,
                                param,
                                arg2,
                                arg3
                        );
                    }
                }
            });
        } catch (LogProducerException e) {
            Log.e(TAG, "LogProducerException :" + e.toString());
            e.printStackTrace();
        }

        return null;

    }

    public boolean uploadLogRecord(Map<String, String> kv){

        // Checked before the client is built, so an upload made before init returns false at once
        // instead of attempting creation.
        if (WxBehaviorLog.getInstance().getWxBehaviorConfig() == null) {
            Log.e(TAG, "wxBehaviorConfig is null uploadLogRecord fail init first");
            return false;
        }

        // The context is the application context stored by WxBehaviorLog.init; a null context
        // makes initClient return null, which yields false below.
        LogProducerClient logClient = this.getLogClient(WxBehaviorLog.getInstance().getContext());

        if (logClient == null) {
            Log.e(TAG, "logClient is null uploadLogRecord fail");
            return false;
        }

        com.aliyun.sls.android.producer.Log log = new com.aliyun.sls.android.producer.Log();

        // Fields are added in a fixed order: the static base map, then the dynamic map, fetched
        // fresh on each upload and skipped when null, then the caller's map; a null kv adds
        // nothing.
        if (WxBehaviorLog.getInstance().getBaseLogContentMap() != null) {
            Map<String, String> baseLogMap = WxBehaviorLog.getInstance().getBaseLogContentMap();
            for (String key : baseLogMap.keySet()){
                log.putContent(key, baseLogMap.get(key));
            }
        }

        if (WxBehaviorLog.getInstance().getDynamicBaseLogMapCallback() != null) {
            Map<String, String> dynamicBaseLogMap = WxBehaviorLog.getInstance().getDynamicBaseLogMapCallback().getDynamicBaseLogMap();
            if (dynamicBaseLogMap != null) {
                for (String key : dynamicBaseLogMap.keySet()){
                    log.putContent(key, dynamicBaseLogMap.get(key));
                }
            }
        }

        if (kv != null) {
            for (String key : kv.keySet()){
                log.putContent(key, kv.get(key));
            }
        }

        // True only when addLog reports an OK result; results of the actual sends arrive
        // separately through the callback set in initClient.
        LogProducerResult logProducerResult = logClient.addLog(log, 1);
        return logProducerResult.isLogProducerResultOk();
    }

}
