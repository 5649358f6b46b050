/*
 * Tracks how long the app runs in each session and reports the previous session. startRunning
 * reads the last session's start time and run time from a private SharedPreferences file. It posts
 * them on a background pool when the network is up, resets the cache to the new start time with
 * zero run time, and starts a Timer that saves the elapsed time periodically. stopAndCache cancels
 * the timer and saves the final elapsed time. Both entry points are synchronized and share the
 * static timer, running flag and session start time with the timer thread.
 */
package com.pelnemex.support.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.network.NetWorkUtil;
import com.pelnemex.support.api.CollectionApi;

import java.util.Timer;
import java.util.TimerTask;

import static android.content.Context.MODE_PRIVATE;

/**
 * 应用运行时间统计
 */
public class ActionStatisticsLogic {
    /**
     * Also used as the name of the SharedPreferences file that holds both cached values.
     */
    private static final String TAG = "ActionStatisticsLogic";
    private static final String StartTimeTempCache = "StartTimeTempCache";
    private static final String RunTimeTempCache = "RunTimeTempCache";
    private static Timer mTimer;
    private static boolean isRunning;
    private static long mNewStartTime;

    /**
     * Returns 0 when context is null, when nothing is stored, or when reading throws.
     */
    private static long getCacheRunTime(Context context) {
        long currCacheRunTime = 0;
        if (context != null) {
            try {
                SharedPreferences statisticsPreferences = context.getSharedPreferences(TAG, MODE_PRIVATE);
                currCacheRunTime = statisticsPreferences.getLong(RunTimeTempCache, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return currCacheRunTime;
    }

    private static long getCacheStartTime(Context context) {
        long currCacheStartTime = 0;
        if (context != null) {
            try {
                SharedPreferences statisticsPreferences = context.getSharedPreferences(TAG, MODE_PRIVATE);
                currCacheStartTime = statisticsPreferences.getLong(StartTimeTempCache, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return currCacheStartTime;
    }

    private static long getCurrRunTime() {
        // Elapsed ms since this session started; a negative result, as when the wall clock moves
        // back, is clamped to 0.
        long currRunTime = System.currentTimeMillis() - mNewStartTime;
        if (currRunTime <= 0) {
            currRunTime = 0;
        }
        return currRunTime;
    }

    private static long[] getLastRunTime(Context context) {
        long bizStartTime = getCacheStartTime(context);
        long bizLastRunTime = getCacheRunTime(context);
        // Index 0 is the cached start, which falls back to the current session start when none is
        // stored; index 1 is the cached run time, at least 0. On a first launch this yields
        // {mNewStartTime, 0}; after a session that saved 60000 ms it yields {that session's start,
        // 60000}.
        return new long[]{bizStartTime <= 0 ? mNewStartTime : bizStartTime, bizLastRunTime <= 0 ? 0 : bizLastRunTime};
    }


    private static void resetLastRunTime(Context context, long bizStartTime) {
        saveCacheStartTime(context, bizStartTime);
        saveCacheRunTime(context, 0);
    }

    /**
     * 记录运行时长(ms)
     */
    private static void saveCacheRunTime(Context context, long currRunTime) {
        if (context != null) {
            try {
                SharedPreferences statisticsPreferences = context.getSharedPreferences(TAG, MODE_PRIVATE);
                statisticsPreferences.edit().putLong(RunTimeTempCache, currRunTime).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 记录开始运行时间(ms)
     */
    private static void saveCacheStartTime(Context context, long startTime) {
        if (context != null) {
            try {
                SharedPreferences statisticsPreferences = context.getSharedPreferences(TAG, MODE_PRIVATE);
                statisticsPreferences.edit().putLong(StartTimeTempCache, startTime).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 应用打开
     *
     * @param context 上下文
     */
    public synchronized static void startRunning(final Context context) {
        // Only the first call per running session takes effect; isRunning is set back to false
        // in stopAndCache.
        if (isRunning) {
            return;
        }
        isRunning = true;
        // Must be set before getLastRunTime, which falls back to it when no start time is cached.
        mNewStartTime = System.currentTimeMillis();
        // Read before resetLastRunTime below overwrites the cache, so the array keeps the previous
        // session's values for the background upload.
        final long[] cacheTime = getLastRunTime(context);
        // 更新缓存运行时间
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                if (!NetWorkUtil.isConnectNet(context)) {
                    // When offline nothing is posted, and the reset below still replaces the
                    // cached values.
                    return;
                }
                CollectionApi collectionApi = new CollectionApi(context);
                collectionApi.postRuntimeData(cacheTime);
            }
        });
        // 重置运行时间
        resetLastRunTime(context, mNewStartTime);
        // Any existing timer is cancelled so only one saver runs at a time.
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        // The first save comes after 5 s and then every 10 s, so the cached run time can trail the
        // real one by up to about 10 s if the process ends without stopAndCache.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long currRunTime = getCurrRunTime();
                // 每隔10s保存一次缓存数据
                saveCacheRunTime(context, currRunTime);
            }
        }, 5 * 1000, 10 * 1000);
    }

    /**
     * 应用退出
     */
    public synchronized static void stopAndCache(Context context) {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
        long currRunTime = getCurrRunTime();
        saveCacheRunTime(context, currRunTime);
        // Cleared last, so the next startRunning begins a new session.
        isRunning = false;
    }
}
