/*
 * Reads screen, package and build information and derives a device identifier. getDeviceId and
 * getNewDeviceId both return getDeviceHash. It checks a static field, then CommonCache, and only
 * then computes an MD5 of a digit string built from Build field lengths plus a serial id, storing
 * the result in both places. On newer releases the serial id comes from preferences, else the
 * Android ID, else a random UUID, and is saved so later runs reuse it. IMEI and Android ID are
 * kept in static fields once a non-empty value is read. The signature helpers hash the first
 * signing certificate with MessageDigest.
 */
package com.pelnemex.common;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.pelnemex.common.business.cache.CommonCache;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.common.safe.MD5;
import com.pelnemex.common.storage.PreferenceUtil;
import com.pelnemex.plugin.asm.privacy.AsmPrivacyHookHelper;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * 裝置資訊相關操作
 */

@SuppressWarnings("ALL")
public class DeviceUtil {
    private static final String TAG = "DeviceUtil";
    private static final String KEY_ANDROID_ID = "KEY_ANDROID_ID";
    private static final String KEY_UNIQUE_ID = "KEY_UNIQUE_UUID";
    /**
     * An empty string here means "not loaded yet", so a lookup that returns empty is repeated on
     * the next call.
     */
    private static String IMEI = "";
    private static String DEVICE_HASH = "";
    private static String ANDROID_ID = "";

