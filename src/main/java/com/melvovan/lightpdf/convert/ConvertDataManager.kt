/*
 * Keeps one shared, newest-first list of running and finished PDF jobs, and runs each job on a
 * background pool. Every public entry point follows the same steps. It builds an UploadModel row,
 * puts it at index 0 through insertFirst, chains steps such as upload, a tool step and download in
 * a TaskComponent, and runs that chain on covertThreadPool. Task callbacks write state and
 * progress into the row and call updateUploadModel, which posts an update for the row's current
 * position. On success the output path is stored as a ConvertHistoryBean, which then takes the
 * row's slot. The insert and update events on eventLiveData carry the list positions that changed.
 */
package com.melvovan.lightpdf.convert

import android.util.Log
import androidx.annotation.UiThread
import androidx.lifecycle.MutableLiveData
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.mvvmframework.livedata.SingleLiveEvent
import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo
import com.melvovan.lightpdf.common.DataChangeEvent
import com.melvovan.lightpdf.common.api.LightPDFToolsApi
import com.melvovan.lightpdf.common.api.LightPDFToolsApi.OtherType
import com.melvovan.lightpdf.common.bean.ConversionModel
import com.melvovan.lightpdf.common.bean.PDFToolsModel
import com.melvovan.lightpdf.common.bean.UploadFileModel
import com.melvovan.lightpdf.common.bean.UploadModel
import com.melvovan.lightpdf.common.task.CheckProgressTask
import com.melvovan.lightpdf.common.task.CompressCloudPDFTask
import com.melvovan.lightpdf.common.task.CompressPDFTask
import com.melvovan.lightpdf.common.task.ConversionToDocumentInfoTask
import com.melvovan.lightpdf.common.task.DownloadTask
import com.melvovan.lightpdf.common.task.MergeTask
import com.melvovan.lightpdf.common.task.OcrCloudPDFTask
import com.melvovan.lightpdf.common.task.TaskComponent
import com.melvovan.lightpdf.common.task.TaskNotifyInterface
import com.melvovan.lightpdf.common.task.UploadListForToolsTask
import com.melvovan.lightpdf.common.task.UploadTask
import com.melvovan.lightpdf.common.task.compressPDFTask
import com.melvovan.lightpdf.common.task.conversionComponentTask
import com.melvovan.lightpdf.common.task.getOcrTask
import com.melvovan.lightpdf.common.task.getScannerPDFTask
import com.melvovan.lightpdf.common.task.mergePDFTask
import com.melvovan.lightpdf.common.task.removeWatermarkComponentTask
import com.melvovan.lightpdf.common.util.getFileIconBySuffix
import com.melvovan.lightpdf.db.LightPDFDatabase
import com.melvovan.lightpdf.db.bean.ConvertHistoryBean
import com.melvovan.lightpdf.db.bean.FileIconType
import com.melvovan.lightpdf.db.bean.LocalDocumentInfo
import com.melvovan.lightpdf.ocr.OcrLanguageActivity.OcrExportFormat
import com.melvovan.lightpdf.scanner.bean.CropSingleModel
import com.melvovan.lightpdf.scanner.bean.CropTaskModel
import com.melvovan.lightpdf.scanner.bean.LanguageSelectBean
import com.melvovan.lightpdf.scanner.task.PathToUploadTask
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A single object, so the list, the LiveData and the pool are shared by every caller in the
 * process.
 */
object ConvertDataManager {
    private const val TAG = "ConvertDataManager"
    /**
     * Holds UploadModel entries for running jobs and ConvertHistoryBean entries for finished ones,
     * newest at index 0. Single reads and writes go through the copy-on-write list. Steps that
     * depend on positions are grouped under synchronized(convertDataList) so each sees one
     * consistent order: a head insert, a look-up followed by a replace, and a clear followed by a
     * reload.
     */
    val convertDataList: CopyOnWriteArrayList<Any> = CopyOnWriteArrayList()
    /**
     * Gets CONTROL_TYPE_INSERT at index 0 when a job starts, and CONTROL_TYPE_UPDATE with a
     * position when a row's progress, state or finished entry changes. postValue lets worker
     * threads publish these events.
     */
    val eventLiveData: MutableLiveData<DataChangeEvent> = MutableLiveData<DataChangeEvent>()
    val refreshListEvent = SingleLiveEvent<Int>()
    /**
     * Created on first use and used only by ocrImageListFile to stamp names. For example, 14:07:09
     * on 5 March formats as 0305_140709.
     */
    private val scannerDateFormat by lazy { SimpleDateFormat("MMdd_HHmmss", Locale.getDefault()) }

