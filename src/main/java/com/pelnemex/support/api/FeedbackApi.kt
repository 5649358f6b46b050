/*
 * Sends user feedback, optionally with attachments, to the support endpoint. Every public entry
 * point funnels into the private postMsg and differs only in the file list and the expiring-email
 * flag; postMsgAuto is the only one that sets the flag. The four-argument postMsgAndFile first
 * zips paths and URIs into one temporary archive in the cache directory, sends it, then deletes
 * it. Errors come back as false rather than being thrown.
 */
package com.pelnemex.support.api

import android.content.Context
import android.net.Uri
import androidx.annotation.WorkerThread
import com.pelnemex.common.safe.MD5
import com.pelnemex.common.storage.StoragePath
import com.pelnemex.support.config.SupportConfig
import com.pelnemex.support.data.PostData
import com.pelnemex.support.util.FileZip
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseApi
import java.io.File
import java.util.UUID

class FeedbackApi(private val context: Context) : BaseApi() {

    override fun getHeader() = mutableMapOf(
        "Content-Type" to "application/json; charset=UTF-8"
    )

    override fun getHostUrl() = SupportConfig.getEndpoint()

    @WorkerThread
    fun postMsg(contact: String, comment: String) = postMsg(contact, comment, null,false)

    @WorkerThread
    fun postMsgAndFile(contact: String, comment: String, filePath: String) =
        postMsg(contact, comment, mutableListOf(filePath),false)

    @WorkerThread
    fun postMsgAndFileV2(contact: String, comment: String, filePaths: List<String>?) =
        postMsg(contact, comment, filePaths,false)

    @WorkerThread
    fun postMsgAuto(contact: String, comment: String) = postMsg(contact, comment, null,true)

    private fun postMsg(
        contact: String,
        content: String,
        filePaths: List<String>?,
        isExpiringEmail: Boolean
    ) = try {
        val feedbackData = PostData.getFeedbackData(context, contact, content,isExpiringEmail)
        val url = getHostUrl() + "/v2/feedbacks"
        val call = OkHttpUtils.post().url(url).let {
            it.changeMethod(null)
            it.headers(getHeader())
            it.params(combineParams(feedbackData))
            // Files are attached only when the list has entries, so a null or empty list sends the
            // feedback fields alone.
            if (apiFileKey.isNotEmpty() && !filePaths.isNullOrEmpty()) {
                it.files(apiFileKey, filePaths)
            }
            it.build()
        }
        val response = call.execute()
        parseResponse(response, Boolean::class.java) { res, body ->
            handleResponse(res, body)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }

    @WorkerThread
    fun postMsgAndFile(contact: String, comment: String, filePaths: List<String>?, fileUris: List<Uri>?): Boolean {
        val files = mutableListOf<String>()
        if (!filePaths.isNullOrEmpty() || !fileUris.isNullOrEmpty()) {
            val cacheFolder = StoragePath.getCacheDirectory(context).absolutePath
            // Hashing a random UUID gives each call a fresh archive name, so concurrent
            // submissions don't overwrite each other's zip.
            val zipFile = MD5.getMD5(UUID.randomUUID().toString()) + ".zip"
            val zipPath = cacheFolder + File.separator + zipFile
            FileZip.zipFiles(context, filePaths?.toTypedArray(), fileUris?.toTypedArray(), zipPath)
            files.add(zipPath)
        }
        // The finally block deletes the archive whether the upload succeeds or fails, so zips
        // don't pile up in the cache directory.
        return try {
            postMsg(contact, comment, files,false)
        } finally {
            files.forEach { File(it).delete() }
        }
    }

    private val apiFileKey = "files"
}
