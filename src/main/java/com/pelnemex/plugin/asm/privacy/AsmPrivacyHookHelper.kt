/*
 * Gates reads of device and user data behind a consent flag. Each @AsmField method stands in for
 * one platform call named by originClass and originMethod. When originAccess is 182, the method
 * takes that call's receiver as its first parameter. Until agreePrivacy sets the flag, these
 * methods return null, an empty list or nothing. After consent, several of them store results in
 * the shared cache map under keys such as "androidID", "imei" plus a slot, or a query name plus
 * flags, always while holding that map's lock. Reflective Method.invoke calls on listed names are
 * gated and cached the same way, and JobScheduler.schedule calls for one matched service are
 * limited to one per minute.
 */
package com.pelnemex.plugin.asm.privacy

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.DhcpInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.telephony.CellInfo
import android.telephony.TelephonyManager
import android.util.Log

import androidx.annotation.Keep

import com.pelnemex.plugin.asm.annotation.AsmField
import com.pelnemex.plugin.asm.constants.getInvokeMethodCacheKeys

import java.lang.reflect.Method
import java.net.NetworkInterface
import java.net.SocketException

/**
 * 通过ASM在编译时Hook目标类方法，处理用户隐私问题
 * originAccess: 182 = INVOKEVIRTUAL, 184 = INVOKESTATIC
 */
@SuppressLint(value = ["MissingPermission,HardwareIds,NewApi,QueryPermissionsNeeded"])
@Keep
object AsmPrivacyHookHelper {
    private val TAG: String = AsmPrivacyHookHelper::class.java.simpleName
    /**
     * Holds values read after consent for the life of the process. Stored values may be null
     * (Android ID, IMEI, serial, hardware address), so a hit is decided by containsKey rather than
     * by a null check. Every read and write of this map happens while its monitor is held, either
     * directly or by a caller.
     */
    private val cache: HashMap<String, Any?> = HashMap()
    /**
     * Records when the last rate-limited schedule call was passed on to JobScheduler. It starts at
     * object initialization, so a matching job that arrives within the first minute after this
     * object is loaded is skipped.
     */
    private var lastCallScheduleTime: Long = System.currentTimeMillis()
    /**
     * Stores, for each network interface, the time of its last real hardware-address read. It uses
     * the same key as the interface's cache entry, and only getHardwareAddress reads or writes it.
     */
    private val lastCallTimesMap: HashMap<String, Long> = HashMap()
    /**
     * Holds one monitor object per reflected method name, created on first use. Concurrent invoke
     * calls for the same name therefore take turns, while calls for other names go ahead without
     * waiting.
     */
    private val invokeLocks: HashMap<String, Any> = HashMap()
    private val invokeMethodCacheKeys = getInvokeMethodCacheKeys()

    /**
     * Returns whether consent has been given. When it has not, it logs the message together with a
     * stack trace of the current call, so the caller that reached the guarded API too early can be
     * found. Guarded methods call this before touching the platform and return their empty value
     * on false.
     */
    private fun checkAgreePrivacy(log: String): Boolean {
        if (!agreePrivacyFlag) {
            Log.e(TAG, log + "\n" + "STACK:" + Log.getStackTraceString(Throwable()))
            return false
        }
        return true
    }

    @JvmStatic
    @AsmField(
        originClass = TelephonyManager::class,
        originMethod = "getAllCellInfo",
        hookKey = "getAllCellInfo",
        originAccess = 182
    )
    /**
     * Returns null before consent. After consent it passes straight through, with no caching.
     */
    fun getAllCellInfo(manager: TelephonyManager): List<CellInfo>? {
        if (!checkAgreePrivacy("GET AllCellInfo BEFORE AGREE PRIVACY")) {
            return null
        }
        return manager.allCellInfo
    }