    /**
     * 获取设备屏幕宽度
     *
     * @param context 上下文
     * @return int
     */
    public static int getWindowWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 获取设备屏幕高度
     *
     * @param context 上下文
     * @return int
     */
    public static int getWindowHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 获取当前设备版本号
     *
     * @return int
     */
    public static int getSystemVersion() {
        String release = Build.VERSION.RELEASE;
        int end = 0;
        // Only the leading digits of the release string are kept. For example, '8.1.0' gives '8'
        // and returns 8. A release starting with a non-digit gives an empty substring, parseInt
        // throws, and 0 is returned.
        while (end < release.length() && Character.isDigit(release.charAt(end))) {
            end++;
        }
        try {
            return Integer.parseInt(release.substring(0, end));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // 0 means the version could not be read.
        return 0;
    }

    /**
     * 获取AndoridMainfest.xml<uses-permission>标签的权限信息
     *
     * @param context 上下文
     * @param name    包名
     * @return string[]
     */
    public static String[] getAllPermissions(Context context, String name) {
        // Callers must handle null, which is returned when the package is not found.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(name,
                PackageManager.GET_PERMISSIONS);
            return packageInfo.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            //无法找到包名
        }
        return null;
    }

    /**
     * 新的设备ID
     * @param context 上下文
     * @return String
     */
    public static String getNewDeviceId(Context context) {
        return getDeviceHash(context);
    }

    /**
     * 旧的设备ID
     * @param context 上下文
     * @return
     */
    public static String getDeviceId(Context context) {
        // Delegates to getNewDeviceId, so the old and new names yield the same device hash.
        return getNewDeviceId(context);
    }

    /**
     * 获取应用名称
     *
     * @param context 上下文
     * @return 应用名称，找不到时返回包名
     */
    public static String getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        String appName = null;
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
            appName = applicationInfo.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // The package name itself is returned when the package is not installed.
            appName = packageName;
        }
        return appName;
    }

    /**
     * 获取版本名称
     *
     * @param context 上下文
     * @return 当前应用的版本名称
     */
    public static String getVersionName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null if the own package info cannot be read.
        return null;
    }

    /**
     * 获取指定应用的版本名称
     *
     * @param context 上下文
     * @return 版本名称，找不到时返回包名
     */
    public static String getAppVersion(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        String appName = null;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            appName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Like getAppName, this returns the package name rather than a version when the
            // package is missing.
            appName = packageName;
        }
        return appName;
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        Drawable drawable = null;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            drawable = info.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns null when the package is not installed.
        return drawable;
    }

    /**
     * 获取当前应用的版本号
     *
     * @param context 上下文
     * @return 当前应用的版本号
     */
    public static int getVersionCode(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns 0 if the own package info cannot be read.
        return 0;
    }

    /**
     * 是否MIUI系统
     *
     * @return boolean
     */
    public static boolean isMIUI() {
        // Build.MANUFACTURER is matched case-insensitively; the three checks below work the same
        // way with their own manufacturer strings.
        if ("xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否OPPO
     *
     * @return boolean
     */
    public static boolean isOPPO() {
        if ("OPPO".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否华为EMUI系统
     *
     * @return boolean
     */
    public static boolean isEMUI() {
        if ("HUAWEI".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否VIVO
     *
     * @return boolean
     */
    public static boolean isVIVO() {
        if ("vivo".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取android ID
     *
     * @param context 上下文
     * @return
     */
    public static String getAndroidId(Context context) {
        // Returns the static copy once set. An empty load result is returned but not stored, so it
        // is retried on the next call.
        if (!TextUtils.isEmpty(ANDROID_ID)) {
            return ANDROID_ID;
        }
        final String id = loadAndroidId(context);
        if (!TextUtils.isEmpty(id)) {
            ANDROID_ID = id;
        }
        return id;
    }

    /**
     * 获取本机 IMEI
     *
     * @param context
     * @return
     */
    public static String getIMEI(Context context) {
        if (!TextUtils.isEmpty(IMEI)) {
            return IMEI;
        }

        final String imei = loadIMEI(context);
        if (!TextUtils.isEmpty(imei)) {
            IMEI = imei;
        }
        return imei;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String loadIMEI(Context context) {
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
            // Above API 26, reads through getImei, otherwise through getDeviceId, both via
            // AsmPrivacyHookHelper. If that yields empty, getDeviceIdInt with slot 0 is tried.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                deviceId = AsmPrivacyHookHelper.getImei(tm);
            } else {
                deviceId = AsmPrivacyHookHelper.getDeviceId(tm);
            }

            if (TextUtils.isEmpty(deviceId)) {
                deviceId = AsmPrivacyHookHelper.getDeviceIdInt(tm, 0);
            }
        } catch (Exception e) {
            // Any exception is logged and the value reached so far, possibly empty, is returned.
            Logger.e(TAG, "loadIMEI fail：" + e.getMessage());
        }
        return deviceId;
    }

    public static boolean isDevKeySignature(Context context) {
        //用签名的 MD5 判断是否为开发签名
        String newKey = getKeyMD5(context, context.getPackageName());
        // Compares the MD5 hex of the package's first signing certificate against two fixed
        // digests.
        return "82a45919ce5501ac2bf4aee3679d793e".equals(newKey)
            || "c1b6c487c08b5e15c4306f74a0f5fb88".equals(newKey);
    }


    public static String getKeyHash(Context context, String targetPackageName) {
        // This Base64-encodes the raw SHA1 bytes, while getKeySHA1 hex-encodes the same bytes.
        // Base64.DEFAULT also appends a line break to the result.
        byte[] signature = getAppSignature(context, targetPackageName, "SHA1");
        try {
            return Base64.encodeToString(signature, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getKeyMD5(Context context, String targetPackageName) {
        // getAppSignature returns an empty array rather than null on failure, so the hex helper
        // always receives an array.
        byte[] signature = getAppSignature(context, targetPackageName, "MD5");
        try {
            return MD5.toHexString(signature);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getKeySHA1(Context context, String targetPackageName) {
        byte[] signature = getAppSignature(context, targetPackageName, "SHA1");
        try {
            return MD5.toHexString(signature);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public static String getKeySHA256(Context context, String targetPackageName) {
        byte[] signature = getAppSignature(context, targetPackageName, "SHA256");
        try {
            return MD5.toHexString(signature);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * SDK_INT <= Build.VERSION_CODES.O 时直接使用 Build.SERIAL.
     * 否则逻辑优先级：从首次缓存的 serialId > 获取设备的 ANDROID ID > UUID
     *
     * @param context 上下文
     * @return serialId.
     */
    private static String getOrCreateSerialId(Context context) {
        // Up to API 26 the build serial is returned directly and nothing is stored. Newer releases
        // use the stored id below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            return Build.SERIAL;
        } else {
            // A stored id always wins, so the value stays the same across runs while preferences
            // persist.
            String uniqueId = PreferenceUtil.getInstance().getString("base_info", KEY_UNIQUE_ID, "");
            Logger.d(TAG, "instanceId CACHE: " + uniqueId);

            if (!TextUtils.isEmpty(uniqueId)) {
                return uniqueId;
            } else {
                // The fallback order is Android ID, then a random UUID; a UUID is only stable
                // across runs once it has been saved below.
                uniqueId = getAndroidId(context);
                if (TextUtils.isEmpty(uniqueId)) {
                    uniqueId = UUID.randomUUID().toString();
                    Logger.d(TAG, "instanceId UUID: " + uniqueId);
                }

                // 使用 SP 进行缓存
                try {
                    // A failed save is only logged. The id is still returned, but if it came from
                    // a UUID a different one is generated next run.
                    PreferenceUtil.getInstance().putString("base_info", KEY_UNIQUE_ID, uniqueId);
                } catch (Exception e) {
                    Logger.e(TAG, "getSerialId SAVE: " + e.getMessage());
                }
            }
            return uniqueId;
        }

    }

    /**
     * deviceHash ，新的用户识别码：构建信息与 serialId 拼接后的 MD5.
     *
     * @param context 上下文
     * @return String
     */
    private static String getDeviceHash(final Context context) {
        // There are three levels: this static field, then CommonCache, then computation under the
        // lock.
        if (!TextUtils.isEmpty(DEVICE_HASH)) {
            return DEVICE_HASH;
        }

        String deviceHash = CommonCache.getDeviceHash(context);
        if (!TextUtils.isEmpty(deviceHash)) {
            DEVICE_HASH = deviceHash;
            Logger.d(TAG, "cache device hash: " + deviceHash);
            return deviceHash;
        }


        // The checks above run outside this lock, so concurrent first callers can each compute and
        // save; CommonCache keeps the last save.
        synchronized (DeviceUtil.class) {
            deviceHash = calculateDeviceHash(context);

            DEVICE_HASH = deviceHash;
            CommonCache.saveDeviceHash(context, deviceHash);
            Logger.d(TAG, "calculate device hash: " + deviceHash);
        }
        return deviceHash;
    }

    /**
     * 动态计算 Device Hash.
     *
     * @param context 上下文
     * @return 动态计算得到的 Device Hash
     */
    private static String calculateDeviceHash(final Context context) {
        // The build digit string is concatenated with the serial id and the result is MD5-hashed.
        String deviceHash = MD5.getMD5(calculateBuildValue(true) + getOrCreateSerialId(context));

        return deviceHash;
    }

    /**
     * @param supportCN true 则在品牌之后插入 9
     * @return String
     */
    private static String calculateBuildValue(final boolean supportCN) {
        // Each Build field contributes one digit, its length modulo 10, so with supportCN the
        // string is 15 characters. For example, a BOARD of 8 characters and a BRAND of 12 give
        // '358' + '2', then '9'. Any exception, such as a null field, returns an empty string,
        // leaving the hash to rest on the serial id alone.
        try {
            //build版本
            String m4 = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10);

            if (supportCN) {
                // m4 is a String, so this appends the character '9'.
                m4 += 9;
            }

            m4 += "" + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
            return m4;
        } catch (Exception e) {
            Logger.e(TAG, "calculateBuildValue:" + e.getMessage());
        }
        return "";
    }


    private static String loadAndroidId(Context context) {
        String deviceId = "";
        try {
            // A stored Android ID is returned before any system read, so a value read once is
            // reused on later runs.
            String androidIdCache = PreferenceUtil.getInstance().getString("base_info", KEY_ANDROID_ID, "");
            if (!TextUtils.isEmpty(androidIdCache)) {
                return androidIdCache;
            }
            // getSystemString is tried first and getSecureString only if it returns empty. Only a
            // non-empty result is saved.
            deviceId = AsmPrivacyHookHelper.getSystemString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = AsmPrivacyHookHelper.getSecureString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            if (!TextUtils.isEmpty(deviceId)) {
                PreferenceUtil.getInstance().putString("base_info", KEY_ANDROID_ID, deviceId);
            }
            Logger.d(TAG, "loadAndroidId ANDROID_ID: " + deviceId);
        } catch (Exception e) {
            Logger.e(TAG, "loadAndroidId fail：" + e.getMessage());
        }
        return deviceId;
    }

    public static String getAppProcessName(Context context) {
        // Finds the running process whose pid matches this one and returns its name, or an empty
        // string if none matches.
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : AsmPrivacyHookHelper.getRunningAppProcesses(manager)) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return "";
    }

    /**
     * 获取签名信息.
     *
     * @param context         上下文
     * @param targetPackage   targetPackage
     * @param algorithmHeader algorithmHeader
     * @return 签名数据
     */
    private static byte[] getAppSignature(final Context context, final String targetPackage, final String algorithmHeader) {
        try {
            PackageManager pm = context.getPackageManager();
            // Only the first signature is hashed. A missing package, a null signature array or an
            // unknown algorithm is caught and printed. That case, and an empty signature array,
            // all end with an empty byte array.
            PackageInfo info = pm.getPackageInfo(targetPackage, PackageManager.GET_SIGNATURES);
            Signature[] mSignatures = info.signatures;
            if (mSignatures.length > 0) {
                Signature signature = mSignatures[0];
                byte[] signatureBytes = signature.toByteArray();
                MessageDigest messageDigest = MessageDigest.getInstance(algorithmHeader);
                messageDigest.update(signatureBytes);
                byte[] signatureHash = messageDigest.digest();
                return signatureHash;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }


}
