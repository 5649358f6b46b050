/*
 * Turns the package manager's ApplicationInfo records into AppModel objects and offers an
 * uninstall shortcut. applicationInfoToModel is the single conversion path: getAPPByPackageName
 * feeds it one looked-up record, and getInstalledApk feeds it every installed application, drops
 * any it rejects and sorts the rest by label. The instance methods share the Context given to the
 * constructor, while uninstallApk is static and takes its own.
 */
package com.melvovan.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.pelnemex.plugin.asm.privacy.AsmPrivacyHookHelper;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppLogic {
    public static String TAG = "AppLogic";

    private Context mContext;

    public AppLogic(Context context) {
        mContext = context;
    }


    /**
     * 卸载apk
     */
    public static void uninstallApk(Context context, String packageName) {
        Uri packageUri = Uri.parse("package:" + packageName);
        Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
        // NEW_TASK lets a non-Activity context, such as an application context, start the system
        // uninstall screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * ApplicationInfo 转AppModel
     */
    public AppModel applicationInfoToModel(ApplicationInfo info) {
        if (info == null)
            return null;

        AppModel model = new AppModel();
        PackageInfo packageInfo;
        try {
            // Any failure in this block, such as a package that vanished since it was listed,
            // makes the whole conversion return null, so callers must drop null results.
            packageInfo = mContext.getPackageManager().getPackageInfo(info.packageName, 0);
            model.mVersionName = packageInfo.versionName;
            model.mVersionCode = packageInfo.versionCode;
            // Size in bytes of the public APK file; File.length gives 0 if that path cannot be
            // read.
            model.mApkSize = new File(((info.publicSourceDir))).length();
            // The install time is the APK file's last-modified time in milliseconds; wrapping it
            // in a Date and calling getTime returns the same number.
            model.mInstallTime = new Date(new File(info.publicSourceDir).lastModified()).getTime();
            model.mName = info.loadLabel(mContext.getPackageManager()).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        model.mPackage = info.packageName;
        model.mAppPath = info.sourceDir;

        int flags = info.flags;
        // 1: 系统应用, 2: 第三方应用
        if ((flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
            model.mAppType = 1;
        } else {
            model.mAppType = 2;
        }

        // 1: SD卡, 0: 内存
        if ((flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
            model.mAppLocation = 1;

        } else {
            model.mAppLocation = 0;
        }

        return model;
    }

    /**
     * 通过packageName 获取已安装的应用信息
     */
    public AppModel getAPPByPackageName(String packageName) {
        try {
            ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(packageName, 0);
            return applicationInfoToModel(info);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取已安装的应用列表
     */
    public List<AppModel> getInstalledApk() {
        List<AppModel> appLists = new ArrayList<AppModel>();
        List<ApplicationInfo> listAppcations = AsmPrivacyHookHelper.getInstalledApplications(mContext.getPackageManager(), PackageManager.GET_META_DATA);

        for (int i = 0; i < listAppcations.size(); i++) {
            AppModel model = applicationInfoToModel(listAppcations.get(i));
            if (model != null) {
                appLists.add(model);
            }
        }
        // Sorts by display label without regard to case, so "camera" comes before "Maps".
        Collections.sort(appLists, new Comparator<AppModel>() {

            @Override
            public int compare(AppModel lhs, AppModel rhs) {
                return lhs.mName.compareToIgnoreCase(rhs.mName);
            }
        });
        return appLists;
    }

}
