/*
 * Keeps one in-memory list of cloud documents, local documents and in-progress uploads, and
 * reports every change to observers through LiveData. Loading and paging fetch pages from CloudApi
 * under loadLock and either rebuild or extend the list. Uploads first put an UploadModel
 * placeholder at the top, then run a task chain on a pool, and finally swap the placeholder for
 * the resulting DocumentInfo at the same index. dataVersion holds the server page version seen
 * last, so checkData can spot remote changes and reload. Edits such as rename, favorite or
 * move-to-top change entries in place or move them, then post a DataChangeEvent carrying the
 * affected position.
 */
package com.melvovan.lightpdf.common

import android.util.Log
import androidx.annotation.UiThread
import androidx.annotation.WorkerThread
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.common.logger.Logger
import com.pelnemex.mvvmframework.livedata.SingleLiveEvent
import com.dratalor.accountui.util.AccountStartUtil
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo
import com.melvovan.lightpdf.common.api.CloudApi
import com.melvovan.lightpdf.common.bean.ConversionModel
import com.melvovan.lightpdf.common.bean.UploadFileModel
import com.melvovan.lightpdf.common.bean.UploadModel
import com.melvovan.lightpdf.common.dialog.NormalTipsDialog
import com.melvovan.lightpdf.common.interface_.NormalDialogCallback
import com.melvovan.lightpdf.common.task.ResultToDocumentInfoTask
import com.melvovan.lightpdf.common.task.TaskComponent
import com.melvovan.lightpdf.common.task.TaskNotifyInterface
import com.melvovan.lightpdf.common.task.UploadTask
import com.melvovan.lightpdf.common.task.conversionComponentTask
import com.melvovan.lightpdf.db.LightPDFDatabase
import com.melvovan.lightpdf.db.bean.LocalDocumentInfo
import com.zhy.http.okhttp.api.WXNetworkException
import com.zhy.http.okhttp.model.State
import java.io.File
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

object CloudDataManager {
    private const val TAG = "CloudDataManager"
    private const val PAGE_SIZE = 20

    /**
     * Mixed list of UploadModel, DocumentInfo and LocalDocumentInfo entries; the add helpers drop
     * any other type. The copy-on-write list lets observers iterate a snapshot while worker
     * threads change it.
     */
    private val dataList = CopyOnWriteArrayList<Any>()

    /**
     * Page number of the last page loaded, as reported by the server; loadMoreData requests the
     * page after it.
     */
    private var curPage = 0

    /**
     * Server page version from the last first-page load or finished upload; null until one
     * succeeds, and checkData does nothing while it is null or empty.
     */
    private var dataVersion: String? = null

    /**
     * Load result of the first page: noData when the list is empty after loading, success
     * otherwise, or error with the exception's details.
     */
    val state = MutableLiveData<State>()

    val hasMore = MutableLiveData<Boolean>()

    /**
     * Result of the last loadMoreData call, kept apart from state so a paging failure does not
     * replace the main list state.
     */
    val moreState = MutableLiveData<State>()

    /**
     * One-shot events telling the list UI whether to insert, update, remove or fully rebind, and
     * at which position.
     */
    val eventLiveData = SingleLiveEvent<DataChangeEvent>()

    /**
     * Fired with 0 after favorite and remove so observers can refresh favorite data; the value
     * itself carries nothing.
     */
    val favoriteRefreshEvent = SingleLiveEvent<Int>()

    /**
     * UUIDs of uploads started with cache = true; uploadModelToCloudData removes a UUID on success
     * and marks that event fromCache.
     */
    private val uploadCacheList = mutableListOf<String>()

    /**
     * Guards structural edits made by load, paging and upload completion. Nested use from
     * addItemAndCheck works because JVM monitors are reentrant.
     */
    private val loadLock = Any()

    private val threadPool = ThreadManager.getCustomPool(3, 10, 5L)

    /**
     * Intermediate ConversionModel results keyed by upload UUID, filled by notifyOneTaskSuc;
     * guarded by its own monitor, not loadLock.
     */
    private val cacheTaskResult = LinkedHashMap<String, ConversionModel>()

    /**
     * DocumentInfo that the UI should open after its upload finishes; set only for uploads started
     * with needOpen.
     */
    private var needOpenItem: DocumentInfo? = null

