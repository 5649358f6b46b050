/*
 * Submits document-processing jobs (conversion, OCR, compression, merging, watermark removal,
 * photo and paper cleanup) to a task service over HTTP, and polls their progress by task id. Each
 * creator method builds a form map with a numeric "type" code and posts it to a "/tasks/<kind>"
 * endpoint. Most creators and all `check*` pollers go through `retry`; `ocrPP`,
 * `pictureTextCleaner` and `checkOcrPPTaskProgress` make a single attempt. A job created at
 * "/tasks/<kind>" is polled with a GET on "/tasks/<kind>/<taskId>" through `checkTaskProgress`.
 * Every request carries a bearer token read from `GlobalData` at send time and passes its params
 * through `combineParams`.
 */
package com.melvovan.lightpdf.common.api

import android.util.Log
import android.util.SizeF
import com.pelnemex.account.config.AccountConfig
import com.pelnemex.common.LanguageUtil
import com.pelnemex.common.business.api.AppConfig
import com.google.gson.Gson
import com.melvovan.lightpdf.common.bean.ConvertTaskProgressInfo
import com.melvovan.lightpdf.common.bean.FuncTaskInfo
import com.melvovan.lightpdf.common.bean.PDFToolsModel
import com.melvovan.lightpdf.common.util.DocumentUtil
import com.melvovan.lightpdf.common.util.GlobalData
import com.melvovan.lightpdf.scanner.bean.LanguageSelectBean
import com.melvovan.lightpdf.scanner.bean.OcrPPTaskResultBean
import com.melvovan.lightpdf.scanner.bean.WordEditBean
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseApi
import com.zhy.http.okhttp.api.BaseTryApi
import com.zhy.http.okhttp.api.WXNetworkException
import com.zhy.http.okhttp.builder.GetBuilder
import com.zhy.http.okhttp.builder.PostFormBuilder
import org.json.JSONObject
import java.util.Locale

open class LightPDFToolsApi : BaseTryApi() {

    companion object {
        const val TAG = "LightPDFToolsApi"
    }

    /**
     * Request paths are appended to this base, so "/tasks/ocr" becomes the common host plus
     * "/app/lightpdf/v2/tasks/ocr".
     */
    override fun getHostUrl(): String {
        return AppConfig.getCommonHost() + "/app/lightpdf/v2"
    }

    override fun getDefaultParams(): MutableMap<String, String> {
        val params = mutableMapOf<String, String>()
        params["product_id"] = "496"
        // `getQueryLanguage` must not return null, or the `!!` below throws. Chinese is split by
        // device locale: for example zh_TW gives "tw", zh_CN with a Hant script gives "tw", and
        // zh_CN with a Hans or empty script stays "zh".
        var language = LanguageUtil.getQueryLanguage()
        if ("zh" == language) {
            val country = Locale.getDefault().country
            val script = Locale.getDefault().script
            if ("cn" != country.lowercase(Locale.getDefault()) || "hant" == script.lowercase(Locale.getDefault())) {
                language = "tw"
            }
        }
        params["language"] = language!!
        params["cli_os"] = "android"
        params["app_version"] = AppConfig.version().versionName
        return params
    }


    override fun getHeader(): MutableMap<String, String> {
        val headers: MutableMap<String, String> = mutableMapOf()
        // The token is read on each call, so a changed `GlobalData.token` applies to the next
        // request without rebuilding this object.
        headers["Authorization"] = AccountConfig.addBearer(GlobalData.token)
        return headers
    }

    /**
     * The server type comes from the file extension of `path`; a path matching no known extension
     * sends type 0.
     */
    fun convertToPDF(resourceId: String, path: String, isWillAddWaterMark: Boolean = false): FuncTaskInfo? {
        val params = mutableMapOf<String, String>()
        val convertType = getConvertType(path)
        Log.d(TAG, "convertType type:$convertType host:${getHostUrl()}")
        params["type"] = convertType.toString()
        params["format"] = "pdf"
        // Images (type 13) are sent as a JSON array string holding the single id, for example
        // resource_ids=["abc"]; every other type sends a plain resource_id.
        if (convertType != 13) {
            params["resource_id"] = resourceId
        } else {
            params["resource_ids"] = "[\"$resourceId\"]"
        }
        // document_upload is 0 when a watermark will be added and 1 otherwise.
        val documentSource = if (isWillAddWaterMark) {
            0
        } else {
            1
        }
        params["document_upload"] = "$documentSource"
        return retry(defaultMaxTryTime, defaultRetryWaitingTime) {
            httpPost("/tasks/conversion", params, FuncTaskInfo::class.java)
        }
    }