    /**
     * All job chains in this object are started here, so the public methods return as soon as the
     * row is inserted.
     */
    private val covertThreadPool: ThreadManager.ThreadPoolProxy = ThreadManager.getCustomPool(2, 10, 5)

    /**
     * Replaces the last extension with the target one. For example, report.pdf with ToWord gives
     * report.docx. A name with no dot, such as notes, keeps the whole name and gives notes.docx. A
     * null or unlisted type gives .pdf.
     */
    private fun createNameForShow(fileName: String, type: OtherType?) = when (type) {
        OtherType.ToTxt -> fileName.substringBeforeLast(".") + ".txt"
        OtherType.ToPNG -> fileName.substringBeforeLast(".") + ".png"
        OtherType.ToJPG -> fileName.substringBeforeLast(".") + ".jpg"
        OtherType.ToPPT -> fileName.substringBeforeLast(".") + ".pptx"
        OtherType.ToExcel -> fileName.substringBeforeLast(".") + ".xlsx"
        OtherType.ToWord -> fileName.substringBeforeLast(".") + ".docx"
        else -> fileName.substringBeforeLast(".") + ".pdf"
    }

    /**
     * Starts one conversion job for a cloud DocumentInfo, a LocalDocumentInfo or a
     * ConvertHistoryBean. It inserts a row named and iconed for the target type, then runs the
     * matching task chain on the pool.
     */
    private fun doConvertTask(
        documentInfo: Any,
        type: OtherType?,
    ) {
        // 转换任务
        val uuid = UUID.randomUUID().toString()
        // Any other input type returns here, before a row is inserted, so unsupported items leave
        // the list untouched.
        val model = when (documentInfo) {
            is DocumentInfo -> {
                val showName = createNameForShow(documentInfo.filename, type)
                val iconType = otherTypeToIconType(type)
                // Cloud documents use document_id as the row id. The two local cases use the fresh
                // uuid, which is also given to their UploadFileModel.
                UploadModel(
                    documentInfo.document_id,
                    showName,
                    0f, -10, "", progressBarH = true, iconType = iconType
                )
            }

            is LocalDocumentInfo -> {
                // Only the file name is kept, so the row shows no directory part.
                val fileName = File(documentInfo.realFilePath).name
                val showName = createNameForShow(fileName, type)
                val iconType = otherTypeToIconType(type)
                UploadModel(
                    uuid, showName, 0f, -10, "", progressBarH = true,
                    iconType = iconType
                )
            }

            is ConvertHistoryBean -> {
                val fileName = File(documentInfo.path).name
                val showName = createNameForShow(fileName, type)
                val iconType = otherTypeToIconType(type)
                UploadModel(
                    uuid, showName, 0f, -10, "", progressBarH = true,
                    iconType = iconType
                )
            }

            else -> {
                return
            }
        }
        insertFirst(model)


        // The chain is built inside the pool task so that building it does not run on the caller's
        // thread.
        covertThreadPool.execute {
            Log.d(TAG, "doConvertTask")
            val component = TaskComponent()
            // Only local inputs get an UploadTask before the conversion. A cloud DocumentInfo
            // enters the conversion directly with its resource_id.
            if (documentInfo is LocalDocumentInfo || documentInfo is ConvertHistoryBean) {
                component.appendTask(UploadTask())
            }
            val input = when (documentInfo) {
                is DocumentInfo -> ConversionModel(
                    documentInfo.resource_id,
                    documentInfo.filename,
                    otherType = type,
                    password = documentInfo.password ?: ""
                )

                is LocalDocumentInfo -> UploadFileModel(
                    uuid,
                    documentInfo.realFilePath,
                    false,
                    password = documentInfo.password ?: "",
                    otherType = type
                )

                is ConvertHistoryBean -> UploadFileModel(
                    uuid,
                    documentInfo.path,
                    false,
                    password = documentInfo.password ?: "",
                    otherType = type
                )

                else -> {
                    // Other types already returned before insertFirst; this branch lets the when
                    // produce a value.
                    return@execute
                }
            }

            // The steps run in this order: the optional upload, the conversion component, then
            // DownloadTask. notifySuccess acts only when the final result is a String, which it
            // treats as a file path.
            component.appendTaskComponent(conversionComponentTask)
                .appendTask(DownloadTask())
                .execute(input, object : TaskNotifyInterface {
                    // Cancel and failure both set state -1 and repaint the row. The row stays in
                    // the list either way.
                    override fun notifyCancel() {
                        model.state = -1
                        updateUploadModel(model)
                    }

                    override fun notifyFailed(message: String) {
                        model.state = -1
                        updateUploadModel(model)
                    }

                    // Conversion progress uses state 2, while the compress, merge and OCR jobs use
                    // state 1.
                    override fun notifyProgress(progress: Float) {
                        model.state = 2
                        model.progress = progress
                        updateUploadModel(model)
                    }

                    override fun notifySuccess(any: Any) {
                        // Any other result leaves the row in its last progress state, and no
                        // history row is written.
                        if (any !is String) {
                            return
                        }
                        // The position is looked up at completion, not at start, because each
                        // later insertFirst moves this row down by one.
                        val findIndex = convertDataList.indexOf(model)
                        finishTaskInsertHistoryAndUpdateAdapter(any, findIndex, type)
                    }

                    override fun notifyOneTaskSuc(taskName: String, data: Any) {
                    }
                })
        }
    }

