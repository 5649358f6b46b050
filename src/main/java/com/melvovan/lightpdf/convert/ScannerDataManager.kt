/*
 * Keeps the shared, ordered list behind the scanner history screen and runs the scan, conversion,
 * erasure and OCR jobs that feed it. Each job puts an UploadModel placeholder at index 0 through
 * insertFirst and runs a task chain on scannerThreadPool. The chain's callbacks either write
 * progress and state into that placeholder with updateUploadModel, or take a String result path
 * and swap the placeholder for a saved ConvertHistoryBean through
 * finishTaskInsertHistoryAndUpdateAdapter. Changes made along these job paths are announced on
 * eventLiveData as DataChangeEvent values with the affected index. initDatabase replaces the whole
 * list with the scanner rows from the database, so any placeholders present at that moment are
 * dropped.
 */
package com.melvovan.lightpdf.convert

import android.content.Context
import android.util.Log
import androidx.annotation.UiThread
import androidx.lifecycle.MutableLiveData
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.mvvmframework.livedata.SingleLiveEvent
import com.google.gson.Gson
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo
import com.melvovan.lightpdf.common.DataChangeEvent
import com.melvovan.lightpdf.common.api.LightPDFToolsApi
import com.melvovan.lightpdf.common.bean.ConversionModel
import com.melvovan.lightpdf.common.bean.UploadFileModel
import com.melvovan.lightpdf.common.bean.UploadModel
import com.melvovan.lightpdf.common.task.ConversionToDocumentInfoTask
import com.melvovan.lightpdf.common.task.DownloadTask
import com.melvovan.lightpdf.common.task.TaskComponent
import com.melvovan.lightpdf.common.task.TaskNotifyInterface
import com.melvovan.lightpdf.common.task.UploadTask
import com.melvovan.lightpdf.common.task.conversionComponentTask
import com.melvovan.lightpdf.common.task.erasePDFTask
import com.melvovan.lightpdf.common.task.idScannerPDFTask
import com.melvovan.lightpdf.common.task.getOcrTask
import com.melvovan.lightpdf.common.task.getScannerPDFTask
import com.melvovan.lightpdf.common.util.createFile
import com.melvovan.lightpdf.common.util.getFileIconBySuffix
import com.melvovan.lightpdf.db.LightPDFDatabase
import com.melvovan.lightpdf.db.bean.ConvertHistoryBean
import com.melvovan.lightpdf.db.bean.FileIconType
import com.melvovan.lightpdf.db.bean.LocalDocumentInfo
import com.melvovan.lightpdf.filter.FilterType
import com.melvovan.lightpdf.ocr.OcrLanguageActivity
import com.melvovan.lightpdf.scanner.activity.camera.ComposeCameraUI
import com.melvovan.lightpdf.scanner.activity.camera.CropResultActivity
import com.melvovan.lightpdf.scanner.bean.CropSingleModel
import com.melvovan.lightpdf.scanner.bean.CropTaskModel
import com.melvovan.lightpdf.scanner.bean.FilterAndPath
import com.melvovan.lightpdf.scanner.bean.ImageToPDFModel
import com.melvovan.lightpdf.scanner.bean.LanguageSelectBean
import com.melvovan.lightpdf.scanner.bean.OcrPageData
import com.melvovan.lightpdf.scanner.task.ErasureTaskModel
import com.melvovan.lightpdf.scanner.task.ImageListToPDFTask
import com.melvovan.lightpdf.scanner.task.OtherCardCropTask
import com.melvovan.lightpdf.scanner.task.PathToUploadTask
import java.io.File
import java.io.FileOutputStream
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The list and events belong to this singleton and live for the whole process, so every screen
 * observing them sees the same jobs and rows.
 */
object ScannerDataManager {

    /**
     * Holds UploadModel placeholders for running jobs and ConvertHistoryBean rows for finished
     * ones, newest at index 0. It is changed from pool threads and from the caller's thread.
     * CopyOnWriteArrayList makes each single call atomic and lets readers iterate a snapshot, but
     * an index read in one call can be outdated by the next. For that reason the callbacks look
     * their entry up again by uuid or identity instead of keeping an index.
     */
    val scannerDataList = CopyOnWriteArrayList<Any>()
    /**
     * Events are posted with postValue from background threads; if several are posted before the
     * main thread handles them, observers receive only the latest one.
     */
    val eventLiveData = MutableLiveData<DataChangeEvent>()
    val refreshListEvent = SingleLiveEvent<Int>()

