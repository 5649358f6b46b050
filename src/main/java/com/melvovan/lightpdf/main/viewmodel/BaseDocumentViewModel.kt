/*
 * Loads a paged list of cloud documents on a background pool and publishes it through LiveData,
 * and in search mode appends matching local convert-history entries. It also favorites, renames
 * and deletes documents: each action first calls CloudApi or the local database, then updates the
 * shared CloudDataManager cache, posts refresh and patches a copy of the current list. curPage
 * links loadFirstPageData to loadMoreData, so a first page must have been posted before loading
 * more has any effect. When a mutating action fails, it shows a network-error toast instead of
 * changing state.
 */
package com.melvovan.lightpdf.main.viewmodel

import android.app.Application
import androidx.annotation.WorkerThread
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.mvvmframework.livedata.SingleLiveEvent
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo
import com.melvovan.lightpdf.common.CloudDataManager
import com.melvovan.lightpdf.common.api.CloudApi
import com.melvovan.lightpdf.common.util.copyFile
import com.melvovan.lightpdf.common.util.getDirPath
import com.melvovan.lightpdf.common.util.safeDo
import com.melvovan.lightpdf.db.LightPDFDatabase
import com.melvovan.lightpdf.db.bean.LocalDocumentInfo
import com.zhy.http.okhttp.api.WXNetworkException
import com.zhy.http.okhttp.model.State
import java.io.File
import java.util.UUID

/**
 * isSearch changes two things: keyword loads merge history entries into the list, and favoriting
 * updates an item in place instead of treating the list as the favorites list.
 */
class BaseDocumentViewModel(private val app: Application, private val isSearch: Boolean) : BaseViewModel(app) {
    /**
     * Holds the page number from the last successful response; loadMoreData requests curPage + 1.
     * It is written from pool threads.
     */
    var curPage: Int = 0
    /**
     * Typed List<Any> because search results mix DocumentInfo items with history entries.
     */
    val list = MutableLiveData<List<Any>>()
    val state = MutableLiveData<State>()
    val hasMore = MutableLiveData<Boolean>()
    val moreState = MutableLiveData<State>()
    /**
     * Posted true after each successful mutation so that observers can reload the data
     * CloudDataManager now holds.
     */
    val refresh = SingleLiveEvent<Boolean>()

    val hideKeyboard = SingleLiveEvent<Boolean>()
    private val pageSize = 20

    fun loadFirstPageData(keyword: String? = null, type: Int = 0) {
        ThreadManager.getShortPool().execute {
            try {
                // the page number is left at the API's default
                val res = CloudApi().getDocuments(pageSize = pageSize, keyword = keyword, type = type)
                // A response with null items gives an empty list rather than an error.
                val tempList = arrayListOf<Any>().apply { res.items?.let { addAll(it) } }
                // History is added only in search mode with a non-empty keyword, and it is placed
                // after all the cloud documents.
                if (isSearch && !keyword.isNullOrEmpty()) {
                    val history = LightPDFDatabase.instance?.convertHistoryDao()
                        ?.searchHistoryByKey(keyword) ?: emptyList()
                    tempList.addAll(history)
                }
                list.postValue(tempList)
                hasMore.postValue(res.hasMore())
                curPage = res.curPage
                // noData means neither documents nor history matched, so history alone still
                // counts as success.
                state.postValue(
                    if (tempList.isEmpty()) {
                        State.noData()
                    } else {
                        State.success()
                    }
                )
            } catch (e: Exception) {
                e.printStackTrace()
                // Network failures keep the server's error code and status; any other exception is
                // reported with code 0 and status 0.
                if (e is WXNetworkException) {
                    state.postValue(State.error(e.errorCode, e.status, e.errorMsg))
                } else {
                    state.postValue(State.error(0, 0, e.message))
                }
            }
        }
    }