    /**
     * Same row-then-pool flow as doConvertTask, for one local file. The null type makes the shown
     * name end in .pdf and the icon PDF. isRemove marks the row.
     */
    private fun doRemoveWatermarkTask(
        documentInfo: LocalDocumentInfo,
    ) {
        val uuid = UUID.randomUUID().toString()
        val fileName = File(documentInfo.realFilePath).name
        val showName = createNameForShow(fileName, null)
        val iconType = otherTypeToIconType(null)
        val model = UploadModel(
            uuid, showName, 0f, -10, "", progressBarH = true,
            iconType = iconType,
            isRemove = true
        )
        insertFirst(model)


        covertThreadPool.execute {
            Log.d(TAG, "doConvertTask")
            val component = TaskComponent()
            // The file is always local, so the upload step is always added.
            component.appendTask(UploadTask())

            val input = UploadFileModel(
                uuid,
                documentInfo.realFilePath,
                false,
                password = documentInfo.password ?: ""
            )

            // The steps run in this order: upload, the watermark-removal component, then download
            // of the result.
            component.appendTaskComponent(removeWatermarkComponentTask)
                .appendTask(DownloadTask())
                .execute(input, object : TaskNotifyInterface {
                    override fun notifyCancel() {
                        model.state = -1
                        updateUploadModel(model)
                    }

                    override fun notifyFailed(message: String) {
                        model.state = -1
                        // substringAfter returns the whole message when "errorMsg:" is absent, so
                        // the comparison below then tests the full text.
                        val errorCode = message.substringAfter("errorMsg:")
                        // Only that exact code sets isRemoveMulti to true. Any other failure
                        // message sets it back to false.
                        model.isRemoveMulti = (errorCode == "14127")
                        updateUploadModel(model)
                    }

                    override fun notifyProgress(progress: Float) {
                        model.state = 2
                        model.progress = progress
                        updateUploadModel(model)
                    }

                    override fun notifySuccess(any: Any) {
                        if (any !is String) {
                            return
                        }
                        val findIndex = convertDataList.indexOf(model)
                        // No type is passed, so the history entry's type comes from the file path
                        // alone.
                        finishTaskInsertHistoryAndUpdateAdapter(any, findIndex)
                    }

                    override fun notifyOneTaskSuc(taskName: String, data: Any) {
                    }
                })
        }
    }