    // 设置线程池核心线程数
    private val scannerThreadPool = ThreadManager.getCustomPool(2, 10, 5L)
    private const val TAG = "ConvertDataManager"

    /**
     * Starts one conversion for a cloud DocumentInfo, a LocalDocumentInfo or a ConvertHistoryBean;
     * any other kind returns before anything is added to the list. The placeholder is keyed by the
     * cloud document_id or, for local sources, by a fresh uuid that is also handed to
     * UploadFileModel. Its name comes from createNameForShow, so 'report.pdf' with ToWord shows as
     * 'report.docx'. The placeholder is inserted on the calling thread before the job is queued,
     * so it appears at once.
     */
    private fun doConvertTask(any: Any, type: LightPDFToolsApi.OtherType?) {
        val uuid = UUID.randomUUID().toString()
        val uploadModel = when (any) {
            is DocumentInfo -> {
                UploadModel(
                    any.document_id,
                    createNameForShow(any.filename, type),
                    0f,
                    -10,
                    "",
                    true,
                    otherTypeToIconType(type)
                )
            }
            is LocalDocumentInfo -> {
                UploadModel(
                    uuid,
                    createNameForShow(File(any.realFilePath).name, type),
                    0f,
                    -10,
                    "",
                    true,
                    otherTypeToIconType(type)
                )
            }

            is ConvertHistoryBean -> {
                UploadModel(
                    uuid,
                    createNameForShow(File(any.path).name, type),
                    0f,
                    -10,
                    "",
                    true,
                    otherTypeToIconType(type)
                )
            }
            else -> {
                return
            }
        }
        insertFirst(uploadModel)
        scannerThreadPool.execute {
            Log.d(TAG, "doConvertTask")
            //组装任务
            val component = TaskComponent()
            // Local sources are uploaded first; a DocumentInfo goes straight to conversion with
            // its resource_id as the conversion input.
            if (any is LocalDocumentInfo || any is ConvertHistoryBean) {
                component.appendTask(UploadTask())
            }
            val convertModel = when (any) {
                is DocumentInfo -> {
                    ConversionModel(
                        resId = any.resource_id,
                        path = any.filename,
                        otherType = type,
                        password = any.password ?: ""
                    )
                }
                is LocalDocumentInfo -> {
                    UploadFileModel(
                        uuid = uuid,
                        path = any.realFilePath,
                        isCloudFile = false,
                        password = any.password ?: "",
                        otherType = type
                    )
                }

                is ConvertHistoryBean -> {
                    UploadFileModel(
                        uuid = uuid,
                        path = any.path,
                        isCloudFile = false,
                        password = any.password ?: "",
                        otherType = type
                    )
                }
                else -> {
                    return@execute
                }
            }
            // The chain runs in this order: optional upload, conversionComponentTask, then
            // DownloadTask. A String result from the chain is treated as the local path of the
            // converted file.
            component.appendTaskComponent(conversionComponentTask)
                .appendTask(DownloadTask())
                .execute(convertModel, object : TaskNotifyInterface {
                    override fun notifyOneTaskSuc(taskName: String, data: Any) {

                    }

                    // A non-String result is ignored and leaves the placeholder unchanged. Here
                    // the placeholder is found by equality, while the other job paths search by
                    // uuid. The index is only a starting point, because
                    // finishTaskInsertHistoryAndUpdateAdapter locates the entry again itself.
                    override fun notifySuccess(data: Any) {
                        if (data !is String) {
                            return
                        }
                        val indexOf = scannerDataList.indexOf(uploadModel)
                        finishTaskInsertHistoryAndUpdateAdapter(data, indexOf, type)
                    }

                    override fun notifyFailed(error: String) {
                        uploadModel.state = -1
                        updateUploadModel(uploadModel)
                    }

                    override fun notifyCancel() {
                        uploadModel.state = -1
                        updateUploadModel(uploadModel)
                    }

                    // This path marks progress with state 2, while the scan, erasure and OCR paths
                    // use 1; failure and cancel use -1 everywhere.
                    override fun notifyProgress(progress: Float) {
                        uploadModel.state = 2
                        uploadModel.progress = progress
                        updateUploadModel(uploadModel)
                    }

                })
        }
    }