    private fun addAllDataToList(list: List<Any>) {
        list.forEach {
            if (it is UploadModel || it is DocumentInfo || it is LocalDocumentInfo) {
                dataList.add(it)
            }
        }
    }

    private fun addDataToList(o: Any) {
        if (o is UploadModel || o is DocumentInfo || o is LocalDocumentInfo) {
            dataList.add(o)
        }
    }

    /**
     * Inserts at index when 0 <= index <= size, so index == size appends; any other index, such as
     * -1, appends as well.
     */
    private fun addDataToList(index: Int, o: Any) {
        if (index in 0..dataList.size || index == 0) {
            if (o is UploadModel || o is DocumentInfo || o is LocalDocumentInfo) {
                dataList.add(index, o)
            }
        } else {
            if (o is UploadModel || o is DocumentInfo || o is LocalDocumentInfo) {
                dataList.add(o)
            }
        }
    }

    /**
     * Skips the insert if an equal entry is already present, so the same document cannot appear
     * twice; a skipped insert is only logged.
     */
    @WorkerThread
    internal fun addItemAndCheck(index: Int, o: Any) {
        synchronized(loadLock) {
            if (dataList.contains(o)) {
                Logger.e(TAG, "addItemAndCheck error index:$index size:${dataList.size}")
                return
            }
            addDataToList(index, o)
        }
    }

    /**
     * Placeholder insertion runs on a named single pool, so it is not ordered with uploadFiles'
     * own upload work.
     */
    private fun insertFirst(o: Any) {
        ThreadManager.getSinglePool("insertFirst").execute {
            addItemAndCheck(0, o)
            eventLiveData.postValue(DataChangeEvent(DataChangeEvent.CONTROL_TYPE_INSERT, 0))
        }
    }