    /**
     * Builds an unsaved history bean from a finished output file, using its path, name,
     * modification time and length.
     */
    private fun fileToConvertHistory(
        file: File,
        type: OtherType? = OtherType.ToWord,
        password: String? = null
    ): ConvertHistoryBean {
        // PNG and JPG targets override the type derived from the path. Every other target keeps
        // what pathToType reports.
        var fileType = ConvertHistoryBean.pathToType(file.absolutePath)
        if (type == OtherType.ToPNG) {
            fileType = FileIconType.PNG
        } else if (type == OtherType.ToJPG) {
            fileType = FileIconType.JPG
        }
        // The id starts at 0L. The caller sets the real database row id after the insert succeeds.
        return ConvertHistoryBean(
            id = 0L,
            path = file.absolutePath,
            showName = file.name.substringBefore(".json"),
            lastUpdateTime = file.lastModified(),
            size = file.length(),
            type = fileType,
            password = password
        )
    }

    /**
     * Saves a finished job's output file as a history row and puts that row into the slot its
     * UploadModel holds now. findIndex is only where the row was at completion time. For example,
     * suppose it was 0 and two new jobs start during the database insert. The identity search then
     * finds the row at 2, and both the replace and the UPDATE event use 2.
     */
    private fun finishTaskInsertHistoryAndUpdateAdapter(
        path: String,
        findIndex: Int,
        type: OtherType? = null,
        password: String? = null
    ) {
        // The entry is taken now, before the database insert, so later head inserts cannot shift it.
        val target = synchronized(convertDataList) { convertDataList.getOrNull(findIndex) }
        // If the output file does not exist, the method returns and the row keeps its last
        // progress state.
        val file = File(path)
        if (!file.exists() || !file.exists()) {
            return
        }

        val convertHistoryBean = fileToConvertHistory(file, type, password)
        // A null database or DAO yields -1. That is handled like a failed insert, so nothing in
        // the list changes.
        val insertId =
            LightPDFDatabase.instance?.convertHistoryDao()
                ?.insertHistory(convertHistoryBean)
                ?: -1L
        if (insertId < 0) {
            return
        }
        // The bean placed in the list carries the stored row id instead of 0L.
        convertHistoryBean.id = insertId
        synchronized(convertDataList) {
            // The === check finds exactly this job's row even if another UploadModel compares
            // equal. A target that is not an UploadModel gives -1 and skips the swap. This
            // includes null from getOrNull when findIndex is -1.
            val currentIndex =
                if (target is UploadModel) convertDataList.indexOfFirst { it === target } else -1
            if (currentIndex >= 0) {
                convertDataList[currentIndex] = convertHistoryBean
                // Type 1 signals an in-place change at that position, unlike insertFirst's type 0.
                eventLiveData.postValue(
                    DataChangeEvent(
                        DataChangeEvent.CONTROL_TYPE_UPDATE,
                        currentIndex
                    )
                )
            }
        }
    }


    /**
     * Adds at the head under the lock, then posts INSERT at 0, which moves every existing entry
     * down by one. This is why the callbacks look up positions again instead of keeping the one
     * from creation.
     */
    private fun insertFirst(model: UploadModel) {
        synchronized(convertDataList) { convertDataList.add(0, model) }
        val event = DataChangeEvent(
            controlType = DataChangeEvent.CONTROL_TYPE_INSERT,
            index = 0
        )
        eventLiveData.postValue(event)
    }

    /**
     * Matches the extensions chosen in createNameForShow, so a row's icon agrees with its shown
     * name. Null gives PDF.
     */
    private fun otherTypeToIconType(type: OtherType?): FileIconType {
        return when (type) {
            OtherType.ToTxt -> FileIconType.TXT
            OtherType.ToPNG -> FileIconType.PNG
            OtherType.ToJPG -> FileIconType.JPG
            OtherType.ToPPT -> FileIconType.PPT
            OtherType.ToExcel -> FileIconType.EXCEL
            OtherType.ToWord -> FileIconType.WORD
            else -> FileIconType.PDF
        }
    }

