/*
 * Restores stored VIP data on a background thread, passing the saveName entry of the wx_sp_db
 * preferences and the same-named file in filesDir to readDataFromFile, then Gson parses the text
 * into VipInfo.
 */
package com.dratalor.commondata

import android.content.Context
import com.google.gson.Gson
import com.dratalor.commondata.bean.VipInfo
import java.io.File
import kotlin.concurrent.thread

object VipDataManager : BaseDataManager<VipInfo>("vipData") {
    override fun init() {
        thread {
            dataBean = helper.run {
                var vipStr: String? = ""
                try {
                    vipStr = context.getSharedPreferences("wx_sp_db", Context.MODE_PRIVATE)
                        .getString(saveName, "") ?: ""
                    // 从文件读取数据
                    readDataFromFile(File(context.filesDir, saveName).absolutePath, vipStr).let {
                        // A null or empty result, or any exception while reading or parsing,
                        // leaves dataBean null.
                        if (it.isNullOrEmpty()) null
                        else Gson().fromJson(it, VipInfo::class.java)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
        }
    }

    fun getVipInfo(): VipInfo? {
        return getDataInfo()
    }
}
