/*
 * Restores the stored login user on a background thread: the SharedPreferences string under
 * saveName and the path of the same-named file in filesDir both go to readDataFromFile, and Gson
 * parses its text into BaseUserInfo.
 */
package com.dratalor.commondata

import android.content.Context
import com.google.gson.Gson
import com.dratalor.commondata.bean.BaseUserInfo
import java.io.File
import kotlin.concurrent.thread

object LoginDataManager : BaseDataManager<BaseUserInfo>("loginData") {
    override fun init() {
        // dataBean is assigned only when this thread ends, so a getUserInfo call made right after
        // init may run before it.
        thread {
            dataBean = helper.run {
                var userStr: String? = ""
                try {
                    userStr = context.getSharedPreferences("wx_sp_db", Context.MODE_PRIVATE)
                        .getString(saveName, "") ?: ""
                    // 从文件读取数据
                    readDataFromFile(File(context.filesDir, saveName).absolutePath, userStr).let {
                        if (it.isNullOrEmpty()) null
                        else Gson().fromJson(it, BaseUserInfo::class.java)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
        }
    }

    fun getUserInfo(): BaseUserInfo? {
        return getDataInfo()
    }
}