    /**
     * Drops only the last extension and appends the one for the target type; null or any unlisted
     * type yields '.pdf'. For example, 'scan.v2.png' with ToTxt becomes 'scan.v2.txt'. A name with
     * no dot, such as 'notes', is kept whole, giving 'notes.pdf' for null.
     */
    private fun createNameForShow(oldName: String, type: LightPDFToolsApi.OtherType?): String {
        val name = oldName.substringBeforeLast(".")
        return when (type) {
            LightPDFToolsApi.OtherType.ToTxt -> "$name.txt"
            LightPDFToolsApi.OtherType.ToPNG -> "$name.png"
            LightPDFToolsApi.OtherType.ToJPG -> "$name.jpg"
            LightPDFToolsApi.OtherType.ToPPT -> "$name.pptx"
            LightPDFToolsApi.OtherType.ToExcel -> "$name.xlsx"
            LightPDFToolsApi.OtherType.ToWord -> "$name.docx"
            else -> "$name.pdf"
        }
    }

    /**
     * Builds the unsaved history row for a finished output file; the id of 0 is replaced by the
     * database id after insertion. showName cuts at the first '.json', so 'OCR result.json' shows
     * as 'OCR result', while 'scan.pdf' is kept whole. For ToPNG and ToJPG the icon type comes
     * from the conversion type rather than from the path.
     */
    private fun fileToConvertHistory(
        hisFile: File,
        type: LightPDFToolsApi.OtherType? = LightPDFToolsApi.OtherType.ToWord,
        convertHistoryPath: String? = null
    ): ConvertHistoryBean {
        val path = hisFile.absolutePath
        var fileType = ConvertHistoryBean.pathToType(path)
        if (type == LightPDFToolsApi.OtherType.ToPNG) {
            fileType = FileIconType.PNG
        } else if (type == LightPDFToolsApi.OtherType.ToJPG) {
            fileType = FileIconType.JPG
        }
        return ConvertHistoryBean(
            id = 0L,
            path = hisFile.absolutePath,
            showName = hisFile.name.substringBefore(".json"),
            lastUpdateTime = hisFile.lastModified(),
            size = hisFile.length(),
            type = fileType,
            jsonPath = convertHistoryPath,
            taskType = ConvertHistoryBean.TASK_TYPE_SCANNER
        )
    }


    /**
     *  保存文件位置到历史，并更多UI
     */
    private fun finishTaskInsertHistoryAndUpdateAdapter(
        filePath: String,
        index: Int,
        type: LightPDFToolsApi.OtherType? = null,
        convertHistoryPath: String? = null
    ) {
        // The entry itself is held, as other tasks may insert theirs in front while this one saves.
        val entry = scannerDataList.getOrNull(index)
        // Receives the output path and the placeholder's index as found at callback time; a
        // negative index from a failed uuid search gives a null entry through getOrNull. It stops
        // without touching the list when the file is missing, when the database or its dao is
        // null, or when the insert returns a negative id. In each of those cases the placeholder
        // keeps its last state.
        val hisFile = File(filePath).takeIf { it.exists() } ?: return
        if (!hisFile.exists()) {
            return
        }
        val historyBean = fileToConvertHistory(hisFile, type, convertHistoryPath)
        val db = LightPDFDatabase.instance
        val dao = db?.convertHistoryDao()
        val insertHistory = if (db == null || dao == null) -1L else {
            dao.insertHistory(historyBean)
        }
        if (insertHistory < 0) {
            return
        }
        // The row now carries its database id, which saveOcrDataToDB later matches against
        // convertHistoryId.
        historyBean.id = insertHistory
        // An entry that is gone (for example after initDatabase cleared the list) leaves the
        // history row saved in the database while the list keeps its old content. The list only
        // changes where the entry still is.
        val at = if (entry == null) -1 else scannerDataList.indexOf(entry)
        // The placeholder is replaced at its current position, so the UPDATE event names that
        // position. For example, a placeholder pushed from 0 to 2 by two newer jobs is swapped at
        // index 2.
        if (at >= 0) {
            scannerDataList.removeAt(at)
            scannerDataList.add(at, historyBean)
            eventLiveData.postValue(DataChangeEvent(DataChangeEvent.CONTROL_TYPE_UPDATE, at))
        }
    }

    /**
     * Every existing row shifts down by one, so any index a running job read earlier becomes
     * outdated after this call.
     */
    private fun insertFirst(model: UploadModel) {
        scannerDataList.add(0, model)
        eventLiveData.postValue(DataChangeEvent(DataChangeEvent.CONTROL_TYPE_INSERT, 0))
    }