    /**
     * Copies progress and state into the list entry equal to model and posts UPDATE at its
     * position. Task callbacks call it on every progress, cancel and failure.
     */
    fun updateUploadModel(model: UploadModel) {
        // indexOf uses equals. It returns -1 once the entry is gone, for example after
        // initDatabase cleared the list or after the history bean took the slot, and the method
        // then does nothing.
        val findIndex = convertDataList.indexOf(model)
        // The size check also covers a list that shrank between the look-up and this line.
        if (findIndex < 0 || findIndex >= convertDataList.size) {
            return
        }
        val uploadModel = convertDataList[findIndex]
        // A ConvertHistoryBean at that position is left alone and no event is posted.
        if (uploadModel is UploadModel) {
            // When the found entry is the same object as model, these copies change nothing. The
            // UPDATE event is still posted.
            uploadModel.progress = model.progress
            uploadModel.state = model.state
            eventLiveData.postValue(
                DataChangeEvent(
                    DataChangeEvent.CONTROL_TYPE_UPDATE,
                    findIndex
                )
            )
        }
    }

    /**
     * Compresses a PDF that is already in local history. It uploads the file, compresses it,
     * checks progress and downloads the result as a new history row.
     */
    fun compressLocalPDF(bean: ConvertHistoryBean) {
        val uuid = UUID.randomUUID().toString()
        // The shown name comes from CompressCloudPDFTask.getCompressName applied to the local
        // path.
        val model = UploadModel(
            uuid, CompressCloudPDFTask.getCompressName(bean.path), 0f, -10, "", progressBarH = true,
            isCompress = true
        )
        insertFirst(model)

        // The file's stored password goes with the upload and is also passed to the history row on
        // success.
        val input = UploadFileModel(uuid, bean.path, false, password = bean.password ?: "")

        covertThreadPool.execute {
            // The steps run in this order: UploadTask, CompressPDFTask, CheckProgressTask,
            // DownloadTask.
            TaskComponent().appendTask(UploadTask())
                .appendTask(CompressPDFTask())
                .appendTask(CheckProgressTask())
                .appendTask(DownloadTask())
                .execute(input, object : TaskNotifyInterface {
                    override fun notifyCancel() {
                        model.state = -1
                        updateUploadModel(model)
                    }

                    override fun notifyFailed(message: String) {
                        model.state = -1
                        updateUploadModel(model)
                    }

                    override fun notifyProgress(progress: Float) {
                        model.state = 1
                        model.progress = progress
                        updateUploadModel(model)
                    }

                    override fun notifySuccess(any: Any) {
                        if (any !is String) {
                            return
                        }
                        // Matches by uuid instead of equals, so only this job's own row is found.
                        val findIndex = convertDataList.indexOfFirst {
                            (it is UploadModel) && it.uuid == model.uuid
                        }
                        finishTaskInsertHistoryAndUpdateAdapter(
                            any, findIndex,
                            password = bean.password
                        )
                    }

                    override fun notifyOneTaskSuc(taskName: String, data: Any) {
                    }
                })
        }
    }

    /**
     * Compresses a cloud document. The row stores its resource_id, and the compressPDFTask
     * component takes the DocumentInfo directly with no upload step.
     */
    fun compressPDF(documentInfo: DocumentInfo) {
        val uuid = UUID.randomUUID().toString()
        val model = UploadModel(
            uuid, CompressCloudPDFTask.getCompressName(documentInfo), 0f, -10, documentInfo.resource_id, progressBarH = true,
            isCompress = true
        )
        insertFirst(model)

        covertThreadPool.execute {
            TaskComponent()
                .appendTaskComponent(compressPDFTask)
                .execute(documentInfo, object : TaskNotifyInterface {
                    override fun notifyCancel() {
                        model.state = -1
                        updateUploadModel(model)
                    }

                    override fun notifyFailed(message: String) {
                        model.state = -1
                        updateUploadModel(model)
                    }

                    override fun notifyProgress(progress: Float) {
                        model.state = 1
                        model.progress = progress
                        updateUploadModel(model)
                    }

                    override fun notifySuccess(any: Any) {
                        if (any !is String) {
                            return
                        }
                        val findIndex = convertDataList.indexOfFirst {
                            (it is UploadModel) && it.uuid == model.uuid
                        }
                        // The cloud document's password is stored on the resulting history row.
                        finishTaskInsertHistoryAndUpdateAdapter(
                            any,
                            findIndex,
                            password = documentInfo.password
                        )
                    }

                    override fun notifyOneTaskSuc(taskName: String, data: Any) {
                    }
                })
        }
    }