    @JvmStatic
    @SuppressLint("WrongConstant")
    @AsmField(
        originClass = PackageManager::class,
        originMethod = "getInstalledPackages",
        hookKey = "getInstalledPackages",
        originAccess = 182
    )
    /**
     * Returns an empty list before consent. The cache lock is held across the real PackageManager
     * query, so concurrent callers wait, and a caller that arrives later finds the cached copy.
     * Each flag value gets its own key; for example, flags 0 and 128 use "getInstalledPackages0"
     * and "getInstalledPackages128".
     */
    fun getInstalledPackages(manager: PackageManager, flag: Int): MutableList<PackageInfo> {
        if (!checkAgreePrivacy("GET InstalledPackages BEFORE AGREE PRIVACY")) {
            return mutableListOf()
        }
        synchronized(cache) {
            val cachedVal = cache["getInstalledPackages$flag"]
            // An empty cached list is treated as a miss, so an empty query result is never reused
            // and the query is retried. A cache hit returns a new list built from the cached one.
            // A separate list is cached for each flag value.
            if (cachedVal != null && cachedVal is List<*> && cachedVal.isNotEmpty()) {
                // filterIsInstance drops any element of another type. If no elements remain, the
                // entry is treated as a miss and the query runs again.
                val cachedMutableList: MutableList<PackageInfo> =
                    cachedVal
                        .filterIsInstance<PackageInfo>()
                        .toMutableList()
                if (cachedMutableList.isNotEmpty()) {
                    Log.i(TAG, "USE CACHED INSTALLED PACKAGES:" + cachedMutableList.size)
                    return cachedMutableList
                }
            }
            val result: MutableList<PackageInfo> = manager.getInstalledPackages(flag)
            if (result.isNotEmpty()) {
                // The cache keeps its own copy of the result. A caller that changes the returned
                // list therefore does not alter what later hits return.
                cache["getInstalledPackages$flag"] = result.toMutableList()
                Log.i(TAG, "GET&CACHE INSTALLED PACKAGES:" + result.size)
            } else {
                Log.i(TAG, "GET EMPTY INSTALLED PACKAGES")
            }
            return result
        }
    }

    @JvmStatic
    @SuppressLint("Deprecated")
    @AsmField(
        originClass = Settings.System::class,
        originMethod = "getString",
        hookKey = "androidID",
        originAccess = 184
    )
    /**
     * Only the key android_id is diverted to the consent-gated cached path, and that path reads it
     * from Settings.Secure rather than Settings.System. Every other key is returned without a
     * consent check.
     */
    fun getSystemString(resolver: ContentResolver, name: String): String? {
        if (name != "android_id") {
            // Other keys are read from the system table they were requested from
            return Settings.System.getString(resolver, name)
        }
        return getStringWithCache(resolver, name)
    }

    @JvmStatic
    @AsmField(
        originAccess = 184,
        originClass = Settings.Secure::class,
        originMethod = "getString",
        hookKey = "androidID"
    )
    /**
     * Every hooked Settings.Secure.getString call arrives here. Keys other than android_id pass
     * through without a consent check.
     */
    fun getSecureString(resolver: ContentResolver, name: String): String? {
        return getStringWithCache(resolver, name)
    }

    // Only the Android ID is cached; other secure settings are read directly
    private fun getStringWithCache(resolver: ContentResolver, name: String): String? {
        if (name == "android_id") {
            return getAndroidIDWithCache(resolver, name)
        }
        return Settings.Secure.getString(resolver, name)
    }

    /**
     * Before consent it returns null and leaves the cache untouched, so the first read after
     * consent still queries the system. The first read is cached even when it is null, and that
     * one entry serves both getSystemString and getSecureString.
     */
    private fun getAndroidIDWithCache(
        resolver: ContentResolver,
        name: String,
    ): String? {
        if (!checkAgreePrivacy("GET AndroidID BEFORE AGREE PRIVACY")) {
            return null
        }
        synchronized(cache) {
            if (!cache.containsKey("androidID")) {
                val androidID: String? = Settings.Secure.getString(resolver, name)
                cache["androidID"] = androidID
                Log.i(TAG, "GET&CACHE AndroidID:$androidID")
                return androidID
            } else {
                val cachedVal = cache["androidID"]
                Log.i(TAG, "USE CACHED AndroidID:$cachedVal")
                return cachedVal?.toString()
            }
        }
    }

    /**
     * Only ever set, never cleared. Once agreePrivacy runs, every guarded method stays open for
     * the rest of the process.
     */
    private var agreePrivacyFlag = false
    fun agreePrivacy() {
        agreePrivacyFlag = true
        Log.i(TAG, "Agree Privacy")
    }