    /**
     * Finds the element equal to model, copies progress and state into it, and posts an UPDATE for
     * its index. If no element matches, nothing is changed or posted. This happens after
     * initDatabase has rebuilt the list, or once the placeholder has already been replaced by a
     * history row.
     */
    fun updateUploadModel(model: UploadModel) {
        val index = scannerDataList.indexOf(model)
        if (index >= 0 && index < scannerDataList.size) {
            scannerDataList[index].let {
                if (it is UploadModel) {
                    it.progress = model.progress
                    it.state = model.state
                    eventLiveData.postValue(DataChangeEvent(DataChangeEvent.CONTROL_TYPE_UPDATE, index))
                }
            }
        }
    }

    /**
     * Rebuilds the list on the calling thread from only the TASK_TYPE_SCANNER rows, in the order
     * the dao returns them. No event is posted, so the caller must refresh observers itself.
     * Placeholders of running jobs are cleared as well, and their later progress updates then find
     * nothing to change.
     */
    fun initDatabase() {
        scannerDataList.clear()
        val database = LightPDFDatabase.instance
        database?.convertHistoryDao()?.let {
            scannerDataList.addAll(
                it.getHistoryByType(ConvertHistoryBean.TASK_TYPE_SCANNER)
            )
        }
    }

    /**
     * Writes each page's editTextData in list order, back to back with no separator, encoded as
     * UTF-8 by toByteArray. The success callback runs only after every page has been written
     * without an exception.
     */
    private fun createOcrPageDataTxtFile(
        outputFile: File,
        ocrPageDataList: List<OcrPageData>,
        success: (path: String) -> Unit
    ) {
        var fileOutputStream: FileOutputStream? = null
        try {
            fileOutputStream = FileOutputStream(outputFile)
            ocrPageDataList.forEach {
                fileOutputStream.write(it.editTextData.toByteArray())
            }
            success(outputFile.absolutePath)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        fileOutputStream?.close()
    }


    /**
     * Produces the '<title> MMdd_HHmmss' names used below, in local time and the default locale,
     * down to the second.
     */
    private val scannerDateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("MMdd_HHmmss", Locale.getDefault())
    }


    /**
     * Must stay in step with createNameForShow so a placeholder's icon matches its suffix. Null
     * and unlisted types fall back to PDF, just as the name falls back to '.pdf'.
     */
    private fun otherTypeToIconType(otherType: LightPDFToolsApi.OtherType?): FileIconType {
        return when (otherType) {
            LightPDFToolsApi.OtherType.ToWord -> FileIconType.WORD
            LightPDFToolsApi.OtherType.ToTxt -> FileIconType.TXT
            LightPDFToolsApi.OtherType.ToPPT -> FileIconType.PPT
            LightPDFToolsApi.OtherType.ToExcel -> FileIconType.EXCEL
            LightPDFToolsApi.OtherType.ToPNG -> FileIconType.PNG
            LightPDFToolsApi.OtherType.ToJPG -> FileIconType.JPG
            else -> FileIconType.PDF
        }
    }

    /**
     * Serializes with a new Gson each call. convertHistoryId is left at its default 0L, so files
     * written here carry 0 there and jsonToOcrData reads 0 back.
     */
    private fun ocrDataToJson(
        data: Map<Int, OcrPageData>,
        handWriting: Boolean
    ): String {
        val map = data
        return Gson().toJson(OcrSaveData(map, handWriting))
    }