    /**
     * Replaces the whole list with the rows from getHistoryByType under the list lock, so no head
     * insert or swap can happen in the middle of the reload. Rows of jobs still running are
     * dropped, and their later updates find no position and are ignored. No event is posted here.
     * If the database is not available, the list stays empty.
     */
    fun initDatabase() {
        synchronized(convertDataList) {
            convertDataList.clear()
            LightPDFDatabase.instance?.convertHistoryDao()?.apply {
                convertDataList.addAll(this.getHistoryByType())
            }
        }
    }

    /**
     * Merges several cloud documents into one output through a single job and a single row.
     */
    fun mergePDF(list: List<DocumentInfo>) {
        val uuid = UUID.randomUUID().toString()
        // Every PDFToolsModel gets the same uuid, which ties all inputs to one merge job and its
        // row.
        val pdfToolsModelList = arrayListOf<PDFToolsModel>()
        list.forEach {
            pdfToolsModelList.add(
                PDFToolsModel(
                    uuid,
                    it.filename,
                    it.resource_id,
                    password = it.password ?: ""
                )
            )
        }
        // The row name comes from the whole input list, not from any one file.
        val mergeName = MergeTask.getMergeName(pdfToolsModelList)
        val model = UploadModel(
            uuid, mergeName, 0f, -10, "", progressBarH = true,
            isMerge = true
        )
        insertFirst(model)

        covertThreadPool.execute {
            TaskComponent()
                .appendTaskComponent(mergePDFTask)
                .execute(pdfToolsModelList, object : TaskNotifyInterface {
                    override fun notifyCancel() {
                        model.state = -1
                        updateUploadModel(model)
                    }

                    override fun notifyFailed(message: String) {
                        model.state = -1
                        updateUploadModel(model)
                    }

                    override fun notifyProgress(progress: Float) {
                        model.state = 1
                        model.progress = progress
                        updateUploadModel(model)
                    }

                    override fun notifySuccess(any: Any) {
                        if (any !is String) {
                            return
                        }
                        val findIndex = convertDataList.indexOfFirst {
                            (it is UploadModel) && it.uuid == model.uuid
                        }
                        finishTaskInsertHistoryAndUpdateAdapter(any, findIndex)
                    }

                    override fun notifyOneTaskSuc(taskName: String, data: Any) {
                    }
                })
        }
    }


    /**
     * Merges local files given as pairs of path and optional password; a null password becomes an
     * empty string. UploadListForToolsTask runs first, then the same mergePDFTask component as
     * mergePDF.
     */
    fun mergePDFWithPath(list: List<Pair<String, String?>>) {
        val uuid = UUID.randomUUID().toString()
        // All UploadFileModel entries share one uuid, so the whole list counts as one job.
        val pathToUploadModels = arrayListOf<UploadFileModel>()
        list.forEach {
            pathToUploadModels.add(
                UploadFileModel(
                    uuid,
                    it.first,
                    false,
                    password = it.second ?: ""
                )
            )
        }
        val mergeName = MergeTask.getMergeNameByLocalList(pathToUploadModels)
        val model = UploadModel(
            uuid, mergeName, 0f, -10, "", progressBarH = true,
            isMerge = true
        )
        insertFirst(model)

        covertThreadPool.execute {
            TaskComponent()
                .appendTask(UploadListForToolsTask())
                .appendTaskComponent(mergePDFTask)
                .execute(pathToUploadModels, object : TaskNotifyInterface {
                    override fun notifyCancel() {
                        model.state = -1
                        updateUploadModel(model)
                    }

                    override fun notifyFailed(message: String) {
                        model.state = -1
                        updateUploadModel(model)
                    }

                    override fun notifyProgress(progress: Float) {
                        model.state = 1
                        model.progress = progress
                        updateUploadModel(model)
                    }

                    override fun notifySuccess(any: Any) {
                        if (any !is String) {
                            return
                        }
                        val findIndex = convertDataList.indexOfFirst {
                            (it is UploadModel) && it.uuid == model.uuid
                        }
                        finishTaskInsertHistoryAndUpdateAdapter(any, findIndex)
                    }

                    override fun notifyOneTaskSuc(taskName: String, data: Any) {
                    }
                })
        }

    }


