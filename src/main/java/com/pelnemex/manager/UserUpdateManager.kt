/*
 * Migrates a stored version-1 login to a version-2 token in the background. updateUserInfo starts
 * a thread that checks the stored token's prefix. startUpdate then fetches the v2 token, rebuilds
 * the cached user record in a flatter shape and saves it. It hands the token to AccountApiManager
 * and finally notifies the listener set through setUpdateListener.
 */
package com.pelnemex.manager

import android.content.Context

import com.pelnemex.account.api.TokenApi
import com.pelnemex.common.logger.Logger
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.dratalor.commondata.LoginDataManager
import com.dratalor.commondata.bean.BaseUserInfo

import kotlin.concurrent.thread

object UserUpdateManager {

    private val tag = "UserUpdateManager"

    /**
     * Invoked on the worker thread, not the main thread, and only after a successful save.
     */
    private var updatedBlock: ((BaseUserInfo) -> Unit)? = null

    internal fun startUpdate(context: Context, token: String) {
        val v2 = TokenApi().setToken(token).getV2Token()
        val token = v2.api_token
        if (token.isNullOrEmpty()) {
            return
        }

        val oldData = LoginDataManager.getCacheData()
        oldData?.let {
            Logger.d(tag, "user v1 data = $it")

            val oldJson = JsonParser.parseString(it).asJsonObject
            // A cache without a user object makes this throw, which the catch in updateUserInfo
            // absorbs; user fields then overwrite top-level keys of the same name.
            val oldUserJson = oldJson.remove("user").asJsonObject
            oldUserJson.entrySet().forEach { entry ->
                oldJson.add(entry.key, entry.value)
            }
            Logger.d(tag, "user v2 data = $oldJson")

            val newUser = Gson().fromJson(oldJson, BaseUserInfo::class.java)
            newUser.api_token = token

            Logger.d(tag, "user v2 bean = $newUser")
            LoginDataManager.saveDataInfo(newUser)
            AccountApiManager.setToken(token)
            updatedBlock?.invoke(newUser)
        }
    }

    //升级结果监听
    fun setUpdateListener(block: (BaseUserInfo) -> Unit) {
        this.updatedBlock = block
    }

    //本地存在token1.0时，升级为token2.0
    fun updateUserInfo(context: Context) {
        thread {
            val dataInfo = LoginDataManager.getDataInfo()
            dataInfo?.api_token?.let { token ->
                token.split(",").toTypedArray().let {
                    // For example, v1,abc splits into v1 and abc, so it migrates; a token with no
                    // comma or another prefix is left alone.
                    if (it.size > 1 && "v1" == it[0]) {
                        try {
                            startUpdate(context, token)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Logger.e(e, "UserUpdateManager startUpdate")
                        }
                    }
                }
            }
        }
    }

}
