/*
 * Performs an anonymous login through LoginApi and keeps the returned AnonUser in
 * GlobalDataManager's persisted map under one key, and the getters read it back from there. The
 * getters return non-null only after startAnonLogin has stored a user and the persisted data still
 * holds it.
 */
package com.melvovan.lightpdf.login

import android.util.Log
import androidx.annotation.WorkerThread
import com.pelnemex.account.api.LoginApi
import com.pelnemex.account.bean.AnonUser
import com.dratalor.commondata.GlobalDataManager

object AnonLoginManager {

    private const val TAG = "AnonLoginManager"
    private const val ANON_LOGIN_KEY = "anon_login_key"

    @WorkerThread
    fun startAnonLogin(): String {
        // Stays empty if any step throws, including the !! on a null token, so callers test for
        // emptiness instead of catching.
        var anonToken = ""
        try {
            Log.d(TAG, "startAnonLogin")
            val loginApi = LoginApi()
            val anonUser = loginApi.anonLogin()
            val apiToken = anonUser.api_token
            Log.d(TAG, "anonToken:" + if (apiToken.isNullOrEmpty()) "empty" else "***")
            val persistData =
                GlobalDataManager.persistData ?: mutableMapOf()
            persistData[ANON_LOGIN_KEY] = anonUser
            GlobalDataManager.savePersistData(persistData)
            anonToken = apiToken!!
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return anonToken
    }

    /**
     * 获得设备id
     */
    fun getDeviceId(): String? {
        val persistData = GlobalDataManager.persistData
        val get = persistData?.get(ANON_LOGIN_KEY) ?: return null
        val anonUser = get as? AnonUser ?: return null
        return anonUser.device_id
    }

    /**
     * 获得设备id
     */
    fun getAnnoDeviceId(): String? {
        val persistData = GlobalDataManager.persistData
        val get = persistData?.get(ANON_LOGIN_KEY) ?: return null
        val anonUser = get as? AnonUser ?: return null
        return anonUser.device_id
    }

    /**
     * 获取AnnoToken
     */
    fun getAnnoToken(): String? {
        val persistData = GlobalDataManager.persistData
        val get = persistData?.get(ANON_LOGIN_KEY) ?: return null
        val anonUser = get as? AnonUser ?: return null
        return anonUser.api_token
    }

    /**
     * 从AnnoToken中取出用户id（逗号分隔的第二段）
     */
    fun getAnnoUserId(): String? {
        val anonToken = getAnnoToken() ?: return null
        // A token such as "a,b,c" splits into three parts and yields "b"; a token without a comma
        // gives null.
        val split = anonToken.split(",")
        if (split.size > 1) {
            return split[1]
        }
        return null
    }

    /**
     * 清除缓存
     */
    fun clearCache() {
        GlobalDataManager.clearPersistData()
    }
}