    /**
     * Stores OCR page data as a JSON file, with all work, including the row lookup, done on the
     * pool. With a convertHistoryId of 0 or more it overwrites the file of that existing history
     * row. With the default of -1 it creates a new file and row through the same placeholder flow
     * as the other jobs.
     */
    fun saveOcrDataToDB(
        context: Context,
        map: Map<Int, OcrPageData>,
        handWriting: Boolean,
        convertHistoryId: Long = -1
    ) {
        scannerThreadPool.execute {
            // The row is searched only in scannerDataList, so a row that is not loaded there makes
            // the call return without writing anything.
            if (convertHistoryId >= 0) {
                val convertHistoryBean =
                    scannerDataList.filterIsInstance<ConvertHistoryBean>()
                        .firstOrNull { it.id == convertHistoryId }
                if (convertHistoryBean == null) {
                    return@execute
                }
                val jsonFile = File(convertHistoryBean.path)
                val jsonStr = ocrDataToJson(map, handWriting)
                Log.d("saveOcrDataToDB", "jsonStr = $jsonStr")
                var fileOutputStream: FileOutputStream? = null
                try {
                    // 覆盖写入内容
                    fileOutputStream = FileOutputStream(jsonFile)
                    fileOutputStream.write(jsonStr.toByteArray())
                    fileOutputStream.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                    fileOutputStream?.close()
                    return@execute
                }
                // The timestamp and database row are updated only after a successful write; a
                // failed write leaves both untouched.
                convertHistoryBean.lastUpdateTime = System.currentTimeMillis()
                val db = LightPDFDatabase.instance
                db?.convertHistoryDao()?.updateHistory(convertHistoryBean)
                // 先删除再插入
                scannerDataList.remove(convertHistoryBean)
                scannerDataList.add(0, convertHistoryBean)
                // Moving a row changes the position of every row between its old index and 0, so a
                // full refresh is posted rather than a single UPDATE.
                eventLiveData.postValue(DataChangeEvent(DataChangeEvent.CONTROL_TYPE_ALL, 0))
                return@execute
            }
            // For a new save, the name is the localized OCR or handwriting title plus the
            // timestamp. The list shows it without a suffix, while the file on disk gets '.json'.
            val time = scannerDateFormat.format(Date())
            val fileName =
                "${if (handWriting) context.getString(R.string.lightpdf__ocr_hand_writing) else context.getString(R.string.lightpdf__word_ocr)} $time"
            val uuid = UUID.randomUUID().toString()
            val uploadModel = UploadModel(
                uuid,
                fileName,
                0f,
                -10,
                "",
                true,
                FileIconType.OCR
            )
            insertFirst(uploadModel)
            val jsonFile = createFile(
                "$fileName.json"
            )
            // If the file cannot be created, the placeholder is marked -1 and no history row is
            // made.
            if (jsonFile == null) {
                uploadModel.state = -1
                updateUploadModel(uploadModel)
                return@execute
            }
            val jsonStr = ocrDataToJson(map, handWriting)
            Log.d("saveOcrDataToDB", "jsonStr = $jsonStr")
            var fileOutputStream: FileOutputStream? = null
            try {
                // 覆盖写入内容
                fileOutputStream = FileOutputStream(jsonFile)
                fileOutputStream.write(jsonStr.toByteArray())
                fileOutputStream.close()
            } catch (e: Exception) {
                e.printStackTrace()
                fileOutputStream?.close()
                uploadModel.state = -1
                updateUploadModel(uploadModel)
                return@execute
            }
            // The placeholder is looked up by uuid only after the write, because newer jobs may
            // have inserted rows in front of it during the write.
            val indexOf = scannerDataList.indexOfFirst {
                it is UploadModel && it.uuid == uploadModel.uuid
            }

            finishTaskInsertHistoryAndUpdateAdapter(jsonFile.absolutePath, indexOf)
        }
    }

    /**
     * @param list 是列表的顺序必须是页码的顺序
     */
    fun startOcrDataToTxt(
        context: Context,
        list: List<OcrPageData>,
        handWriting: Boolean
    ) {
        // Unlike the JSON save, the placeholder name here already ends in '.txt'. The placeholder
        // is inserted from the pool thread rather than from the caller's thread.
        scannerThreadPool.execute {
            val time = scannerDateFormat.format(Date())
            val fileName =
                "${if (handWriting) context.getString(R.string.lightpdf__ocr_hand_writing) else context.getString(R.string.lightpdf__word_ocr)} $time.txt"
            val uuid = UUID.randomUUID().toString()
            val uploadModel = UploadModel(
                uuid,
                fileName,
                0f,
                -10,
                "",
                true,
                FileIconType.TXT
            )
            insertFirst(uploadModel)
            val file = createFile(fileName, ".txt")
            if (file == null) {
                uploadModel.state = -1
                updateUploadModel(uploadModel)
                return@execute
            }
            // The callback receives the written file's absolute path. If writing throws, the
            // callback is not called and the placeholder is not replaced.
            createOcrPageDataTxtFile(file, list) {
                val indexOf = scannerDataList.indexOfFirst { item ->
                    item is UploadModel && item.uuid == uploadModel.uuid
                }
                finishTaskInsertHistoryAndUpdateAdapter(it, indexOf)
            }
        }
    }