    fun externalRemoveWaterMark(resourceId: String): FuncTaskInfo? {
        val params = mutableMapOf<String, String>()
        params["type"] = "94"
        params["resource_id"] = resourceId
        Log.d(TAG, "removeWaterMark map:$params host:${getHostUrl()}")
        return retry(defaultMaxTryTime, defaultRetryWaitingTime) {
            httpPost("/tasks/external/watermark", params, FuncTaskInfo::class.java)
        }
    }

    /**
     * Unlike `externalRemoveWaterMark`, this needs a second resource describing the mark and is
     * polled through `checkWaterMark` rather than `checkExternalWaterMark`.
     */
    fun removeWaterMark(resourceId: String, markResourceId: String): FuncTaskInfo? {
        val params = mutableMapOf<String, String>()
        params["type"] = "92"
        params["resource_id"] = resourceId
        params["mark_resource_id"] = markResourceId
        Log.d(TAG, "removeWaterMark map:$params host:${getHostUrl()}")
        return retry(defaultMaxTryTime, defaultRetryWaitingTime) {
            httpPost("/tasks/watermark", params, FuncTaskInfo::class.java)
        }
    }

    fun createRemoveShadowTask(resourceId: String): FuncTaskInfo? {
        val params = mutableMapOf<String, String>()
        params["type"] = "35"
        params["format"] = "remove-shadow"
        params["resource_id"] = resourceId
        return retry(defaultMaxTryTime, defaultRetryWaitingTime) {
            httpPost("/tasks/conversion", params, FuncTaskInfo::class.java)
        }
    }

    fun ocrFile(
        resourceId: String,
        format: String,
        language: String,
        pdfMode: Int = 0,
        isNextEdit: Boolean = false,
        isNextWord: Boolean = false,
        isNextPreview: Boolean = false
    ): FuncTaskInfo? {
        val params = mutableMapOf<String, String>()
        params["type"] = "20"
        params["format"] = format
        params["resource_id"] = resourceId
        params["file_language"] = language
        params["pdf_mode"] = pdfMode.toString()
        // Labels are always joined in the order preview, edit, ctxt, whatever the argument order;
        // for example isNextEdit and isNextPreview both true give next="preview,edit". With no
        // flag set, the "next" key is left out entirely.
        val nextLabels = mutableListOf<String>()
        if (isNextPreview) {
            nextLabels.add("preview")
        }
        if (isNextEdit) {
            nextLabels.add("edit")
        }
        if (isNextWord) {
            nextLabels.add("ctxt")
        }
        if (nextLabels.isNotEmpty()) {
            params["next"] = nextLabels.joinToString(",")
        }
        return retry(defaultMaxTryTime, defaultRetryWaitingTime) {
            httpPost("/tasks/ocr", params, FuncTaskInfo::class.java)
        }
    }

    /**
     * Makes only one attempt, so any network or parse failure reaches the caller at once. Its
     * progress is read with `checkOcrPPTaskProgress`, which returns a different bean from the
     * other pollers.
     */
    fun ocrPP(
        resourceId: String,
        isTableModel: Boolean
    ): FuncTaskInfo? {
        val params = mutableMapOf<String, String>()
        params["type"] = "21"
        params["resource_id"] = resourceId
        // 1表整张表格识别，4表非表格识别
        params["ocr_type"] = if (isTableModel) "1" else "4"
        //是否展示表格或段落的位置点
        params["box"] = "1"
        return httpPost("/tasks/ocrpp", params, FuncTaskInfo::class.java)
    }

    fun ocrPDF(
        resourceId: String,
        password: String? = null,
        languageList: List<LanguageSelectBean>,
        exportFormatSuffix: String,
        filename: String? = null
    ): FuncTaskInfo? {
        val params = mutableMapOf<String, String>()
        params["type"] = "20"
        params["format"] = exportFormatSuffix
        params["resource_id"] = resourceId
        // Languages are comma-joined, for example two beans "en" and "fr" give "en,fr"; an empty
        // list sends an empty string.
        params["file_language"] = languageList.joinToString(",") { it.language }
        if (filename != null) {
            params["filename"] = filename
        }
        if (!password.isNullOrEmpty()) {
            params["password"] = password
        }
        // The password is filtered out of the logged map only; the request still carries it.
        Log.d(TAG, "ocr map:${params.filterKeys { it != "password" }} host:${getHostUrl()}")
        return retry(defaultMaxTryTime, defaultRetryWaitingTime) {
            httpPost("/tasks/ocr", params, FuncTaskInfo::class.java)
        }
    }