    /**
     * Builds a log line of processName|uid entries, each followed by a dot. For example, two
     * processes give "p|10001.q|10002.". An empty list yields NO PROCESS.
     */
    private fun convertProcessInfo2String(result: List<RunningAppProcessInfo>): String {
        if (result.isEmpty()) {
            return "NO PROCESS"
        }
        val builder = StringBuilder()
        result.forEach {
            builder.append(it.processName)
            builder.append("|")
            builder.append(it.uid)
            builder.append(".")
        }
        return builder.toString()
    }

    @JvmStatic
    @AsmField(
        originClass = ActivityManager::class,
        originMethod = "getRunningAppProcesses",
        hookKey = "processInfo",
        originAccess = 182
    )
    /**
     * Uses the same caching scheme as getInstalledPackages, but under the single key processInfo.
     * The first non-empty process list is returned for the rest of the process, even if processes
     * later start or stop.
     */
    fun getRunningAppProcesses(manager: ActivityManager): MutableList<RunningAppProcessInfo> {
        if (!checkAgreePrivacy("GET RUNNING APP PROCESS BEFORE AGREE PRIVACY")) {
            return mutableListOf()
        }
        synchronized(cache) {
            val cachedVal = cache["processInfo"]
            if (cachedVal != null && cachedVal is List<*> && cachedVal.isNotEmpty()) {
                val cachedMutableList: MutableList<RunningAppProcessInfo> =
                    cachedVal
                        .filterIsInstance<RunningAppProcessInfo>()
                        .toMutableList()
                if (cachedMutableList.isNotEmpty()) {
                    Log.i(
                        TAG,
                        "USE CACHED PROCESS INFO:" + convertProcessInfo2String(cachedMutableList)
                    )
                    return cachedMutableList
                }
            }
            val result: MutableList<RunningAppProcessInfo> = manager.runningAppProcesses
            if (result.isNotEmpty()) {
                cache["processInfo"] = result.toMutableList()
                Log.i(TAG, "GET&CACHE PROCESS INFO:" + convertProcessInfo2String(result))
            } else {
                Log.i(TAG, "GET EMPTY PROCESS INFO")
            }
            return result
        }
    }

    @JvmStatic
    @AsmField(
        originClass = NetworkInterface::class,
        originMethod = "getHardwareAddress",
        hookKey = "hardwareAddress",
        originAccess = 182
    )
    /**
     * After consent, a cached address for an interface is reused only while less than five seconds
     * have passed since the last real read. For example, a read at t=0 is reused at t=4000 ms, but
     * at t=6000 ms the interface is queried again and the timer restarts from 6000.
     */
    @Throws(SocketException::class)
    fun getHardwareAddress(networkInterface: NetworkInterface): ByteArray? {
        if (!checkAgreePrivacy("GET HardwareAddress BEFORE AGREE PRIVACY")) {
            return null
        }
        synchronized(cache) {
            // The key includes the interface name, so each interface has its own cache entry and
            // its own timer.
            val key = "hardwareAddress:" + networkInterface.name
            val lastCallTime = lastCallTimesMap[key]
            val currentTime = System.currentTimeMillis()
            if ((lastCallTime == null || currentTime - lastCallTime < 5 * 1000) && cache.containsKey(
                    key
                )
            ) {
                val cachedVal = cache[key]
                Log.i(TAG, "USE CACHED HardwareAddress:" + (cachedVal as ByteArray?))
                return cachedVal
            }
            // The timestamp is stored before the read. If hardwareAddress throws, the new
            // timestamp stays while the entry keeps whatever it held before. A previously cached
            // address is then served for the next five seconds; with no entry, the next call reads
            // again.
            lastCallTimesMap[key] = currentTime
            val hardwareAddress = networkInterface.hardwareAddress
            cache[key] = hardwareAddress
            Log.i(
                TAG, "GET&CACHE HardwareAddress:" + (hardwareAddress)
            )
            return hardwareAddress
        }
    }