    /**
     * Crops the images for cardType with OtherCardCropTask and then joins them into one PDF with
     * ImageListToPDFTask, named after cardType.title plus the timestamp. As in the other jobs, a
     * String result is the output path and any other result is ignored.
     */
    fun startOtherCardToPDF(
        list: List<CropSingleModel>,
        cardType: ComposeCameraUI.IDScannerType
    ) {
        scannerThreadPool.execute {
            val pdfName = "${cardType.title} ${scannerDateFormat.format(Date())}.pdf"
            val uuid = UUID.randomUUID().toString()
            val uploadModel = UploadModel(
                uuid,
                pdfName,
                0f,
                -10,
                "",
                true,
                FileIconType.PDF
            )
            insertFirst(uploadModel)
            val component = TaskComponent()
            val appendTask = component.appendTask(OtherCardCropTask(cardType))
                .appendTask(ImageListToPDFTask())
            appendTask
                .execute(list, object : TaskNotifyInterface {
                    override fun notifyOneTaskSuc(taskName: String, data: Any) {

                    }

                    override fun notifySuccess(data: Any) {
                        if (data !is String) {
                            return
                        }
                        val indexOf = scannerDataList.indexOfFirst {
                            it is UploadModel && it.uuid == uploadModel.uuid
                        }
                        finishTaskInsertHistoryAndUpdateAdapter(data, indexOf)
                    }

                    override fun notifyFailed(error: String) {
                        Log.e(TAG, "notifyFailed error:$error")
                        uploadModel.state = -1
                        updateUploadModel(uploadModel)
                    }

                    override fun notifyCancel() {
                        uploadModel.state = -1
                        updateUploadModel(uploadModel)
                    }

                    override fun notifyProgress(progress: Float) {
                        uploadModel.state = 1
                        uploadModel.progress = progress
                        updateUploadModel(uploadModel)
                    }

                })
        }
    }

    /**
     * Runs the shared idScannerPDFTask chain with the whole CertModel as input, naming the PDF
     * after the model's scannerType.title. The chain is a single shared value rather than one
     * built per call, as startOtherCardToPDF does.
     */
    fun startIdCardToPDF(cardModel: CropResultActivity.CertModel) {
        scannerThreadPool.execute {
            val cardScannerName = cardModel.scannerType.title
            val pdfName = "$cardScannerName ${scannerDateFormat.format(Date())}.pdf"
            val uuid = UUID.randomUUID().toString()
            val uploadModel = UploadModel(
                uuid,
                pdfName,
                0f,
                -10,
                "",
                true,
                FileIconType.PDF
            )
            insertFirst(uploadModel)
            idScannerPDFTask
                .execute(cardModel, object : TaskNotifyInterface {
                    override fun notifyOneTaskSuc(taskName: String, data: Any) {

                    }

                    override fun notifySuccess(data: Any) {
                        if (data !is String) {
                            return
                        }
                        val indexOf = scannerDataList.indexOfFirst {
                            it is UploadModel && it.uuid == uploadModel.uuid
                        }
                        finishTaskInsertHistoryAndUpdateAdapter(data, indexOf)
                    }

                    override fun notifyFailed(error: String) {
                        Log.e(TAG, "notifyFailed error:$error")
                        uploadModel.state = -1
                        updateUploadModel(uploadModel)
                    }

                    override fun notifyCancel() {
                        uploadModel.state = -1
                        updateUploadModel(uploadModel)
                    }

                    override fun notifyProgress(progress: Float) {
                        uploadModel.state = 1
                        uploadModel.progress = progress
                        updateUploadModel(uploadModel)
                    }

                })
        }
    }