    /**
     * `imageQuantity` is sent as given with no range check; it defaults to 70. Shares the
     * "/tasks/utility" endpoint with `mergePDF`, so both are polled through `checkCompressTask`.
     */
    fun compressPDF(
        resourceId: String,
        password: String? = null,
        imageQuantity: Int = 70,
        filename: String? = null
    ): FuncTaskInfo? {
        val params = mutableMapOf<String, String>()
        params["type"] = "64"
        params["image_quantity"] = imageQuantity.toString()
        params["resource_id"] = resourceId
        if (filename != null) {
            params["filename"] = filename
        }
        if (!password.isNullOrEmpty()) {
            params["password"] = password
        }
        Log.d(TAG, "compressPDF map:${params.filterKeys { it != "password" }} host:${getHostUrl()}")
        return retry(defaultMaxTryTime, defaultRetryWaitingTime) {
            httpPost("/tasks/utility", params, FuncTaskInfo::class.java)
        }
    }

    fun mergePDF(
        list: List<PDFToolsModel>,
        filename: String? = null
    ): FuncTaskInfo? {
        val params = mutableMapOf<String, String>()
        params["type"] = "62"
        val m = JSONObject()
        // The Gson output is stored as a string value, so "inputs" holds a JSON-encoded string
        // inside the outer object, for example {"inputs":"[{...}]"}, not a nested array.
        m.put("inputs", Gson().toJson(list))
        params["extend"] = m.toString()
        if (filename != null) {
            params["filename"] = filename
        }
        // Unlike the OCR and compress logs, this prints the whole map, including the filename.
        Log.d(TAG, "mergePDF map:$params host:${getHostUrl()}")
        return retry(defaultMaxTryTime, defaultRetryWaitingTime) {
            httpPost("/tasks/utility", params, FuncTaskInfo::class.java)
        }
    }

    /**
     * PNG and JPG share type 4 and differ only by the "format" suffix; CompressPDF maps to 64 with
     * format "pdf" on the conversion endpoint.
     */
    fun pdfConvertOther(resourceId: String, type: OtherType, password: String = ""): FuncTaskInfo? {

        val pdfToOtherType: Int = getPDFToOtherType(type)
        val params = mutableMapOf<String, String>()
        Log.d(TAG, "convertType type:$type host:${getHostUrl()}")
        params["type"] = pdfToOtherType.toString()
        params["format"] = getConvertSuffix(type)
        params["resource_id"] = resourceId
        params["document_upload"] = "0"
        // A blank password, including one of only spaces, is left out here, whereas `compressPDF`
        // and `ocrPDF` only leave out null or empty ones.
        if (password.isBlank().not()) {
            params["password"] = password
        }
        return retry(defaultMaxTryTime, defaultRetryWaitingTime) {
            httpPost("/tasks/conversion", params, FuncTaskInfo::class.java)
        }
    }

    fun idPhoto(
        resourceId: String,
        size: SizeF
    ): FuncTaskInfo? {
        val params = mutableMapOf<String, String>()
        params["type"] = "90"
        params["resource_id"] = resourceId
        // Width and height are truncated, not rounded, for example 295.9 by 413.2 gives "295x413".
        params["size"] = "${size.width.toInt()}x${size.height.toInt()}"
        params["format"] = "png"
        return retry(defaultMaxTryTime, defaultRetryWaitingTime) {
            httpPost("/tasks/idphoto", params, FuncTaskInfo::class.java)
        }
    }

    /**
     * Sends sync=1 with one attempt and no retry, and returns a non-null bean or throws; its
     * result is polled through `checkPictureTextCleaner`.
     */
    fun pictureTextCleaner(resourceId: String): FuncTaskInfo {
        val params = mutableMapOf<String, String>()
        params["type"] = "93"
        params["sync"] = "1"
        params["resource_id"] = resourceId
        params["correction_type"] = "1"
        return httpPost("/tasks/correction", params, FuncTaskInfo::class.java)
    }

    fun createPaperRemoveHandWritingTask(
        resourceId: String
    ): FuncTaskInfo? {
        val params = mutableMapOf<String, String>()
        params["type"] = "102"
        params["resource_id"] = resourceId
        return retry(defaultMaxTryTime, defaultRetryWaitingTime) {
            httpPost("/tasks/paperreset", params, FuncTaskInfo::class.java)
        }
    }

