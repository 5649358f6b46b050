/*
 * Installs itself as the process-wide uncaught exception handler. On a crash it builds a JSON
 * report of the stack trace and device details, appends it to a log file and posts it on a
 * background thread. init must run before any crash, because the handler reads the context and log
 * path that init stores. A post count and last-post time kept in SharedPreferences limit how many
 * reports are sent. After handling, the process is killed rather than passed to the previous
 * handler. Two static helpers report general and Wi-Fi connectivity.
 */
package com.pelnemex.common.business.crasherror;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.pelnemex.common.LocalEnvUtil;
import com.pelnemex.common.function.DeviceInfoUtil;
import com.pelnemex.data.cipher.GatewayApi;
import com.pelnemex.support.api.FeedbackApi;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "CrashHandler";

    private static final CrashHandler INSTANCE = new CrashHandler();
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss SSS", Locale.getDefault());
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private String mCrashLogSavePath;
    private Context mContext;
    private String mBuildDate = "";
    private String mChannelName = "";

    private final int OneDayMaxPostCount = 5;

    private final String SPF_CRASH = "spf_crash";
    private final String KEY_COUNT = "key_count";
    private final String KEY_DATE = "key_date";

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }


    /**
     * Returns false only for a null throwable, which lets uncaughtException hand the crash to the
     * previous handler. Any other input returns true, whether the crash was reported, skipped by
     * the limit, or failed inside the try.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }

        try {
            long lastCrashTime = readLastPostTime();
            int postCount = readPostCount();
            long curCrashTime = System.currentTimeMillis();
            Log.e(TAG, "postCount: " + postCount + ", lastCrashTime: " + lastCrashTime);
            // With fewer than five posts so far, the crash is reported at once. With five or more,
            // a crash within 24 hours of the last post is dropped without logging or posting. Once
            // a full day has passed, the count is reset and reporting resumes.
            if (postCount < OneDayMaxPostCount) {
                //auto post
            } else if (curCrashTime - lastCrashTime < 1000 * 60 * 60 * 24) {
                return true;
            } else {
                postCount = 1;
                savePostCount(1);
            }


            String msg = readExMsg(ex);
            // The write appends, so the log file keeps every reported crash. The post runs on its
            // own thread, so the counters below are updated before it finishes.
            saveCrashInfo2File(msg, mCrashLogSavePath, true);
            sendMsgToService(msg);


            // The timestamp is refreshed on every post, so the 24-hour window counts from the
            // latest report, not the first.
            saveLastPostTime(curCrashTime);
            savePostCount(postCount + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 检测网络是否可用
     */
    public static boolean isConnectNet(Context context) {
        // 得到连接管理器对象
        try {
            // Any exception, including a null service, makes this report no connectivity.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            @SuppressLint("MissingPermission") NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            return false;
        }
    }

    public static boolean isWifiConnect(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            @SuppressLint("MissingPermission") NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetworkInfo == null) {
                return false;
            }
            return wifiNetworkInfo.isConnected();
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Builds the report body: the trace of ex and of each cause down the chain, the device JSON
     * from getDeviceInfo, the current time and the log path, all serialized by ErrorInfo.
     */
    private String readExMsg(Throwable ex) {
        Writer writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        ex.printStackTrace(pw);

        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();

        String deviceInfo = getDeviceInfo(mContext);
        String stackTrace = writer.toString();

        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.setErrorPhone(deviceInfo);
        errorInfo.setErrorInfo(stackTrace);
        errorInfo.setErrorTime(format.format(new Date()));
        errorInfo.setErrorSavePath(mCrashLogSavePath);
        String msg = ErrorInfo.errorToJson(errorInfo);

        return msg;
    }

    /**
     * Both stored counters default to 0 when unset or unreadable, so the first crash is always
     * under the limit.
     */
    private long readLastPostTime() {
        long lastTime = 0;
        try {
            SharedPreferences sp = mContext.getSharedPreferences(SPF_CRASH, Context.MODE_PRIVATE);
            lastTime = sp.getLong(KEY_DATE, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastTime;
    }

    private int readPostCount() {
        int count = 0;
        try {
            SharedPreferences sp = mContext.getSharedPreferences(SPF_CRASH, Context.MODE_PRIVATE);
            count = sp.getInt(KEY_COUNT, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    private void saveLastPostTime(long curTime) {
        try {
            SharedPreferences sp = mContext.getSharedPreferences(SPF_CRASH, Context.MODE_PRIVATE);
            SharedPreferences.Editor creator = sp.edit();
            creator.putLong(KEY_DATE, curTime);
            creator.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void savePostCount(int count) {
        try {
            SharedPreferences sp = mContext.getSharedPreferences(SPF_CRASH, Context.MODE_PRIVATE);
            SharedPreferences.Editor creator = sp.edit();
            creator.putInt(KEY_COUNT, count);
            creator.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts only when a network is active; otherwise the report exists only in the log file. The
     * worker thread is not joined, so it has until the sleep in uncaughtException ends to finish.
     */
    private void sendMsgToService(final String msg) {
        if (msg == null) {
            return;
        }
        if (isConnectNet(mContext)) {
            new Thread(() -> {
                FeedbackApi feedbackApi = new FeedbackApi(mContext);
                feedbackApi.postMsgAuto("crash-report@mail.example", msg);
            }).start();
        }
    }

    /**
     * Fields put before a JSON failure are kept. app_build and app_type are empty strings unless
     * setBuildDate and setAppType ran first.
     */
    public String getDeviceInfo(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            String appVersion = DeviceInfoUtil.getVersionName(context);
            jsonObject.put("app_version", appVersion);
            jsonObject.put("app_build", mBuildDate);
            String appType = mChannelName;
            jsonObject.put("app_type", appType);
            jsonObject.put("os_version", Build.VERSION.RELEASE);
            jsonObject.put("os_lang", LocalEnvUtil.getLocalLanguageCountry());
            jsonObject.put("device_brand", Build.BRAND);
            jsonObject.put("device_model", Build.MODEL);
        } catch (Exception ex) {
        }
        return jsonObject.toString();
    }


    public void init(Context context, String crashLogSavePath) {
        mContext = context;
        mCrashLogSavePath = crashLogSavePath;
        // The previous default handler is kept for the null-throwable case in uncaughtException.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void saveCrashInfo2File(String ex, String savePath, boolean append) {
        StringBuilder sb = new StringBuilder();
        // Each entry is the current time, an arrow and the report. An IOException, such as one
        // from an unwritable path, silently drops the entry.
        sb.append(format.format(new Date())).append(" -->").append(ex);
        sb.append("\r\n\n");

        try (FileWriter writer = new FileWriter(savePath, append)) {
            writer.write(sb.toString());
            writer.flush();
        } catch (IOException ioException) {
        }
    }

    public void setAppType(String appType) {
        mChannelName = appType;
    }

    public void setBuildDate(String buildDate) {
        mBuildDate = buildDate;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (ex != null) {
            ex.printStackTrace();
        }


        // Delegates to the saved handler only when checkSignature passes and handleException
        // returns false. If the check fails, handleException is not called at all, so nothing is
        // logged or posted. In every case except delegation, the process sleeps and exits with
        // code 1.
        if (GatewayApi.INSTANCE.checkSignature(mContext) && !handleException(ex)) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // The pause gives the background post and the asynchronous preference writes time
                // to complete before the kill.
                Thread.sleep(3800);//小于4s
            } catch (InterruptedException e) {
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }
}
