package com.melvovan.lightpdf.common.util

import com.google.gson.Gson
import java.io.File

/**
 * 对象与 JSON 文件的读写（Gson）。
 * Writes objects to JSON files with Gson; the readers use Gson().fromJson on the same files.
 */
class JsonHelper {
    private val gson = Gson()

    /** 将 [obj] 序列化为 JSON 写入 [path]（覆盖）/ writes [obj] as JSON to [path], replacing it */
    fun writeObjectToFile(obj: Any, path: String) {
        File(path).writeText(gson.toJson(obj))
    }
}