    @JvmStatic
    @AsmField(
        originClass = ActivityManager::class,
        originMethod = "getRunningTasks",
        hookKey = "getRunningTasks",
        originAccess = 182
    )
    /**
     * Consent-gated pass-through with no caching. It returns an empty list before consent and
     * otherwise forwards maxNum unchanged.
     */
    fun getRunningTasks(
        manager: ActivityManager,
        maxNum: Int
    ): MutableList<ActivityManager.RunningTaskInfo> {
        if (!checkAgreePrivacy("GET RunningTasks BEFORE AGREE PRIVACY")) {
            return mutableListOf()
        }
        return manager.getRunningTasks(maxNum)
    }

    @JvmStatic
    @AsmField(
        originClass = ActivityManager::class,
        originMethod = "getRecentTasks",
        hookKey = "getRecentTasks",
        originAccess = 182
    )
    /**
     * Consent-gated pass-through with no caching. It returns an empty list before consent and
     * otherwise forwards maxNum and flags unchanged.
     */
    fun getRecentTasks(
        manager: ActivityManager,
        maxNum: Int,
        flags: Int,
    ): MutableList<ActivityManager.RecentTaskInfo> {
        if (!checkAgreePrivacy("GET RecentTasks BEFORE AGREE PRIVACY")) {
            return mutableListOf()
        }

        return manager.getRecentTasks(maxNum, flags)
    }

    @JvmStatic
    @AsmField(
        originClass = WifiInfo::class,
        originMethod = "getMacAddress",
        hookKey = "getMacAddress",
        originAccess = 182
    )
    /**
     * Returns null before consent. After consent it reads the address fresh on every call.
     */
    fun getMacAddress(wifiInfo: WifiInfo): String? {
        if (!checkAgreePrivacy("GET MAC BEFORE AGREE PRIVACY")) {
            return null
        }
        return wifiInfo.macAddress
    }

    @JvmStatic
    @AsmField(
        originClass = WifiInfo::class,
        originMethod = "getSSID",
        hookKey = "getSSID",
        originAccess = 182
    )
    /**
     * Returns null before consent. After consent there is no caching, so a network change is seen
     * on the next call.
     */
    fun getSSID(info: WifiInfo): String? {
        if (!checkAgreePrivacy("GET SSID BEFORE AGREE PRIVACY")) {
            return null
        }
        return info.ssid
    }

    @JvmStatic
    @AsmField(
        originClass = android.telephony.TelephonyManager::class,
        originMethod = "getDeviceId",
        hookKey = "imei",
        originAccess = 182
    )
    /**
     * Routes to the shared IMEI/device-ID path with no slot, so it reads and writes the "imei"
     * entry.
     */
    fun getDeviceId(manager: TelephonyManager): String? {
        return getDeviceIdOrImeiImpl(manager, false)
    }

    /**
     * Maps a slot to its cache key. A null slot gives "imei" and slot 1 gives "imei1". Slot 0
     * gives "imei0", which is a separate entry from the no-slot key.
     */
    private fun imeiKey(slot: Int?): String = if (slot == null) "imei" else "imei$slot"

    /**
     * Before consent it returns null and leaves the cache untouched. A hit returns the stored
     * value as a string, even if getDeviceIdImpl stored it. A miss caches the result, null
     * included, so a null IMEI is not read again.
     */
    private fun getImeiImpl(
        tm: TelephonyManager,
        slot: Int? = null
    ): String? {
        if (!checkAgreePrivacy("GET IMEI BEFORE AGREE PRIVACY")) {
            return null
        }
        // This function takes no lock of its own. It is only called from getDeviceIdOrImeiImpl,
        // which holds the cache lock around it.
        if (cache.containsKey(imeiKey(slot))) {
            val cachedVal = cache[imeiKey(slot)]
            Log.i(TAG, "USE CACHED Imei:$cachedVal")
            return cachedVal?.toString()
        } else {
            val imei: String? = if (slot != null) {
                tm.getImei(slot)
            } else {
                tm.imei
            }
            cache[imeiKey(slot)] = imei
            Log.i(TAG, "GET&CACHE Imei:$imei")
            return imei
        }
    }