    /**
     * Each file gets a placeholder with progress 0 and state -10. Updates later set state 1 with
     * progress while running, 0 on success, or -1 on failure. The placeholder's uuid links every
     * later update to its list entry.
     */
    private fun uploadFiles(
        list: List<UploadFileModel>,
        convert: Boolean,
        needOpen: Boolean = false
    ) {
        list.toMutableList().forEach {
            insertFirst(UploadModel(it.uuid, it.path, 0f, -10, "", convert))
        }
        val localList = ArrayList<UploadFileModel>()
        localList.addAll(list)

        for (fileModel in localList) {
            Logger.d(TAG, "createData start ${fileModel.path} time:${fileModel.uploadTime}")
            threadPool.execute {
                Logger.d("uploadFiles", "fileModel.path:${fileModel.path}")
                // Files that are already PDF are only uploaded. Any other file has the conversion
                // steps chained after the upload, so its chain ends with a DocumentInfo instead of
                // a ConversionModel.
                val isPdf = fileModel.path.endsWith(".pdf", true)
                val component = TaskComponent()
                    .appendTask(UploadTask())
                if (!isPdf) {
                    component.appendTaskComponent(conversionComponentTask)
                        .appendTask(ResultToDocumentInfoTask())

                }
                component.execute(fileModel, object : TaskNotifyInterface {

                    // A new UploadModel is built for each progress tick; updateUploadModel finds
                    // the existing entry through equals and copies only progress and state into
                    // it.
                    override fun notifyProgress(progress: Float) {
                        updateUploadModel(
                            UploadModel(
                                fileModel.uuid,
                                fileModel.path,
                                progress,
                                1,
                                "",
                                convert
                            )
                        )
                    }

                    override fun notifySuccess(data: Any) {
                        Logger.d(TAG, "notifySuccess ")
                        // A ConversionModel result means the chain ended without a DocumentInfo.
                        // The cloud lookup is then handed to uploadModelToCloudData, with the
                        // finished model carrying the resource id.
                        if (data is ConversionModel) {
                            synchronized(cacheTaskResult) {
                                cacheTaskResult.remove(data.uuid)
                            }
                            uploadModelToCloudData(
                                UploadModel(
                                    fileModel.uuid,
                                    fileModel.path,
                                    1f,
                                    0,
                                    data.resId,
                                    convert
                                ), needOpen
                            )
                            return
                        } else if (data is DocumentInfo) {
                            try {
                                // Refreshes dataVersion so the new document does not later make
                                // checkData see a version change and reload the list. The previous
                                // version, or an empty string when none is known, is sent as the
                                // argument.
                                dataVersion =
                                    CloudApi().getDocumentVersion(dataVersion ?: "").page_version
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // An intermediate ConversionModel recorded for this UUID marks the
                            // update event as fromCache.
                            var fromCache = false
                            synchronized(cacheTaskResult) {
                                if (cacheTaskResult.containsKey(fileModel.uuid)) {
                                    cacheTaskResult.remove(fileModel.uuid)
                                    fromCache = true
                                }
                            }
                            var listIndex = -1
                            synchronized(loadLock) {
                                for ((index, item) in dataList.withIndex()) {
                                    if (item is UploadModel && item.uuid == fileModel.uuid) {
                                        listIndex = index
                                        break
                                    }
                                }
                                // The placeholder can be gone, for example after clearAllData, and
                                // then no replacement or event happens.
                                if (listIndex !in dataList.indices) {
                                    return
                                }
                                // The placeholder is removed and the DocumentInfo inserted at the
                                // same index, so the row at listIndex changes type in place. For
                                // example, a placeholder at 2 becomes the document at 2.
                                dataList.removeAt(listIndex)
                                addItemAndCheck(listIndex, data)
                            }
                            if (needOpen) {
                                needOpenItem = data
                            }
                            eventLiveData.postValue(
                                DataChangeEvent(
                                    DataChangeEvent.CONTROL_TYPE_UPDATE,
                                    listIndex,
                                    fromCache = fromCache,
                                    needOpen = needOpen
                                )
                            )
                        }
                        Logger.e("upload task not find result object!!!")
                    }

                    // A failure keeps the placeholder in the list with progress 1 and state -1; it
                    // is not removed.
                    override fun notifyFailed(message: String) {
                        Logger.d(TAG, "notifyFailed message:$message")
                        updateUploadModel(
                            UploadModel(
                                fileModel.uuid,
                                fileModel.path,
                                1f,
                                -1,
                                "",
                                convert
                            )
                        )
                    }

                    override fun notifyCancel() {}

                    // Called after each single task in the chain; only ConversionModel results are
                    // kept, for the fromCache check in notifySuccess.
                    override fun notifyOneTaskSuc(taskName: String, data: Any) {
                        if (data is ConversionModel) {
                            synchronized(cacheTaskResult) {
                                cacheTaskResult[data.uuid] = data
                            }
                        }
                    }

                })
            }
        }
    }

    /**
     * Turns a finished UploadModel into its DocumentInfo by looking up the document id from the
     * resource id and then fetching its info. loadLock is held for the whole step, including the
     * one-second wait and the network calls, so loads and other replacements wait until it ends.
     */
    fun uploadModelToCloudData(
        uploadModel: UploadModel,
        needOpen: Boolean = false
    ) {
        ThreadManager.getSinglePool("transferData").execute {
            synchronized(loadLock) {
                // wait a moment before querying the cloud for the uploaded document
                Thread.sleep(1000)
                // A linear scan by uuid is used because the placeholder's index may have shifted
                // since the upload began.
                var listIndex = -1
                for ((index, item) in dataList.withIndex()) {
                    if (item is UploadModel && item.uuid == uploadModel.uuid) {
                        listIndex = index
                        break
                    }
                }
                if (listIndex !in dataList.indices) {
                    return@execute
                }
                try {
                    dataVersion = CloudApi().getDocumentVersion(dataVersion ?: "").page_version
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                var isFromCache = false
                val finalData = try {
                    val docId = CloudApi().findDocIdByResId(uploadModel.resourceId)
                    val documentInfo = CloudApi().getDocumentInfo(docId, false)
                    synchronized(uploadCacheList) {
                        if (uploadCacheList.contains(uploadModel.uuid)) {
                            uploadCacheList.remove(uploadModel.uuid)
                            isFromCache = true
                        }
                    }
                    if (needOpen) {
                        needOpenItem = documentInfo
                    }
                    documentInfo
                } catch (e: Exception) {
                    e.printStackTrace()
                    uploadModel.state = -1
                    uploadModel
                }
                // The index is checked again because the list could have shrunk during the network
                // calls through methods that do not take loadLock.
                if (listIndex !in dataList.indices) {
                    return@execute
                }
                Log.d(TAG, "uploadModelToCloudData before $listIndex size:${dataList.size}")
                dataList.removeAt(listIndex)
                addDataToList(listIndex, finalData)
                Log.d(TAG, "uploadModelToCloudData: $listIndex size:${dataList.size}")
                eventLiveData.postValue(
                    DataChangeEvent(
                        DataChangeEvent.CONTROL_TYPE_UPDATE,
                        listIndex,
                        fromCache = isFromCache,
                        needOpen = needOpen
                    )
                )
            }
        }
    }

    /**
     * Compares the server's current page version with dataVersion and reloads the first page only
     * when both are known and they differ. A failed version request counts as no change.
     */
    fun checkData() {
        ThreadManager.getSinglePool("checkData").execute {
            if (dataVersion.isNullOrEmpty()) {
                return@execute
            }
            val result = try {
                CloudApi().getDocumentVersion(dataVersion ?: "").page_version
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (result.isNullOrEmpty()) {
                return@execute
            }
            if (result != dataVersion) {
                loadFirstPageData()
            }
        }
    }

    /**
     * Posts a full-rebind event at position 0 so observers redraw from the now-empty list.
     */
    fun clearAllData() {
        dataList.clear()
        eventLiveData.postValue(DataChangeEvent(DataChangeEvent.CONTROL_TYPE_ALL, 0))
    }

    /**
     * Removes the entry and reinserts it at the same index, so the UI gets an update at that
     * index. The model has to be equal to an entry already in the list, otherwise nothing happens.
     */
    @WorkerThread
    fun favorite(model: Any) {
        val index = dataList.indexOf(model)
        if (index !in dataList.indices) {
            return
        }
        dataList.removeAt(index)
        addItemAndCheck(index, model)
        eventLiveData.postValue(DataChangeEvent(DataChangeEvent.CONTROL_TYPE_UPDATE, index))
        favoriteRefreshEvent.postValue(0)
    }

    /**
     * Returns a copy, so callers can keep or change it without touching the managed list.
     */
    fun getList(): List<Any> {
        return ArrayList(dataList)
    }

    fun getDataListWithoutLocal(): List<Any> {
        val list = ArrayList<Any>()
        dataList.forEach {
            if (it !is LocalDocumentInfo) {
                list.add(it)
            }
        }
        return list
    }

    fun getNeedOpenItem(): DocumentInfo? {
        return needOpenItem
    }

    fun setNeedOpenItem(item: DocumentInfo?) {
        needOpenItem = item
    }

    /**
     * Rebuilds the list from the first server page. While any UploadModel is present the reload is
     * skipped and only state is posted, so placeholders of running uploads are not lost.
     */
    fun loadFirstPageData() {
        ThreadManager.getShortPool().execute {
            synchronized(loadLock) {
                try {
                    val uploadingSize = dataList.filterIsInstance<UploadModel>()
                    if (uploadingSize.isNotEmpty()) {
                        state.postValue(if (dataList.isEmpty()) State.noData() else State.success())
                        return@execute
                    }
                    // Only DocumentInfo and LocalDocumentInfo entries are removed, and only after
                    // the server request succeeded, so a failed load keeps the old rows visible.
                    val page = CloudApi().getDocuments(pageSize = PAGE_SIZE)
                    // remove the DocumentInfo all
                    dataList.removeAll(dataList.filterIsInstance<DocumentInfo>().toSet())
                    // remove the LocalDocumentInfo all
                    dataList.removeAll(dataList.filterIsInstance<LocalDocumentInfo>().toSet())
                    if (!page.items.isNullOrEmpty()) {
                        val list = mutableListOf<Any>()
                        list.addAll(page.items!!)
                        // Sorted newest first by updated_at. A page of documents updated at 100,
                        // 300 and 200 ends up as 300, 200, 100.
                        if (list.size > 1) {
                            list.sortByDescending { (it as DocumentInfo).updated_at }
                        }
                        addAllDataToList(list)
                    }
                    hasMore.postValue(page.hasMore())
                    curPage = page.curPage
                    dataVersion = page.page_version
                    state.postValue(if (dataList.isEmpty()) State.noData() else State.success())
                    eventLiveData.postValue(DataChangeEvent(DataChangeEvent.CONTROL_TYPE_ALL, 0))
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Network errors keep their code, status and message; any other exception is
                    // reported with code 0, status 0 and its message.
                    if (e is WXNetworkException) {
                        state.postValue(State.error(e.errorCode, e.status, e.errorMsg))
                    } else {
                        state.postValue(State.error(0, 0, e.message))
                    }
                }
            }
        }
    }

    /**
     * Appends the page after curPage without sorting or checking for duplicates. An empty page
     * ends paging by setting hasMore to false.
     */
    fun loadMoreData() {
        ThreadManager.getShortPool().execute {
            synchronized(loadLock) {
                try {
                    val page = CloudApi().getDocuments(curPage + 1, PAGE_SIZE)
                    if (page.items.isNullOrEmpty()) {
                        hasMore.postValue(false)
                        moreState.postValue(State.noData())
                        return@execute
                    }

                    addAllDataToList(page.items!!)

                    hasMore.postValue(page.hasMore())
                    curPage = page.curPage
                    moreState.postValue(if (page.items.isNullOrEmpty()) State.noData() else State.success())
                    // A full-rebind event is posted even though rows were only appended, so
                    // observers redraw the whole list.
                    eventLiveData.postValue(DataChangeEvent(DataChangeEvent.CONTROL_TYPE_ALL, 0))
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (e is WXNetworkException) {
                        moreState.postValue(State.error(e.errorCode, e.status, e.errorMsg))
                    } else {
                        moreState.postValue(State.error(0, 0, e.message))
                    }
                }

            }
        }
    }

    /**
     * Stamps the document with the current time in seconds and moves it to the top. Index 0 is
     * already first and -1 means absent, and neither is moved. For an item at 3,
     * ignoreDataPosition becomes 4, which is its old position shifted by the insert at 0; it stays
     * 0 when nothing moved.
     */
    @WorkerThread
    fun putItemFirst(item: DocumentInfo) {
        val index = dataList.indexOf(item)
        var ignoreDataPosition = 0
        item.updated_at = System.currentTimeMillis() / 1000
        if (index in 1..dataList.size) {
            dataList.removeAt(index)
            addItemAndCheck(0, item)
            ignoreDataPosition = index + 1
        }
        eventLiveData.postValue(
            DataChangeEvent(
                DataChangeEvent.CONTROL_TYPE_UPDATE,
                0,
                ignoreDataPosition = ignoreDataPosition
            )
        )
    }

    @WorkerThread
    fun putLocalItemFirst(item: LocalDocumentInfo) {
        val index = dataList.indexOf(item)
        var ignoreDataPosition = 0
        // The new timestamp is also written to the local database before the move, so a reload
        // keeps the item's order.
        item.updated_at = System.currentTimeMillis() / 1000
        LightPDFDatabase.instance?.localDocumentDao()?.updateLocalDoc(item)
        if (index in 1..dataList.size) {
            dataList.removeAt(index)
            addItemAndCheck(0, item)
            ignoreDataPosition = index + 1
        }
        eventLiveData.postValue(
            DataChangeEvent(
                DataChangeEvent.CONTROL_TYPE_UPDATE,
                0,
                ignoreDataPosition = ignoreDataPosition
            )
        )
    }

    /**
     * Removes the first entry equal to model and tells observers its old index; an absent model
     * changes nothing and posts no event.
     */
    fun remove(model: Any) {
        val index = dataList.indexOf(model)
        if (index !in dataList.indices) {
            return
        }
        dataList.removeAt(index)
        eventLiveData.postValue(DataChangeEvent(DataChangeEvent.CONTROL_TYPE_REMOVE, index))
        favoriteRefreshEvent.postValue(0)
    }

    /**
     * pair.first is the document_id and pair.second the new filename. A renamed document is
     * stamped with the current time and moved to the top the same way as in putItemFirst.
     */
    @WorkerThread
    fun rename(pair: Pair<String, String>) {
        val document = dataList.filterIsInstance<DocumentInfo>().find {
            it.document_id == pair.first
        } ?: return
        val index = dataList.indexOf(document)
        var ignoreDataPosition = 0
        document.filename = pair.second
        document.updated_at = System.currentTimeMillis() / 1000
        if (index in 1..dataList.size) {
            dataList.removeAt(index)
            addItemAndCheck(0, document)
            ignoreDataPosition = index + 1
        }
        eventLiveData.postValue(
            DataChangeEvent(
                DataChangeEvent.CONTROL_TYPE_UPDATE,
                0,
                ignoreDataPosition = ignoreDataPosition
            )
        )
    }

    /**
     * pair.first is the LocalDocumentInfo uuid and pair.second becomes realFilePath. Unlike
     * putLocalItemFirst, the database is not updated here.
     */
    @WorkerThread
    fun renameLocal(pair: Pair<String, String>) {
        val document = dataList.filterIsInstance<LocalDocumentInfo>().find {
            it.uuid == pair.first
        } ?: return
        val index = dataList.indexOf(document)
        var ignoreDataPosition = 0
        document.realFilePath = pair.second
        document.updated_at = System.currentTimeMillis() / 1000
        if (index in 1..dataList.size) {
            dataList.removeAt(index)
            addItemAndCheck(0, document)
            ignoreDataPosition = index + 1
        }
        eventLiveData.postValue(
            DataChangeEvent(
                DataChangeEvent.CONTROL_TYPE_UPDATE,
                0,
                ignoreDataPosition = ignoreDataPosition
            )
        )
    }

    /**
     * Swaps the entry equal to model for model itself at the same index, so a newer instance
     * replaces the one shown.
     */
    @WorkerThread
    fun updateDocumentInfo(model: DocumentInfo) {
        val index = dataList.indexOf(model)
        if (index !in dataList.indices) {
            return
        }
        dataList.removeAt(index)
        addItemAndCheck(index, model)
        eventLiveData.postValue(DataChangeEvent(DataChangeEvent.CONTROL_TYPE_UPDATE, index))
    }

    /**
     * Changes the stored entry in place rather than replacing it, so the same object stays in the
     * list; nothing happens unless the entry found is an UploadModel.
     */
    fun updateUploadModel(model: UploadModel) {
        val index = dataList.indexOf(model)
        if (index in dataList.indices && dataList[index] is UploadModel) {
            (dataList[index] as UploadModel).apply {
                progress = model.progress
                state = model.state
            }
            eventLiveData.postValue(DataChangeEvent(DataChangeEvent.CONTROL_TYPE_UPDATE, index))
        }
    }

    /**
     * Entry point for user uploads. It filters out files that are too large, gives each remaining
     * path a fresh UUID, and starts uploadFiles.
     */
    @UiThread
    fun uploadPathList(
        context: FragmentActivity,
        list: List<String>?,
        cache: Boolean = false,
        convert: Boolean = false,
        needOpen: Boolean = false
    ) {
        if (list.isNullOrEmpty()) {
            return
        }
        val realList = list.toMutableList()
        // Files larger than 1 GiB (1 * 1024 * 1024 * 1024 = 1073741824 bytes) are dropped. One tip
        // dialog is shown however many are dropped, and an empty result stops here.
        if (realList.removeAll {
                val file = File(it)
                file.length() > (1 * 1024 * 1024 * 1024)
            }) {
            NormalTipsDialog(
                context,
                NormalTipsDialog.NormalDialogModel(
                    context.getString(R.string.lightpdf__cloud_max_tips),
                    context.getString(R.string.lightpdf__dialog_ok),
                ),
                object : NormalDialogCallback {
                    override fun onCancel() {}

                    override fun onSure() {}

                }
            ).show()
        }
        if (realList.isEmpty()) {
            return
        }
        try {
            val fileList = ArrayList<UploadFileModel>()
            realList.forEachIndexed { index, path ->
                val uuid = UUID.randomUUID().toString()
                if (cache) {
                    synchronized(uploadCacheList) {
                        uploadCacheList.add(uuid)
                    }
                }
                fileList.add(
                    UploadFileModel(
                        uuid,
                        path,
                        uploadTime = System.currentTimeMillis() + index * 1000
                    )
                )
            }
            uploadFiles(fileList, convert, needOpen)
        } catch (e: Exception) {
            Logger.e(e, "${TAG}start upload error")
            // This exact message starts the account sign-in flow; any other failure is only
            // logged.
            if (e.message == "token is null!") {
                //需要登录
                AccountStartUtil.start(context, "Android LightPDF")
            }
        }
    }
}