    fun removeWatermarkWith(resourceId: String, password: String?): FuncTaskInfo? {
        val params = mutableMapOf<String, String>()
        params["type"] = "18"
        params["format"] = "pdf"
        params["resource_id"] = resourceId
        if (!password.isNullOrEmpty()) {
            params["password"] = password
        }
        // Non-VIP users get only pages 1 to 5 processed.
        if (!GlobalData.isVip()) {
            params["range"] = "1-5"
        }
        return retry(defaultMaxTryTime, defaultRetryWaitingTime) {
            httpPost("/tasks/conversion", params, FuncTaskInfo::class.java)
        }
    }

    /**
     * 获取对齐任务
     */
    fun createScaleTask(resourceId: String, scaleType: String = "face"): FuncTaskInfo? {
        // The scale factor is fixed at "1"; only the scale type varies, defaulting to "face".
        val params = mutableMapOf<String, String>()
        params["type"] = "91"
        params["resource_id"] = resourceId
        params["scale_type"] = scaleType
        params["scale_factor"] = "1"
        return retry(defaultMaxTryTime, defaultRetryWaitingTime) {
            httpPost("/tasks/scale", params, FuncTaskInfo::class.java)
        }
    }

    fun checkPaperRemoveHandWritingTask(taskId: String): ConvertTaskProgressInfo {
        return checkTaskProgress(taskId, "paperreset")
    }

    fun checkPictureTextCleaner(taskId: String): ConvertTaskProgressInfo {
        return checkTaskProgress(taskId, "correction")
    }

    fun checkIdPhotoTask(taskId: String): ConvertTaskProgressInfo {
        return checkTaskProgress(taskId, "idphoto")
    }

    /**
     * Polls the "conversion" endpoint used by `convertToPDF`, `createRemoveShadowTask`,
     * `pdfConvertOther` and `removeWatermarkWith`.
     */
    fun checkTask(taskId: String): ConvertTaskProgressInfo {
        return checkTaskProgress(taskId, "conversion")
    }

    /**
     * 获取对齐结果
     */
    fun checkScaleTask(taskId: String): ConvertTaskProgressInfo {
        return checkTaskProgress(taskId, "scale")
    }

    fun checkCompressTask(taskId: String): ConvertTaskProgressInfo {
        return checkTaskProgress(taskId, "utility")
    }

    fun checkExternalWaterMark(taskId: String): ConvertTaskProgressInfo {
        return checkTaskProgress(taskId, "external/watermark")
    }

    fun checkWaterMark(taskId: String): ConvertTaskProgressInfo {
        return checkTaskProgress(taskId, "watermark")
    }

    /**
     * Polls the "ocr" endpoint shared by `ocrFile` and `ocrPDF`.
     */
    fun checkOcrTask(taskId: String): ConvertTaskProgressInfo {
        return checkTaskProgress(taskId, "ocr")
    }

    fun checkOcrPPTaskProgress(taskId: String): OcrPPTaskResultBean {
        // A single GET with no retry, unlike the pollers built on `checkTaskProgress`.
        val path = "/tasks/ocrpp/$taskId"
        return httpGet(path, OcrPPTaskResultBean::class.java)
    }

    fun wordToEditUrl(resourceId: String, password: String): WordEditBean {
        val params = mutableMapOf<String, String>()
        params["resource_id"] = resourceId
        params["type"] = "40"
        // An empty password is left out of the form; any other string is sent unchanged.
        if (password.isNotEmpty()) {
            params["password"] = password
        }
        return retry(defaultMaxTryTime, defaultRetryWaitingTime) {
            httpPost("/tasks/editor", params, WordEditBean::class.java)
        }
    }

    /**
     * Applies to task creation through `retry(defaultMaxTryTime, defaultRetryWaitingTime)`;
     * polling uses its own fixed wait in `checkTaskProgress`.
     */
    override val defaultRetryWaitingTime: Long
        get() = 1000

    private fun checkTaskProgress(taskId: String, path2: String): ConvertTaskProgressInfo {
        val path = "/tasks/$path2/${taskId}"
        // Polling gets its own budget: up to 6 GETs with a 2000 ms wait after each failure. That
        // is about 12 s when every try fails, independent of defaultRetryWaitingTime.
        return retry(5, 2000L) {
            httpGet(path, ConvertTaskProgressInfo::class.java)
        }
    }

