/*
 * Builds ACTION_VIEW intents that open an app's store page or hand a local file to another app.
 * The store jump prefers Google Play when installed, then any app handling market links, then the
 * web page. Files are shared as FileProvider content URIs under getAuthority with read access
 * granted to the receiver. Each intent carries NEW_TASK so it can start from a non-activity
 * context.
 */
package com.pelnemex.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 应用商店跳转、已安装应用检查与文件打开。
 */
public class GooglePlayUtil {
    private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent; flags 0 ask
            // for no extra details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开 packageName 的商店详情页：装有 Google Play 时用它打开，否则交给任一应用商店，
     * 都没有时打开网页版。
     */
    public static void jumpToAppStore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isAppInstalled(context, GOOGLE_PLAY_PACKAGE)) {
            // Without Play installed the intent stays open to any app that handles market links.
            intent.setPackage(GOOGLE_PLAY_PACKAGE);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached when no activity takes the market link; the web page opens in whatever
            // handles https.
            Intent web = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(web);
        }
    }

    /**
     * FileProvider 的 authority，须与清单中声明的一致
     */
    public static String getAuthority(Context context) {
        return context.getPackageName() + ".fileProvider";
    }

    /**
     * 用第三方应用打开文件
     */
    public static void openFile(Context context, File file, String mediaType) {
        viewFile(context, file, mediaType);
    }

    /**
     * 安装 apk
     */
    public static void installApk(Context context, File file) {
        viewFile(context, file, "application/vnd.android.package-archive");
    }

    private static void viewFile(Context context, File file, String mediaType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // getUriForFile throws IllegalArgumentException for a file outside the provider's
        // configured paths.
        intent.setDataAndType(FileProvider.getUriForFile(context, getAuthority(context), file), mediaType);
        context.startActivity(intent);
    }
}
