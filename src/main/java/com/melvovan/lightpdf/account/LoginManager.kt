/*
 * Keeps the signed-in user in a process-wide observable singleton. On first use it reads a
 * serialized user list from a cache file and takes the first entry as the current user.
 * saveUserInfo replaces the list with one user, writes it back and can notify observers. Observers
 * get no argument, so they must re-read userInfo.
 */
package com.melvovan.lightpdf.account

import android.content.Context
import android.util.Log
import com.dratalor.commondata.bean.BaseUserInfo
import com.pelnemex.common.storage.SerializeUtil
import com.melvovan.lightpdf.GlobalApplication
import java.util.ArrayList
import java.util.Observable

object LoginManager : Observable() {

    val userInfo: BaseUserInfo?
        get() = currentUserInfo

    fun isLoggedIn(): Boolean {
        // A user object with a null user_id still counts as logged out.
        return userInfo?.user_id != null
    }

    /**
     * A null user leaves the cached state unchanged, but observers are still notified when
     * isNotify is true.
     */
    fun saveUserInfo(userInfo: BaseUserInfo?, isNotify: Boolean) {
        if (userInfo != null) {
            userInfoList.clear()
            userInfoList.add(userInfo)
            currentUserInfo = userInfo
            saveCache()
            Log.d(TAG, "saveUserInfo user:" + userInfo.nickname)
            Log.d(TAG, "saveUserInfo userInfo1 user:" + userInfo.nickname)
        } else {
            Log.d(TAG, "saveUserInfo null")
        }
        if (isNotify) {
            setChanged()
            notifyObservers()
        }
    }

    private fun loadCache() {
        val datas = SerializeUtil.readList(context, CACHE_FILE) as List<BaseUserInfo>?
        if (datas != null && datas.isNotEmpty()) {
            userInfoList.addAll(datas)
            currentUserInfo = datas[0]
        }
    }

    private fun saveCache() : Boolean{
        return SerializeUtil.saveList(context, userInfoList, CACHE_FILE)
    }

    private const val TAG = "LoginManager"

    private val contextLazy = lazy { GlobalApplication.getContext() }

    private val context: Context?
        get() = contextLazy.value

    private var currentUserInfo: BaseUserInfo? = null
    private val userInfoList: MutableList<BaseUserInfo> = ArrayList()
    private const val CACHE_FILE = "BaseUserInfo.cache"

    /**
     * Object initializers run in text order, so this block must stay below the fields that
     * loadCache reads, or userInfoList would still be unset.
     */
    init {
        loadCache()
    }
}