    /**
     * Before consent it returns null without caching. It reads getDeviceId for the given slot, or
     * the default device ID, and stores the result, null included, under imeiKey(slot).
     */
    private fun getDeviceIdImpl(
        tm: TelephonyManager,
        slot: Int? = null
    ): String? {
        if (!checkAgreePrivacy("GET DeviceID BEFORE AGREE PRIVACY")) {
            return null
        }
        if (cache.containsKey(imeiKey(slot))) {
            val cachedVal = cache[imeiKey(slot)]
            Log.i(TAG, "USE CACHED DeviceID(imei):$cachedVal")
            return cachedVal?.toString()
        } else {
            val deviceid: String? = if (slot != null) {
                tm.getDeviceId(slot)
            } else {
                tm.deviceId
            }
            cache[imeiKey(slot)] = deviceid
            Log.i(TAG, "GET&CACHE DeviceID(imei):$deviceid")
            return deviceid
        }
    }

    @JvmStatic
    @AsmField(
        originClass = android.telephony.TelephonyManager::class,
        originMethod = "getDeviceId",
        hookKey = "imei",
        originAccess = 182
    )
    /**
     * Slot-specific form of getDeviceId. For example, slotIndex 1 uses the cache entry "imei1".
     */
    fun getDeviceIdInt(manager: TelephonyManager, slotIndex: Int): String? {
        return getDeviceIdOrImeiImpl(manager, false, slotIndex)
    }

    @JvmStatic
    @AsmField(
        originClass = android.telephony.TelephonyManager::class,
        originMethod = "getImei",
        hookKey = "imei",
        originAccess = 182
    )
    /**
     * Routes to the shared path with isImei set, so on a miss TelephonyManager.getImei is read.
     */
    fun getImei(manager: TelephonyManager): String? {
        return getDeviceIdOrImeiImpl(manager, true)
    }

    @JvmStatic
    @AsmField(
        originClass = android.telephony.TelephonyManager::class,
        originMethod = "getImei",
        hookKey = "imei",
        originAccess = 182
    )
    /**
     * Slot-specific form of getImei, sharing the per-slot entry with getDeviceIdInt.
     */
    fun getImeiInt(manager: TelephonyManager, slotIndex: Int): String? {
        return getDeviceIdOrImeiImpl(manager, true, slotIndex)
    }

    private fun getDeviceIdOrImeiImpl(
        tm: TelephonyManager,
        isImei: Boolean,
        slot: Int? = null
    ): String? {
        // getDeviceId and getImei share one cache entry per slot, and calls without a slot share
        // the "imei" entry. Whichever runs first for an entry fixes the value that later calls
        // for that entry return.
        synchronized(cache) {
            // Any exception from the TelephonyManager call propagates to the hooked call site
            // after the entry is cleared.
            try {
                if (isImei) {
                    return getImeiImpl(tm, slot)
                } else {
                    return getDeviceIdImpl(tm, slot)
                }
            } catch (e: Exception) {
                // A failed read is not cached before rethrowing, so a later call asks
                // TelephonyManager again.
                cache.remove(imeiKey(slot))
                Log.i(TAG, "GET DeviceID(imei)(exception): not cached")
                throw e
            }
        }
    }

    @JvmStatic
    @AsmField(
        originClass = TelephonyManager::class,
        originMethod = "getSubscriberId",
        hookKey = "getSubscriberId",
        originAccess = 182
    )
    /**
     * Returns null before consent. After consent the subscriber ID is read on every call, with no
     * caching.
     */
    fun getSubscriberId(manager: TelephonyManager): String? {
        if (!checkAgreePrivacy("GET IMSI BEFORE AGREE PRIVACY")) {
            return null
        }
        return manager.subscriberId
    }

    @JvmStatic
    @AsmField(
        originClass = WifiManager::class,
        originMethod = "getScanResults",
        hookKey = "getScanResults",
        originAccess = 182
    )
    /**
     * Returns null before consent, rather than an empty list. After consent it is an uncached
     * pass-through.
     */
    fun getScanResults(manager: WifiManager): List<ScanResult>? {
        if (!checkAgreePrivacy("GET ScanResults BEFORE AGREE PRIVACY")) {
            return null
        }
        return manager.scanResults
    }

