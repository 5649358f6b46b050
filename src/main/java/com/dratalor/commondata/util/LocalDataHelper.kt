package com.dratalor.commondata.util

import android.content.Context
import com.dratalor.commondata.AES
import com.google.gson.Gson
import java.io.File

/**
 * 本地数据存取：对象转 JSON，AES 加密后写入 filesDir/<saveName>。
 * Stores each data set as AES-encrypted JSON in filesDir/<saveName>. Older versions kept it in the
 * "wx_sp_db" preferences under the same name; that value is read when the file is missing.
 */
class LocalDataHelper {

    companion object {
        private const val SP_NAME = "wx_sp_db"
        private const val KEY = "dratalorCommData"
    }

    fun saveData(context: Context, data: Any?, saveName: String) {
        File(context.filesDir, saveName).writeText(AES.encrypt(Gson().toJson(data), KEY))
    }

    fun deleteData(context: Context, saveName: String) {
        File(context.filesDir, saveName).delete()
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().remove(saveName).apply()
    }

    /**
     * 读取解密后的 JSON：文件存在时读文件，否则用旧版 SharedPreferences 中的数据
     */
    fun readDataFromFile(path: String, spData: String?): String? {
        val file = File(path)
        val data = if (file.exists()) file.readText() else spData ?: return null
        return AES.decrypt(data, KEY)
    }

    fun getRawData(context: Context, saveName: String): String? {
        val spData = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(saveName, "")
        return readDataFromFile(File(context.filesDir, saveName).absolutePath, spData)
    }
}
