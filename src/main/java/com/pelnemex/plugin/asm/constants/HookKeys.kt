/*
 * Defines string keys that name hooked calls, plus a lookup from method names to the key whose
 * cached entry they share.
 */
package com.pelnemex.plugin.asm.constants

import kotlin.collections.hashMapOf

const val androidIDKey = "androidID"
const val getAllCellInfoKey = "getAllCellInfo"
const val getBSSIDKey = "getBSSID"
const val getConfiguredNetworksKey = "getConfiguredNetworks"
const val getDhcpInfoKey = "getDhcpInfo"
const val getInstallerPackageNameKey = "getInstallerPackageName"
const val getInstalledApplicationsKey = "getInstalledApplications"
const val getInstalledPackagesKey = "getInstalledPackages"
const val getMacAddressKey = "getMacAddress"
const val getNetworkOperatorNameKey = "getNetworkOperatorName"
const val getRecentTasksKey = "getRecentTasks"
const val getRunningTasksKey = "getRunningTasks"
const val getSSIDKey = "getSSID"
const val getScanResultsKey = "getScanResults"
const val getSensorListKey = "getSensorList"
const val getSerialKey = "getSerial"
const val getSubscriberIdKey = "getSubscriberId"
const val hardwareAddressKey = "hardwareAddress"
const val imeiKey = "imei"
const val invokeKey = "invoke"
const val lastKnownLocationKey = "lastKnownLocation"
const val processInfoKey = "processInfo"
const val queryIntentActivitiesKey = "queryIntentActivities"
const val requestLocationUpdatesKey = "requestLocationUpdates"
const val scheduleKey = "schedule"
const val getSimSerialNumberKey = "getSimSerialNumber"

/**
 * Several method names can share one key: getDeviceId and getImei both resolve to imeiKey, so a
 * lookup by either name lands on the same entry. Three entries map a key to itself, so those names
 * also resolve directly.
 */
private val invokeMethodCacheKeys =
    hashMapOf("getRunningAppProcesses" to processInfoKey, "getDeviceId" to imeiKey,"getImei" to
            imeiKey, "getHardwareAddress" to hardwareAddressKey, getInstalledApplicationsKey to getInstalledApplicationsKey, getInstalledPackagesKey to getInstalledPackagesKey,getSerialKey to getSerialKey)

/**
 * Returns the map itself rather than a copy, so a caller that modifies the HashMap changes the
 * lookup for every later caller.
 */
fun getInvokeMethodCacheKeys() = invokeMethodCacheKeys
