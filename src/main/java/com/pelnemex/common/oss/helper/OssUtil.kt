package com.pelnemex.common.oss.helper

import android.text.TextUtils
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.common.network.UrlUtil
import com.pelnemex.common.oss.data.PutRequestModel
import com.pelnemex.common.storage.FileUtil
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.UUID

object OssUtil {

    private val MAX_PER_BATCH: Int = 10

    /**
     * 构建json
     * @param requestModelList 供获取文件名生成json
     * @return PutJson.toString()
     * */
    @JvmStatic
    fun toAuthJson(requestModelList: List<PutRequestModel>): String {
        // The list must not be empty, or [0] throws. Only the first MAX_PER_BATCH names are sent,
        // so 25 models yield 10 filenames.
        val firstBatch = getBatches(requestModelList)[0]

        val putFilesJson = JsonArray()
        for (model in firstBatch) {
            putFilesJson.add(model.fileName)
        }
        val putJson = JsonObject()
        putJson.add("filenames", putFilesJson)
        putJson.addProperty("product_id", AppConfig.meta().proId)
        return putJson.toString()

    }

    /**
     * 分批次
     * @param requestModelList 供分批
     * @return 分批完成的列表
     * */
    @JvmStatic
    fun getBatches(requestModelList: List<PutRequestModel>): List<List<PutRequestModel>> {
        // The last batch may be smaller. For example, 23 models give batches of 10, 10 and 3.
        return requestModelList.chunked(MAX_PER_BATCH)
    }

    /**
     * 重名自动重命名
     * @param fileName 要重命名的文件名
     * @param existingFileNameList 已存在的文件名
     * @return 不重复的文件名
     * */
    @JvmStatic
    fun renameDuplicates(fileName: String, existingFileNameList: MutableList<String>): String {
        var newName = fileName
        var index = 1
        while (existingFileNameList.contains(newName)) {
            // Each candidate is built from the original name, not the last candidate. If "a.txt"
            // and "a (1).txt" both exist, the result is "a (2).txt".
            newName = "${FileUtil.getNameFromFilename(fileName)} ($index).${FileUtil.getExtFromFilename(fileName)}"
            index++
        }
        return newName
    }

    /**
     * 获取user_id
     * @param token 签名中的user_id
     * @return user_id
     * */
    @JvmStatic
    fun captureUserId(token: String?): String? {
        // Takes the second comma-separated field, so "x,42,y" gives "42". It returns null when
        // there is no comma or the token is null or empty.
        if (token != null && token.isNotEmpty()) {
            val tempList = token.split(",").toTypedArray()
            if (tempList.size > 1) {
                return tempList[1]
            }
        }
        return null
    }
    /*
     * @param callbackBody 原始的callbackBody字符串 格式类似于 "key1=value1&key2=value2"
     * @param customParams 自定义的参数，支持多个k-v数据对，key值请求服务端说明
     * @return  带有自定义参数的callbackBodyStr
     */
    /**
     * 拼接自定义KV到自定义键值
     * @param callbackBody 接口返回中的自定义键值
     * @param customParams 需要拼接KV
     * @return 拼接完成后的字符串
     * */
    @JvmStatic
    fun addCustomParams(callbackBody: String, customParams: Map<String, String>?): String {
        var newCallbackBody = callbackBody
        // 遍历添加自定义参数
        if (customParams != null && customParams.isNotEmpty()) {
            val sb = StringBuilder(callbackBody)
            // Only values are URL-encoded; keys go in unchanged. For example, "a=1" with {k=v}
            // gives "a=1&k=v".
            for ((key, value) in customParams) {
                sb.append("&")
                sb.append(key)
                sb.append("=")
                sb.append(UrlUtil.urlEncode(value))
            }
            newCallbackBody = sb.toString()
        }
        return newCallbackBody
    }

    /**
     * 获取文件名
     * @param filePath 文件绝对路径
     * @return fileName
     * */    @JvmStatic
    fun getFileName(filePath: String): String {
        var fileName = FileUtil.getNameFromFilepath(filePath)
        if (TextUtils.isEmpty(fileName)) {
            // Falls back to a random name with ".unknown" when no name can be taken from the path.
            fileName = UUID.randomUUID().toString() + ".unknown"
        }
        return fileName
    }

    /**
     * 生成随机文件名
     * @param extensionName 文件后缀名
     * @return 生成的文件名
     * */
    @JvmStatic
    fun createRandomFileName(extensionName: String): String {
        // 如果文件后缀为空，使用.unknown命名
        var mFormat = extensionName
        if (TextUtils.isEmpty(extensionName)) {
            mFormat = ".unknown"
        } else if (!extensionName.startsWith(".")) {
            // 文件名后缀必须是.开头的
            mFormat = ".$extensionName"
        }
        val uuid = UUID.randomUUID()
        // For example, "png" gives "<uuid>.png".
        return uuid.toString() + mFormat
    }

    /**
     * 获取文件扩展名
     * @param filePath 文件绝对路径
     * @return 以.开头的扩展名,没有则返回空字符串
     * */
    @JvmStatic
    fun getFileExtension(filePath: String): String {
        // Splits at the last "." in the file name, keeping the dot, so "/a/b.txt" gives ".txt".
        var point = filePath.lastIndexOf('.')
        return if (point > filePath.lastIndexOf('/')) {
            filePath.substring(point, filePath.length)
        } else {
            ""
        }
    }

}