    /**
     *  拍照+扫描创建图片pdf
     */
    fun startScanImageToPDF(
        cropList: List<CropSingleModel>,
        name: String,
        mirror: Boolean = false
    ) {
        // getScannerPDFTask receives mirror, which defaults to false here, while ocrImageListFile
        // passes true to the same builder. The CropTaskModel carries the same pdfName the
        // placeholder shows, so a name of 'Scan' becomes 'Scan <MMdd_HHmmss>.pdf'.
        scannerThreadPool.execute {
            val pdfName = "$name ${scannerDateFormat.format(Date())}.pdf"
            val uuid = UUID.randomUUID().toString()
            val uploadModel = UploadModel(
                uuid,
                pdfName,
                0f,
                -10,
                "",
                true,
                FileIconType.PDF
            )
            insertFirst(uploadModel)
            val component = getScannerPDFTask(mirror)
            val imageToPDFModel = CropTaskModel(pdfName, cropList, false)
            component.execute(imageToPDFModel, object : TaskNotifyInterface {
                override fun notifyOneTaskSuc(taskName: String, data: Any) {

                }

                override fun notifySuccess(data: Any) {
                    if (data !is String) {
                        return
                    }
                    val indexOf = scannerDataList.indexOfFirst {
                        it is UploadModel && it.uuid == uploadModel.uuid
                    }
                    finishTaskInsertHistoryAndUpdateAdapter(data, indexOf)
                }

                override fun notifyFailed(error: String) {
                    Log.e(TAG, "notifyFailed error:$error")
                    uploadModel.state = -1
                    updateUploadModel(uploadModel)
                }

                override fun notifyCancel() {
                    uploadModel.state = -1
                    updateUploadModel(uploadModel)
                }

                override fun notifyProgress(progress: Float) {
                    uploadModel.state = 1
                    uploadModel.progress = progress
                    updateUploadModel(uploadModel)
                }

            })
        }
    }