    /**
     * Starts a separate OCR job for each cloud document, each with its own uuid, row and pool
     * task. With three documents, three rows are inserted, and the last document's row ends at
     * index 0.
     */
    fun ocrFile(
        list: List<DocumentInfo>,
        languageList: List<LanguageSelectBean>,
        ocrExportFormat: OcrExportFormat
    ) {
        list.forEach { documentInfo ->
            val uuid = UUID.randomUUID().toString()
            // The icon follows the chosen export format, while the shown name comes from
            // OcrCloudPDFTask.getOcrName.
            val model = UploadModel(
                uuid,
                OcrCloudPDFTask.getOcrName(documentInfo),
                0f,
                -10,
                documentInfo.resource_id, progressBarH = true,
                iconType = getFileIconBySuffix(ocrExportFormat.formatSuffix),
                isOcr = true
            )
            insertFirst(model)

            covertThreadPool.execute {
                TaskComponent()
                    .appendTaskComponent(
                        getOcrTask(
                            languageList,
                            ocrExportFormat
                        )
                    )
                    .execute(documentInfo, object : TaskNotifyInterface {
                        override fun notifyCancel() {
                            model.state = -1
                            updateUploadModel(model)
                        }

                        override fun notifyFailed(message: String) {
                            model.state = -1
                            updateUploadModel(model)
                        }

                        override fun notifyProgress(progress: Float) {
                            model.state = 1
                            model.progress = progress
                            updateUploadModel(model)
                        }

                        override fun notifySuccess(any: Any) {
                            if (any !is String) {
                                return
                            }
                            val findIndex = convertDataList.indexOfFirst {
                                (it is UploadModel) && it.uuid == model.uuid
                            }
                            finishTaskInsertHistoryAndUpdateAdapter(any, findIndex)
                        }

                        override fun notifyOneTaskSuc(taskName: String, data: Any) {
                        }
                    })
            }

        }
    }

    /**
     * Builds a PDF from cropped scan images, then runs OCR on it as one job. The row is named
     * after the title and the time the call was made.
     */
    fun ocrImageListFile(
        title: String,
        imageList: List<CropSingleModel>,
        languageList: List<LanguageSelectBean>,
        ocrExportFormat: OcrExportFormat = OcrExportFormat.default,
    ) {
        // For example, the title Scan at 14:07:09 on 5 March gives Scan 0305_140709.
        val ocrDocumentName = title + " " + scannerDateFormat.format(Date())
        val uuid = UUID.randomUUID().toString()
        // The shown name uses the OCR export suffix, for example Scan 0305_140709 followed by that
        // suffix.
        val model = UploadModel(
            uuid,
            "${ocrDocumentName}.${ocrExportFormat.formatSuffix}",
            0f,
            -10,
            "", progressBarH = true,
            iconType = getFileIconBySuffix(ocrExportFormat.formatSuffix),
            isOcr = true
        )
        insertFirst(model)

        // The intermediate scanned document always ends in .pdf, whatever export format is chosen.
        val scanModel = CropTaskModel(
            "${ocrDocumentName}.pdf",
            imageList,
            false
        )

        covertThreadPool.execute {
            // The steps run in this order: build the scanned PDF, PathToUploadTask, UploadTask,
            // ConversionToDocumentInfoTask, then the OCR component.
            TaskComponent()
                .appendTaskComponent(getScannerPDFTask(true))
                .appendTask(PathToUploadTask())
                .appendTask(UploadTask())
                .appendTask(ConversionToDocumentInfoTask())
                .appendTaskComponent(getOcrTask(languageList, ocrExportFormat, false))
                .execute(scanModel, object : TaskNotifyInterface {
                    override fun notifyCancel() {
                        model.state = -1
                        updateUploadModel(model)
                    }

                    override fun notifyFailed(message: String) {
                        model.state = -1
                        updateUploadModel(model)
                    }

                    override fun notifyProgress(progress: Float) {
                        model.state = 1
                        model.progress = progress
                        updateUploadModel(model)
                    }

                    override fun notifySuccess(any: Any) {
                        if (any !is String) {
                            return
                        }
                        val findIndex = convertDataList.indexOfFirst {
                            (it is UploadModel) && it.uuid == model.uuid
                        }
                        finishTaskInsertHistoryAndUpdateAdapter(any, findIndex)
                    }

                    override fun notifyOneTaskSuc(taskName: String, data: Any) {
                    }
                })
        }
    }