    fun loadMoreData(keyword: String? = null, type: Int = 0) {
        ThreadManager.getShortPool().execute {
            try {
                // If no list has been posted yet, there is nothing to append to, and the load
                // stops without a request or a state change.
                val tempList = list.value?.toMutableList() ?: return@execute
                val res = CloudApi().getDocuments(curPage + 1, pageSize, keyword,type)
                // An empty page ends paging: hasMore becomes false and the current list is left
                // unchanged.
                if (res.items.isNullOrEmpty()) {
                    hasMore.postValue(false)
                    moreState.postValue(
                        State.noData()
                    )
                    return@execute
                }
                tempList.addAll(res.items)
                list.postValue(tempList)
                hasMore.postValue(res.hasMore())
                curPage = res.curPage
                moreState.postValue(
                    if (res.items.isNullOrEmpty()) State.noData()
                    else State.success()
                )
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

    fun favoriteItem(documentInfo: DocumentInfo) {
        ThreadManager.getShortPool().execute {
            try {
                // Toggles the flag: a collect of 1 becomes 0, and any other value becomes 1.
                val newCollectStatus = if (documentInfo.collect == 1) 0 else 1
                CloudApi().collectDocument(documentInfo.document_id, newCollectStatus)
                // The local object and the cache change only after collectDocument returns without
                // throwing.
                documentInfo.collect = newCollectStatus
                CloudDataManager.favorite(documentInfo)
                refresh.postValue(true)
                val tempList = list.value?.toMutableList() ?: mutableListOf()
                // Search results keep their order; the item is located with indexOf, and the list
                // is reposted only if that finds a DocumentInfo.
                if (isSearch){
                    val docIndex = tempList.indexOf(documentInfo)
                    if (docIndex in 0 until tempList.size) {
                        val item = tempList[docIndex]
                        if (item is DocumentInfo) {
                            item.collect = newCollectStatus
                            list.postValue(tempList)
                        }
                    }
                    return@execute
                }
                // 检查收藏数据是否存在于列表中
                val alreadyCollected = tempList.filterIsInstance<DocumentInfo>()
                    .firstOrNull { it.document_id == documentInfo.document_id }
                if (alreadyCollected == null) {
                    // 如果不存在，添加到列表中
                    tempList.add(documentInfo)

                    // filterIsInstance drops any non-DocumentInfo entries. The sort puts the
                    // newest first, so updated_at values 100, 300, 200 become 300, 200, 100.
                    val updatedList = tempList.filterIsInstance<DocumentInfo>().toMutableList()
                    if (updatedList.size > 1) {
                        updatedList.sortByDescending { it.updated_at }
                    }
                    list.postValue(updatedList)
                } else {
                    // 如果存在，从列表中删除
                    tempList.remove(alreadyCollected)

                    list.postValue(tempList)
                    // Removing the last favorite switches the page to noData.
                    state.postValue(
                        if (tempList.isEmpty()) {
                            State.noData()
                        } else {
                            State.success()
                        }
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // The toast is wrapped in safeDo because this runs on a pool thread.
                safeDo(app) {
                    ToastUtil.showCenter(
                        app,
                        app.getString(R.string.lightpdf__network_error)
                    )
                }
            }
        }
    }

    fun rename(documentInfo: DocumentInfo, name: String) {
        ThreadManager.getShortPool().execute {
            try {
                // The extension is appended here, so "report" is sent as "report.pdf". The
                // server's returned name, not realName, goes to the cache and the list.
                val realName = name + ".pdf"
                val newFileName =
                    CloudApi().cloudFileRename(documentInfo.document_id, realName)
                CloudDataManager.rename(documentInfo.document_id to newFileName)
                refresh.postValue(true)
                val tempList = list.value?.toMutableList() ?: return@execute
                val refreshItem = tempList.filterIsInstance<DocumentInfo>()
                    .firstOrNull { it.document_id == documentInfo.document_id } ?: return@execute
                // The index is taken before the edit and the item is put back at that index, so
                // the row keeps its position.
                val index = tempList.indexOf(refreshItem)
                refreshItem.filename = newFileName
                // updated_at is in seconds: 1700000000123 ms becomes 1700000000.
                refreshItem.updated_at = System.currentTimeMillis() / 1000
                tempList.removeAt(index)
                tempList.add(index, refreshItem)
                list.postValue(tempList)
            } catch (e: Exception) {
                e.printStackTrace()
                safeDo(app) {
                    ToastUtil.showCenter(
                        app,
                        app.getString(R.string.lightpdf__network_error)
                    )
                }
            }
        }
    }

    fun deleteFile(documentInfo: DocumentInfo) {
        ThreadManager.getShortPool().execute {
            try {
                val cloudApi = CloudApi()
                val success = cloudApi.deleteFile(documentInfo.document_id)
                // A false result from deleteFile leaves everything unchanged and shows no toast.
                if (success) {
                    CloudDataManager.remove(documentInfo)
                    refresh.postValue(true)
                    val tempList = list.value?.toMutableList() ?: return@execute
                    tempList.remove(documentInfo)
                    list.postValue(tempList)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                safeDo(app) {
                    ToastUtil.showCenter(
                        app,
                        app.getString(R.string.lightpdf__network_error)
                    )
                }
            }
        }
    }

    /**
     * Only the database row and the cache are changed; the list itself is not edited, so observers
     * of refresh must reload it.
     */
    fun deleteLocalFile(documentInfo: LocalDocumentInfo) {
        ThreadManager.getShortPool().execute {
            try {
                LightPDFDatabase.instance?.localDocumentDao()?.delete(documentInfo)
                CloudDataManager.remove(documentInfo)
                refresh.postValue(true)
            } catch (e: Exception) {
                e.printStackTrace()
                safeDo(app) {
                    ToastUtil.showCenter(
                        app,
                        app.getString(R.string.lightpdf__network_error)
                    )
                }
            }
        }
    }

    fun renameLocal(documentInfo: LocalDocumentInfo, name: String) {
        ThreadManager.getShortPool().execute {
            try {
                // The suffix is taken after the last dot, so "/x/doc.pdf" gives ".pdf".
                val suffix = "." + documentInfo.realFilePath.substringAfterLast(".")
                // Each rename copies into a fresh directory named with a random UUID, so the new
                // name cannot clash with another file.
                val tempFile = File(getDirPath("Copy${UUID.randomUUID()}"))
                if (!tempFile.exists()) {
                    tempFile.mkdirs()
                }
                val destFile = File(tempFile, name + suffix)
                // The copy is made before the original is deleted, so a failed copy leaves the
                // original file and the database row untouched.
                copyFile(documentInfo.realFilePath, destFile.absolutePath)
                File(documentInfo.realFilePath).delete()
                documentInfo.realFilePath = destFile.absolutePath
                documentInfo.updated_at = System.currentTimeMillis() / 1000
                LightPDFDatabase.instance?.localDocumentDao()?.updateLocalDoc(documentInfo)
                // The cache is keyed by uuid and receives the new absolute path.
                CloudDataManager.renameLocal(documentInfo.uuid to destFile.absolutePath)
                refresh.postValue(true)
            } catch (e: Exception) {
                e.printStackTrace()
                safeDo(app) {
                    ToastUtil.showCenter(
                        app,
                        app.getString(R.string.lightpdf__network_error)
                    )
                }
            }
        }
    }

    /**
     * Runs synchronously on the caller's thread rather than the pool. It replaces the item at its
     * indexOf position and does nothing when the item or the list is absent.
     */
    @WorkerThread
    fun updateItem(documentInfo: DocumentInfo) {
        CloudDataManager.updateDocumentInfo(documentInfo)
        val tempList = list.value?.toMutableList() ?: return
        val index = tempList.indexOf(documentInfo)
        if (index in 0 until tempList.size) {
            tempList.removeAt(index)
            tempList.add(index, documentInfo)
            list.postValue(tempList)
        }
    }

    /**
     * Ignores modelClass and always builds a BaseDocumentViewModel with the given isSearch flag.
     */
    class ViewModeFactory(private val app: Application, private val isSearch: Boolean) :
        ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return BaseDocumentViewModel(app, isSearch) as T
        }
    }
}