    /**
     * Wraps the single image at path as a one-page ImageToPDFModel with FILTER_NONE and converts
     * it with ImageListToPDFTask alone, with no crop step before it.
     */
    fun startAIErasureToPDF(context: Context, path: String) {
        scannerThreadPool.execute {
            val name = "${context.getString(R.string.lightpdf__ai_erasure)} ${
                scannerDateFormat.format(
                    Date()
                )
            }.pdf"
            val uuid = UUID.randomUUID().toString()
            val uploadModel = UploadModel(
                uuid,
                name,
                0f,
                -10,
                "",
                true,
                FileIconType.PDF
            )
            insertFirst(uploadModel)
            val component = TaskComponent().appendTask(ImageListToPDFTask())
            component.execute(
                ImageToPDFModel(
                    name,
                    listOf(
                        FilterAndPath(
                            FilterType.FILTER_NONE,
                            path
                        )
                    ),
                    false
                ),
                object : TaskNotifyInterface {
                    override fun notifyOneTaskSuc(taskName: String, data: Any) {

                    }

                    override fun notifySuccess(data: Any) {
                        if (data !is String) {
                            return
                        }
                        val indexOf = scannerDataList.indexOfFirst {
                            it is UploadModel && it.uuid == uploadModel.uuid
                        }
                        finishTaskInsertHistoryAndUpdateAdapter(data, indexOf)
                    }

                    override fun notifyFailed(error: String) {
                        Log.e(TAG, "notifyFailed error:$error")
                        uploadModel.state = -1
                        updateUploadModel(uploadModel)
                    }

                    override fun notifyCancel() {
                        uploadModel.state = -1
                        updateUploadModel(uploadModel)
                    }

                    override fun notifyProgress(progress: Float) {
                        uploadModel.state = 1
                        uploadModel.progress = progress
                        updateUploadModel(uploadModel)
                    }

                })
        }
    }

    /**
     * Passes all pages, together with the generated name, to the shared erasePDFTask in a single
     * ErasureTaskModel.
     */
    fun startPaperErasureToPDF(context: Context, list: List<CropResultActivity.PaperErasureModel>) {
        scannerThreadPool.execute {
            val name = "${context.getString(R.string.lightpdf__paper_erasure)} ${
                scannerDateFormat.format(
                    Date()
                )
            }.pdf"
            val uuid = UUID.randomUUID().toString()
            val uploadModel = UploadModel(
                uuid,
                name,
                0f,
                -10,
                "",
                true,
                FileIconType.PDF
            )
            insertFirst(uploadModel)
            erasePDFTask.execute(ErasureTaskModel(list, name), object : TaskNotifyInterface {
                override fun notifyOneTaskSuc(taskName: String, data: Any) {

                }

                override fun notifySuccess(data: Any) {
                    if (data !is String) {
                        return
                    }
                    val indexOf = scannerDataList.indexOfFirst {
                        it is UploadModel && it.uuid == uploadModel.uuid
                    }
                    finishTaskInsertHistoryAndUpdateAdapter(data, indexOf)
                }

                override fun notifyFailed(error: String) {
                    Log.e(TAG, "notifyFailed error:$error")
                    uploadModel.state = -1
                    updateUploadModel(uploadModel)
                }

                override fun notifyCancel() {
                    uploadModel.state = -1
                    updateUploadModel(uploadModel)
                }

                override fun notifyProgress(progress: Float) {
                    uploadModel.state = 1
                    uploadModel.progress = progress
                    updateUploadModel(uploadModel)
                }

            })
        }
    }


    /**
     * Defines the JSON shape of OCR saves. Gson writes the Int map keys as JSON strings and
     * converts them back to Int when reading into this class.
     */
    data class OcrSaveData(
        val map: Map<Int, OcrPageData>,
        val handWriting: Boolean,
        var convertHistoryId: Long = 0L,
    ) : Serializable

    /**
     * Reads the whole file as UTF-8 and parses it on the calling thread. Neither a missing file
     * from readText nor malformed JSON from Gson is caught here, so callers receive the exception.
     */
    fun jsonToOcrData(
        file: File,
    ): OcrSaveData {
        val fileString = file.readText()
        Log.d("jsonToOcrData", "jsonStr = $fileString")
        return Gson().fromJson(fileString, OcrSaveData::class.java)
    }

    /**
     * 将图片列表生成 PDF，上传后进行 OCR 并导出为指定格式
     */
    fun ocrImageListFile(
        title: String,
        imageList: List<CropSingleModel>,
        languageList: List<LanguageSelectBean>,
        ocrExportFormat: OcrLanguageActivity.OcrExportFormat = OcrLanguageActivity.OcrExportFormat.default
    ) {
        // Unlike the other jobs, the name and placeholder are built and inserted on the calling
        // thread, so the row appears before the job is queued. The placeholder shows the export
        // format's suffix and icon with isOcr set, while the intermediate PDF is named with
        // '.pdf'. For example, title 'Doc' with a 'docx' format shows 'Doc <time>.docx' but builds
        // 'Doc <time>.pdf'.
        val time = scannerDateFormat.format(Date())
        val noSuffixFileName =
            "$title $time"
        val fileName ="${noSuffixFileName}.${ocrExportFormat.formatSuffix}"
        val uuid = UUID.randomUUID().toString()
        val uploadModel = UploadModel(
            uuid,
            fileName,
            0f,
            -10,
            "",
            true,
            getFileIconBySuffix( ocrExportFormat.formatSuffix),
            isOcr = true
        )
        insertFirst(uploadModel)

        val cropTaskModel = CropTaskModel("${noSuffixFileName}.pdf", imageList, false)

        //开始组装任务
        scannerThreadPool.execute {
            // The steps run in this order. First the images become a PDF with mirror set to true.
            // That PDF then passes through PathToUploadTask, UploadTask and
            // ConversionToDocumentInfoTask. Only after those does the OCR component built from
            // languageList and ocrExportFormat run.
            val component =
                TaskComponent().appendTaskComponent(getScannerPDFTask(true))
                    .appendTask(PathToUploadTask())
                    .appendTask(UploadTask())
                    .appendTask(ConversionToDocumentInfoTask())

            component
                .appendTaskComponent(getOcrTask(languageList, ocrExportFormat, false))
                .execute(cropTaskModel, object : TaskNotifyInterface {
                    override fun notifyOneTaskSuc(taskName: String, data: Any) {

                    }

                    override fun notifySuccess(data: Any) {
                        if (data !is String) {
                            return
                        }
                        val indexOf = scannerDataList.indexOfFirst {
                            it is UploadModel && it.uuid == uploadModel.uuid
                        }
                        finishTaskInsertHistoryAndUpdateAdapter(data, indexOf)
                    }

                    override fun notifyFailed(error: String) {
                        uploadModel.state = -1
                        updateUploadModel(uploadModel)
                    }

                    override fun notifyCancel() {
                        uploadModel.state = -1
                        updateUploadModel(uploadModel)
                    }

                    override fun notifyProgress(progress: Float) {
                        uploadModel.state = 1
                        uploadModel.progress = progress
                        updateUploadModel(uploadModel)
                    }

                })
        }

    }

    /**
     * Each element gets its own placeholder at index 0 before the next element is handled, so a
     * list of [A, B, C] ends with C's row on top, then B, then A. Unsupported elements are skipped
     * without any row. afterBlock runs right after the jobs are queued, not after they finish.
     */
    @UiThread
    fun startConvertTask(
        list: List<Any>,
        convertOtherType: LightPDFToolsApi.OtherType? = null,
        afterBlock: () -> Unit
    ) {
        list.forEach { any ->
            doConvertTask(any, convertOtherType)
        }
        afterBlock()
    }


}