    /**
     * Runs OCR on one file from local history. The file is uploaded, turned into a DocumentInfo,
     * and then passed to the same OCR component that ocrFile uses.
     */
    fun ocrLocalFile(
        localFile: ConvertHistoryBean,
        languageList: List<LanguageSelectBean>,
        ocrExportFormat: OcrExportFormat = OcrExportFormat.default
    ) {
        Log.d(TAG, "ocrLocalFile localFile:$localFile")
        val uuid = UUID.randomUUID().toString()
        val model = UploadModel(
            uuid,
            OcrCloudPDFTask.getOcrName(localFile),
            0f,
            -10,
            "", progressBarH = true,
            iconType = getFileIconBySuffix(ocrExportFormat.formatSuffix),
            isOcr = true
        )
        insertFirst(model)

        // No otherType is set here, unlike the UploadFileModel built by doConvertTask.
        val convertFileModel = UploadFileModel(
            uuid,
            localFile.path,
            false,
            password = localFile.password ?: "",
        )

        covertThreadPool.execute {
            // ConversionToDocumentInfoTask sits between the upload and OCR because the OCR
            // component takes a DocumentInfo, as it does in ocrFile.
            TaskComponent()
                .appendTask(UploadTask())
                .appendTask(
                    ConversionToDocumentInfoTask()
                )
                .appendTaskComponent(getOcrTask(languageList, ocrExportFormat))
                .execute(convertFileModel, object : TaskNotifyInterface {
                    override fun notifyCancel() {
                        model.state = -1
                        updateUploadModel(model)
                    }

                    override fun notifyFailed(message: String) {
                        model.state = -1
                        updateUploadModel(model)
                    }

                    override fun notifyProgress(progress: Float) {
                        model.state = 1
                        model.progress = progress
                        updateUploadModel(model)
                    }

                    override fun notifySuccess(any: Any) {
                        if (any !is String) {
                            return
                        }
                        val findIndex = convertDataList.indexOfFirst {
                            (it is UploadModel) && it.uuid == model.uuid
                        }
                        finishTaskInsertHistoryAndUpdateAdapter(any, findIndex)
                    }

                    override fun notifyOneTaskSuc(taskName: String, data: Any) {
                    }
                })
        }
    }

    /**
     * Calls ocrLocalFile once per file, giving one row and one job each. An empty list starts
     * nothing.
     */
    fun ocrLocalList(
        localList: List<ConvertHistoryBean>,
        languageList: List<LanguageSelectBean>,
        ocrExportFormat: OcrExportFormat = OcrExportFormat.default
    ) {
        localList.forEach {
            ocrLocalFile(it, languageList, ocrExportFormat)
        }
    }


    @UiThread
    fun startConvertTask(
        list: List<Any>,
        type: LightPDFToolsApi.OtherType? = null,
        afterBlock: () -> Unit,
    ) {
        list.forEach {
            doConvertTask(it, type)
        }
        afterBlock.invoke()
    }

    /**
     * Queues one watermark-removal job per local file and then runs afterBlock at once, without
     * waiting for any job to finish.
     */
    fun startRemoveWatermarkTask(
        list: List<LocalDocumentInfo>,
        afterBlock: () -> Unit,
    ) {
        list.forEach {
            doRemoveWatermarkTask(it)
        }
        afterBlock.invoke()
    }
}