    @JvmStatic
    @AsmField(
        originAccess = 182,
        originClass = WifiManager::class,
        originMethod = "getConfiguredNetworks",
        hookKey = "getConfiguredNetworks"
    )
    /**
     * Returns null before consent. After consent it is an uncached pass-through.
     */
    fun getConfiguredNetworks(manager: WifiManager): List<WifiConfiguration>? {
        if (!checkAgreePrivacy("GET ConfiguredNetworks BEFORE AGREE PRIVACY")) {
            return null
        }
        return manager.configuredNetworks
    }

    @Suppress("UNUSED")
    @JvmStatic
    @AsmField(
        originClass = WifiInfo::class,
        originMethod = "getBSSID",
        hookKey = "getBSSID",
        originAccess = 182
    )
    /**
     * Returns null before consent. After consent it is an uncached pass-through.
     */
    fun getBSSID(info: WifiInfo): String? {
        if (!checkAgreePrivacy("GET BSSID BEFORE AGREE PRIVACY")) {
            return null
        }
        return info.bssid
    }

    @JvmStatic
    @Suppress("UNUSED")
    @AsmField(
        originClass = WifiManager::class,
        originMethod = "getDhcpInfo",
        hookKey = "getDhcpInfo",
        originAccess = 182
    )
    /**
     * Returns null before consent. After consent it is an uncached pass-through.
     */
    fun getDhcpInfo(manager: WifiManager): DhcpInfo? {
        if (!checkAgreePrivacy("GET DhcpInfo BEFORE AGREE PRIVACY")) {
            return null
        }
        return manager.dhcpInfo
    }

