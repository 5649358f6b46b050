/*
 * Runs the app update check and shows its result. The static autoCheckUpdate entries limit
 * automatic checks to one per eight hours while online, storing the check time before they create
 * a manager. startCheck hands a pair of LiveData objects to UpdateApi and observes them. A
 * returned UpdateData opens an UpdateDialog, and a listed error State may show a toast saying the
 * app is up to date. The activity hosts the dialog, while the application context supplies
 * strings, toasts and the store jump.
 */
package com.pelnemex.support.update;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.pelnemex.common.GooglePlayUtil;
import com.pelnemex.common.StringUtil;
import com.pelnemex.common.network.NetWorkUtil;
import com.pelnemex.common.storage.PreferenceUtil;
import com.pelnemex.support.api.UpdateApi;
import com.pelnemex.support.data.UpdateData;
import com.melvovan.client.R;
import com.zhy.http.okhttp.model.State;

public class UpdateManager {
    private static final String LAST_CHECK_TIME_KEY = "LAST_CHECK_TIME_KEY";
    /**
     * 8 * 60 * 60 * 1000 = 28,800,000 ms, which is eight hours.
     */
    private static final long INTERVAL_THRESHOLD = 8 * 60 * 60 * 1000L;
    private final Context context;
    private final Activity activity;
    private final int customPopupLayout;

    /**
     * True for throttled automatic checks, which suppresses the up-to-date toast in onState.
     */
    private boolean autoCheck = false;

    public UpdateManager(Activity activity) {
        this(activity, -1);
    }

    public UpdateManager(Activity activity, int customPopupLayout) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.customPopupLayout = customPopupLayout;
    }

    /**
     * 检测更新 - 使用自带布局
     *
     * @param activity     activity
     */
    public static void autoCheckUpdate(Activity activity) {
        checkUpdate(activity, -1);
    }

    /**
     * 检测更新
     *
     * @param activity     activity
     * @param customLayout 自定制布局
     */
    public static void autoCheckUpdate(Activity activity, int customLayout) {
        checkUpdate(activity, customLayout);
    }

    /**
     * 检测更新
     *
     * @param activity     activity
     * @param customLayout 自定制布局
     */
    private static void checkUpdate(Activity activity, int customLayout) {
        // 检查是否到了网络请求的时间
        boolean shouldRequest = false;
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
        long lastRequestTime = preferenceUtil.getLong("base_info", LAST_CHECK_TIME_KEY, 0);
        long currentTime = System.currentTimeMillis();
        // A stored time later than now, as after a clock change, is treated as 0, so the interval
        // becomes the whole current time and a request follows. For a last check at T, now at T +
        // 9 h gives 9 h, which passes the threshold; T + 7 h does not.
        long intervalTime = currentTime - (lastRequestTime <= currentTime ? lastRequestTime : 0);
        if (intervalTime > INTERVAL_THRESHOLD) {
            // Past the threshold, a request is made only if the network is connected.
            shouldRequest = NetWorkUtil.isConnectNet(activity);
        }
        if (shouldRequest) {
            // Stored before the request, so a failed request still starts a new eight-hour wait.
            preferenceUtil.putLong("base_info", LAST_CHECK_TIME_KEY, currentTime);
            UpdateManager manager = new UpdateManager(activity, customLayout);
            manager.startCheck(true);
        }
    }


    /**
     * 检测版本更新
     */
    public void startCheck(boolean autoCheck) {
        this.autoCheck = autoCheck;
        MutableLiveData<UpdateData> updateLiveData = new MutableLiveData<>();
        MutableLiveData<State> updateStateLiveData = new MutableLiveData<>();
        // Observers are added with observeForever, so they fire without any lifecycle owner.
        updateLiveData.observeForever(this::onHasNewVersion);
        updateStateLiveData.observeForever(this::onState);

        UpdateApi updateApi = new UpdateApi();
        updateApi.checkUpdate(updateLiveData, updateStateLiveData);
    }


    /**
     * 有一个新的版本返回
     *
     * @param data 数据
     */
    protected void onHasNewVersion(UpdateData data) {
        // 有新版本
        if (data != null && activity != null && !activity.isFinishing()) {
            // 强制更新
            if (data.isEnforcement()) {
                // Setting the last check time back to 0 lets the next automatic check pass the
                // threshold, so a forced update is offered again each time.
                PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
                preferenceUtil.putLong("base_info", LAST_CHECK_TIME_KEY, 0);
            }
            // 更新标题
            String title = context.getString(R.string.server_update_dialog_title) + " (v" + data.getVersion() + ")";
            // 构建一个升级更新对话框
            UpdateDialog updateDialog = new UpdateDialog(activity);
            // 自定制弹窗
            if (customPopupLayout > 0) {
                // Only positive ids are passed on; otherwise the dialog keeps its default of -1.
                updateDialog.setCustomLayout(customPopupLayout);
            }
            updateDialog.setData(title, data.selectChangeLog());
            // The cancel button is hidden on a forced update.
            updateDialog.setHideCancel(data.isEnforcement());
            updateDialog.setCancelListener(v -> {
                updateDialog.dismiss();
            });
            updateDialog.setOkListener(v -> {
                // On a forced update the dialog stays open after the store jump, so it cannot be
                // dismissed from here.
                if (!data.isEnforcement()) {
                    updateDialog.dismiss();
                }
                GooglePlayUtil.jumpToAppStore(context, context.getPackageName());
            });
            updateDialog.show();
        }
    }

    /**
     * 回调处理
     *
     * @param state 状态
     */
    protected void onState(State state) {
        if (state == null) {
            return;
        }
        if (state instanceof State.Error) {
            State.Error error = (State.Error) state;
            // 以下错误码在手动检测时提示已是最新版本
            String[] throwAwayCode = new String[]{
                    "17108",
                    "17101",
                    "17111",
                    "17110",
                    "17109",
                    "17112",
            };
            String code = String.valueOf(error.getStatus());
            if (StringUtil.hasEquals(code, throwAwayCode)) {
                // The listed codes show a toast only on a manual check, when autoCheck is false.
                // Any other error, or any error during an automatic check, gives no feedback.
                if (!this.autoCheck) {
                    Toast.makeText(context, context.getString(R.string.server_update_version_newest), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
