/*
 * Sets up the behavior-logging library with a fixed map of device and app fields, plus a callback
 * that rebuilds language, time and network fields on demand. initAliyunLog has to run first.
 * refreshChannel only rewrites the channel entry of the base map the library already holds, and
 * does nothing when it holds none.
 */
package com.melvovan.lightpdf.common.log

import android.app.Application
import android.os.Build
import com.pelnemex.common.DeviceUtil
import com.pelnemex.common.LanguageMap
import com.pelnemex.common.LocalEnvUtil
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.common.logger.Logger
import com.pelnemex.common.network.NetWorkUtil
import com.pelnemex.wxbehavior.WxBehaviorLog
import com.pelnemex.wxbehavior.config.AKSKConfig
import com.pelnemex.wxbehavior.config.WxBehaviorConfig
import com.melvovan.lightpdf.common.util.GlobalData
import com.melvovan.lightpdf.common.util.toIntStr
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

object MyBehaviorManager {

    private const val TAG = "WxBehaviorManager"

    fun initAliyunLog(application: Application) {
        val uuid = DeviceUtil.getNewDeviceId(application.applicationContext)
        val logConfig = WxBehaviorConfig("cn-hongkong.log.aliyuncs.com", "wx-user-behavior", "YOUR_APP_ID")
        val appConfig = AKSKConfig(
            "YOUR_ACCESS_KEY_ID",
            "YOUR_ACCESS_KEY_SECRET",
        )
        val baseConfig = HashMap<String, String>()
        baseConfig["uuid"] = uuid

        val appType = AppConfig.meta().appType
        Logger.d("initAliyunLog appType:$appType")
        // The channel starts as the configured appType, and refreshChannel can later replace it.
        baseConfig["channel"] = appType
        // A null versionName is stored as an empty string, so this entry is never null.
        baseConfig["version_code"] = AppConfig.version().versionName ?: ""
        baseConfig["os_version"] = "Android ${Build.VERSION.RELEASE}"
        baseConfig["is_oversea"] = AppConfig.distribution().isOverseas.toIntStr()
        baseConfig["is_new"] = GlobalData.isNewUser.toIntStr()
        val country = LocalEnvUtil.getCountry()
        baseConfig["country"] = country

        // The base map is fixed at init, while the lambda builds a fresh map each time the library
        // calls it, so its values reflect that moment.
        WxBehaviorLog.getInstance().init(application, logConfig, appConfig).setBaseLogContentMap(baseConfig)
                .setDynamicBaseLogMapCallback {

                    val dynamicMap = HashMap<String, String>()
                    // Falls back to the default locale's language code when the server mapping
                    // yields null.
                    val currentLanguage = LanguageMap.androidLCToServerLC(LocalEnvUtil.getLocalLanguageCountry())
                        ?: Locale.getDefault().language
                    dynamicMap["current_language"] = currentLanguage
                    dynamicMap["__timeZone__"] = getGmtTime()
                    val netWorkState = NetWorkUtil.getNetWorkState(application)
                    dynamicMap["__networkType__"] = netWorkState
                    dynamicMap
                }
    }

    fun refreshChannel(channelName: String) {
        // The map is edited in place and then set again on the library.
        val baseConfig = WxBehaviorLog.getInstance().baseLogContentMap
        if (baseConfig != null) {
            baseConfig["channel"] = channelName
            WxBehaviorLog.getInstance().setBaseLogContentMap(baseConfig)
        }
    }

    private fun getGmtTime(): String {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe. Locale.US
        // keeps the digits ASCII, and the result is the current GMT time in yyyy-MM-dd HH:mm:ss
        // form.
        val sdf: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("gmt")

        return sdf.format(Date())
    }
}