    @JvmStatic
    @Suppress("UNUSED")
    @AsmField(
        originClass = PackageManager::class,
        originMethod = "getInstallerPackageName",
        hookKey = "getInstallerPackageName",
        originAccess = 182
    )
    /**
     * Returns null before consent. After consent the lookup for packageName is forwarded
     * unchanged.
     */
    fun getInstallerPackageName(manager: PackageManager, packageName: String): String? {
        if (!checkAgreePrivacy("GET InstallerPackageName BEFORE AGREE PRIVACY")) {
            return null
        }
        return manager.getInstallerPackageName(packageName)
    }
    @JvmStatic
    @Suppress("UNUSED")
    @AsmField(
        originClass = PackageManager::class,
        originMethod = "getInstalledApplications",
        hookKey = "getInstalledApplications",
        originAccess = 182
    )
    /**
     * Returns an empty list before consent. After consent it caches like getInstalledPackages,
     * under keys such as getInstalledApplications0, and the cache holds its own copy of each
     * non-empty result.
     */
    fun getInstalledApplications(manager: PackageManager, flag: Int): MutableList<ApplicationInfo> {
        if (!checkAgreePrivacy("GET InstalledApplications BEFORE AGREE PRIVACY")) {
            return mutableListOf()
        }
        synchronized(cache) {
            val cachedVal = cache["getInstalledApplications$flag"]
            // A separate list is cached for each flag value, and an empty result is never
            // cached.
            if (cachedVal != null && cachedVal is List<*> && cachedVal.isNotEmpty()) {
                val cachedMutableList: MutableList<ApplicationInfo> =
                    cachedVal
                        .filterIsInstance<ApplicationInfo>()
                        .toMutableList()
                if (cachedMutableList.isNotEmpty()) {
                    Log.i(TAG, "USE CACHED INSTALLED APPLICATIONS:" + cachedMutableList.size)
                    return cachedMutableList
                }
            }
            val result: MutableList<ApplicationInfo> =
                manager.getInstalledApplications(flag)
            if (result.isNotEmpty()) {
                cache["getInstalledApplications$flag"] = result.toMutableList()
                Log.i(TAG, "GET&CACHE INSTALLED APPLICATIONS:" + result.size)
            } else {
                Log.i(TAG, "GET EMPTY INSTALLED APPLICATIONS")
            }
            return result
        }
    }
    @JvmStatic
    @SuppressLint("Deprecated")
    @Suppress("UNUSED")
    @AsmField(
        originClass = TelephonyManager::class,
        originMethod = "getSimSerialNumber",
        hookKey = "getSimSerialNumber",
        originAccess = 182
    )
    /**
     * Returns null before consent. After consent it is an uncached pass-through.
     */
    fun getSimSerialNumber(manager: TelephonyManager): String? {
        if (!checkAgreePrivacy("GET SimSerialNumber BEFORE AGREE PRIVACY")) {
            return null
        }
        return manager.simSerialNumber
    }
    @JvmStatic
    @SuppressLint("Deprecated")
    @Suppress("UNUSED")
    @AsmField(
        originClass = LocationManager::class,
        originMethod = "getLastKnownLocation",
        hookKey = "lastKnownLocation",
        originAccess = 182
    )
    /**
     * Returns null before consent. After consent the provider's last fix is read fresh on each
     * call.
     */
    fun getLastKnownLocation(manager: LocationManager, provider: String): Location? {
        if (!checkAgreePrivacy("GET LastKnownLocation BEFORE AGREE PRIVACY")) {
            return null
        }
        return manager.getLastKnownLocation(provider)
    }
    @JvmStatic
    @Suppress("UNUSED")
    @AsmField(
        originClass = TelephonyManager::class,
        originMethod = "getNetworkOperatorName",
        hookKey = "getNetworkOperatorName",
        originAccess = 182
    )
    /**
     * Returns null before consent. After consent it is an uncached pass-through.
     */
    fun getNetworkOperatorName(manager: TelephonyManager): String? {
        if (!checkAgreePrivacy("GET networkOperatorName BEFORE AGREE PRIVACY")) {
            return null
        }
        return manager.networkOperatorName
    }
    @SuppressLint("HardwareIds")
    @JvmStatic
    @AsmField(
        originClass = Build::class,
        originMethod = "getSerial",
        hookKey = "getSerial",
        originAccess = 184
    )
    /**
     * Static hook, so it takes no receiver. After consent it caches the first result under
     * getSerial, null included, and returns that value on every later call.
     */
    fun getSerial(): String? {
        if (!checkAgreePrivacy("GET Serial BEFORE AGREE PRIVACY")) {
            return null
        }
        synchronized(cache) {
            if (!cache.containsKey("getSerial")) {
                val serial: String? = Build.getSerial()
                cache["getSerial"] = serial
                Log.i(TAG, "GET&CACHE Serial:$serial")
                return serial
            } else {
                val cachedVal = cache["getSerial"]
                Log.i(TAG, "USE CACHED Serial:$cachedVal")
                return cachedVal?.toString()
            }
        }
    }
    @SuppressLint("WrongConstant")
    @JvmStatic
    @Suppress("UNUSED")
    @AsmField(
        originClass = PackageManager::class,
        originMethod = "queryIntentActivities",
        hookKey = "queryIntentActivities",
        originAccess = 182
    )
    /**
     * Returns an empty list before consent. After consent it forwards intent and flags with no
     * caching.
     */
    fun queryIntentActivities(manager: PackageManager, intent: Intent, flag: Int): MutableList<ResolveInfo> {
        if (!checkAgreePrivacy("queryIntentActivities BEFORE AGREE PRIVACY")) {
            return mutableListOf()
        }
        return manager.queryIntentActivities(intent, flag)
    }
    @SuppressLint("WrongConstant")
    @JvmStatic
    @Suppress("UNUSED")
    @AsmField(
        originClass = LocationManager::class,
        originMethod = "requestLocationUpdates",
        hookKey = "requestLocationUpdates",
        originAccess = 182
    )
    /**
     * Before consent the registration is dropped without any error. The listener is not registered
     * and receives no updates, and nothing here registers it later when consent arrives.
     */
    fun requestLocationUpdates(
        manager: LocationManager,
        provider: String,
        minTime: Long,
        minDistance: Float,
        listener: LocationListener
    ) {
        if (!checkAgreePrivacy("requestLocationUpdates BEFORE AGREE PRIVACY")) {
            return
        }
        manager.requestLocationUpdates(provider, minTime, minDistance, listener)
    }
    @SuppressLint("WrongConstant")
    @JvmStatic
    @Suppress("UNUSED")
    @AsmField(
        originClass = SensorManager::class,
        originMethod = "getSensorList",
        hookKey = "getSensorList",
        originAccess = 182
    )
    /**
     * Returns an empty list before consent. After consent it forwards type unchanged, with no
     * caching.
     */
    fun getSensorList(manager: SensorManager, type: Int): MutableList<Sensor> {
        if (!checkAgreePrivacy("GET SensorList BEFORE AGREE PRIVACY")) {
            return mutableListOf()
        }
        return manager.getSensorList(type)
    }
    @SuppressLint("WrongConstant")
    @JvmStatic
    @Suppress("UNUSED")
    @AsmField(
        originClass = Method::class,
        originMethod = "invoke",
        hookKey = "invoke",
        originAccess = 182
    )
    /**
     * Names found in getInvokeMethodCacheKeys are gated and cached under the key that map gives
     * for the name. Any other reflective call goes straight to Method.invoke with no consent
     * check. A null args array is replaced by an empty one in both branches.
     */
    fun invoke(method: Method, receiver: Any?, args: Array<Any?>?): Any? {
        if (getInvokeMethodCacheKeys().containsKey(method.name)) {
            if (!checkAgreePrivacy("reflect->INVOKE ${method.name} BEFORE AGREE PRIVACY")) {
                return null
            }
            // The per-name lock is fetched under the monitor of invokeLocks and then held without
            // the cache lock. As a result, the reflective call runs without blocking other cache
            // users, and the cache lock is taken only for short map operations.
            val lock = synchronized(invokeLocks) { invokeLocks.getOrPut(method.name) { Object() } }
            synchronized(lock) {
                // Only the method name selects the entry. A call with a different receiver or
                // different arguments but the same name gets the first cached result, and a null
                // result is cached as well.
                if (!synchronized(cache) { cache.containsKey(getInvokeMethodCacheKeys().get(method.name)) }) {
                    try {
                        val obj: Any? = method.invoke(receiver, *(args ?: arrayOf()))
                        synchronized(cache) { cache[getInvokeMethodCacheKeys().get(method.name)!!] = obj }
                        Log.i(TAG, "reflect->GET&CACHE VALUE:$obj")
                        return obj
                    } catch (e: Exception) {
                        // The failure is not cached and is rethrown, so a later call with the
                        // same name invokes the method again.
                        synchronized(cache) { cache.remove(getInvokeMethodCacheKeys().get(method.name)!!) }
                        Log.i(TAG, "reflect->GET VALUE(exception): not cached")
                        throw e
                    }
                } else {
                    val cachedVal = synchronized(cache) { cache[getInvokeMethodCacheKeys().get(method.name)] }
                    Log.i(TAG, "reflect->USE CACHED VALUE:$cachedVal")
                    return cachedVal
                }
            }
        }
        else {
            // For unlisted methods, any exception from the reflective call reaches the caller
            // unchanged.
            return method.invoke(receiver, *(args ?: arrayOf()))
        }
    }
    @JvmStatic
    @SuppressLint("MissingPermission,HardwareIds,NewApi,QueryPermissionsNeeded")
    @Suppress("UNUSED")
    @AsmField(
        originClass = JobScheduler::class,
        originMethod = "schedule",
        hookKey = "schedule",
        originAccess = 182
    )
    /**
     * Every call is logged with a stack trace. A job whose service component's short name contains
     * the matched text is passed on at most once per minute; every other job always goes to
     * JobScheduler. For example, a matching job 30 s after load is skipped, one at 70 s passes,
     * and the next one passes only after 130 s.
     */
    fun schedule(scheduler: JobScheduler, job: JobInfo): Int {
        Log.i(TAG, "schedule->$scheduler,job=$job" + "\n" + Log.getStackTraceString(Throwable()))
        if (job.service.flattenToShortString().contains("AppMeasurementJobService")) {
            val currentTime = System.currentTimeMillis()
            // The window is 60,000 ms and the comparison is strict, so a job exactly one minute
            // after the last passed one is still skipped.
            if (currentTime - lastCallScheduleTime > 1000 * 60* 1) {
                Log.i(TAG, "schedule->handled schedule job=$job")
                // The time is recorded before scheduling, so even a schedule call that the system
                // rejects starts a new one-minute window.
                lastCallScheduleTime = currentTime
                return scheduler.schedule(job)
            } else {
                Log.i(TAG, "schedule->handled skip job=$job")
                // A skipped job reports RESULT_FAILURE, and the job is not scheduled.
                return JobScheduler.RESULT_FAILURE
            }
        } else {
            return scheduler.schedule(job)
        }
    }
}