    /**
     * Runs [request] up to [maxTryTime] + 1 times, sleeping [retryWaitingTime] ms after each failure,
     * and rethrows the last failure when all attempts fail.
     */
    private inline fun <T> retry(maxTryTime: Int, retryWaitingTime: Long, request: () -> T): T {
        // Being inline lets `request` contain a non-local return and keeps the caller's generic
        // type. Only `Exception` is caught, so an `Error` ends the loop at once. For example
        // maxTryTime 2 allows attempts 0, 1 and 2.
        var currentTime = 0
        var lastException: Exception? = null
        while (currentTime <= maxTryTime) {
            try {
                return request()
            } catch (e: Exception) {
                lastException = e
                Log.d("test", "retry currentTime:$currentTime")
                currentTime++
                Thread.sleep(retryWaitingTime)
            }
        }
        // The fallback is reached only when `maxTryTime` is negative, so the loop body never runs
        // and no exception was recorded.
        throw lastException
            ?: WXNetworkException(65399, 404, "BaseTryApi lastException is null,oh my god!so crazy!")
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> httpPost(path: String, params: Map<String, String>, clazz: Class<T>): T {
        // The full URL is the host from `getHostUrl` plus `path`, and the form is built from
        // `combineParams` of the per-call map.
        val builder: PostFormBuilder = OkHttpUtils.post().url(getHostUrl() + path)
        builder.changeMethod(null)
        builder.headers(getHeader())
        builder.params(combineParams(params))
        val response = builder.build().execute()
        // `parseResponse` turns the response into `clazz`, with `handleResponse` as its callback;
        // the cast is unchecked, so `clazz` and `T` must match.
        return BaseApi.parseResponse(response, clazz) { res, body -> handleResponse(res, body) } as T
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> httpGet(path: String, clazz: Class<T>): T {
        val builder: GetBuilder = OkHttpUtils.get().url(getHostUrl() + path)
        builder.headers(getHeader())
        // GET requests pass null to `combineParams`, so they carry no per-call params; the task id
        // travels in the path.
        builder.params(combineParams(null))
        val response = builder.build().execute()
        return BaseApi.parseResponse(response, clazz) { res, body -> handleResponse(res, body) } as T
    }

    private fun getConvertSuffix(type: OtherType): String {
        var fileSuffix: String
        // Every `OtherType` needs a branch here; without one, `fileSuffix` is not definitely
        // assigned and compilation fails.
        when (type) {
            OtherType.ToWord -> {
                fileSuffix = "docx"
            }

            OtherType.ToExcel -> {
                fileSuffix = "xlsx"
            }

            OtherType.ToPPT -> {
                fileSuffix = "pptx"
            }

            OtherType.ToPNG -> {
                fileSuffix = "png"
            }

            OtherType.ToTxt -> {
                fileSuffix = "txt"
            }

            OtherType.CompressPDF -> {
                fileSuffix = "pdf"
            }

            OtherType.ToJPG -> {
                fileSuffix = "jpg"
            }
        }
        return fileSuffix
    }

    private fun getPDFToOtherType(type: OtherType): Int {
        // Must stay in step with `getConvertSuffix`, since `pdfConvertOther` sends both values
        // together.
        return when (type) {
            OtherType.ToWord -> {
                1
            }

            OtherType.ToExcel -> {
                2
            }

            OtherType.ToPPT -> {
                3
            }

            OtherType.ToPNG, OtherType.ToJPG -> {
                4
            }

            OtherType.ToTxt -> {
                6
            }

            OtherType.CompressPDF -> {
                64
            }
        }
    }

    private fun getConvertType(path: String): Int {
        var type = 0
        // The first matching branch wins, and a path matching none keeps type 0, which
        // `convertToPDF` sends as is. For example "scan.heic" gives 13 and "plan.dxf" gives 14.
        when {
            DocumentUtil.pathEndWith(path, arrayOf("docx", "doc")) -> type = 10
            DocumentUtil.pathEndWith(path, arrayOf("xlsx", "xls")) -> type = 11
            DocumentUtil.pathEndWith(path, arrayOf("pptx", "ppt")) -> type = 12
            DocumentUtil.pathEndWith(
                path,
                arrayOf("png", "jpg", "jpeg", "gif", "bmp", "webp", "heic")
            ) -> type = 13
            DocumentUtil.pathEndWith(path, arrayOf("dwg", "dxf")) -> type = 14
            DocumentUtil.pathEndWith(path, arrayOf("caj")) -> {
                type = 25
            }
            DocumentUtil.pathEndWith(path, arrayOf("ofd")) -> {
                type = 19
            }
        }
        return type
    }

    /**
     * Drives both the numeric type and the output suffix used by `pdfConvertOther`.
     */
    enum class OtherType {
        ToWord, ToExcel, ToPPT, ToPNG, ToTxt, CompressPDF, ToJPG
    }
}
