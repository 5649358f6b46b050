/*
 * Holds two caches for each page of collaboration annotations. One maps an annotation key to the
 * last protocol bean received from collaboration, and the other maps a local annotation name to
 * its content string. Both arrays are sized to pageSize at construction, and a page's map is
 * created on its first write. Each cache has its own lock. The public methods synchronize on the
 * lock of the cache they touch, and the private addOrUpdateReceiverData expects its caller to
 * already hold receiverLock.
 */
package com.melvovan.lightpdf.clouddoc

import android.util.Log
import androidx.annotation.WorkerThread
import com.pelnemex.common.isTrue
import com.pelnemex.common.logger.Logger
import com.melvovan.lightpdf.clouddoc.websocket.bean.LightPDFProtocolBean
import java.lang.annotation.Annotation

//协同的数据的比对
class CoordinationCacheData(private val pageSize: Int) {

    /**
     * Indexed by page number. An entry stays null until a bean is stored for that page.
     */
    private val receiverArray = arrayOfNulls<MutableMap<String, LightPDFProtocolBean>>(pageSize)

    private val receiverLock = Any()


    /**
     * Maps page, then annotation name, to the local content string. Writes to pages outside 0
     * until pageSize are dropped.
     */
    private val localArray = arrayOfNulls<MutableMap<String, String>>(pageSize)

    private val localLock = Any()

    private val TAG = "CoordinationCacheData"

    private val cacheDataKey = "cache_data_key"


    /**
     * 判读注释是否源为协同
     */
    fun isFromCoordination(annotation: Annotation): Boolean {
        synchronized(receiverLock) {

        }
        return false
    }

    //协同中此页是否有注释
    fun hasAnnotation(page: Int, name: String): Boolean {
        synchronized(receiverLock) {
            val anMap = receiverArray.getOrNull(page)
            return anMap?.containsKey(name).isTrue()
        }
    }

    /**
     * Scans the page for the key whose stored bean has the same id as the given bean, then looks
     * that key up. When no id matches, the lookup uses an empty name.
     */
    fun getReceiverContent(bean: LightPDFProtocolBean): LightPDFProtocolBean? {
        synchronized(receiverLock) {
            val page = bean.page
            val receiverPageArray = receiverArray.getOrNull(page)
            if (receiverPageArray != null) {
                var annotationName = ""
                for (entry in receiverPageArray) {
                    if (entry.value.id == bean.id) {
                        annotationName = entry.key
                        break
                    }
                }
                return getReceiverContent(page, annotationName)
            }
            return null
        }
    }

    /**
     * 获取接收端指定页面和名称的注释
     */
    fun getReceiverContent(page: Int, name: String): LightPDFProtocolBean? {
        val receiverPageArray = receiverArray.getOrNull(page)
        return receiverPageArray?.get(name)
    }

    /**
     * 添加或更新接收端本地接收的到的数据
     * 来自协同
     */

    fun addOrUpdateReceiverDataSync(bean: LightPDFProtocolBean) {
        synchronized(receiverLock) {
            addOrUpdateReceiverData(bean)
        }
    }

    /**
     * Adds the whole list under one hold of the lock, so a concurrent reader sees either none of
     * it or all of it.
     */
    @WorkerThread
    fun initReceiverArray(list: List<LightPDFProtocolBean>) {
        synchronized(receiverLock) {
            list.forEach { addOrUpdateReceiverData(it) }
        }
    }

    @WorkerThread
    private fun addOrUpdateReceiverData(bean: LightPDFProtocolBean) {
        if (!bean.content.isJsonObject) return
        val page = bean.page
        val json = bean.content.asJsonObject
        if (!json.has("name")) return
        var name: String
        if (json.has("action") && bean.uuid.isNotEmpty()) {
            name = bean.uuid
        } else {
            name = if (json.has("action")) {
                if (json.get("id")?.asString?.isNotEmpty() == true) json.get("id").asString
                else json.get("name").asString
            } else {
                json.get("name").asString
            }
        }

        // The page is bounds-checked only after the key has been chosen.
        if (page < 0 || page >= receiverArray.size) {
            Logger.d("批注越界 总页数：${receiverArray.size} page:${page}")
            return
        }
        var receiverPageArray = receiverArray[page]
        if (receiverPageArray == null) {
            receiverPageArray = mutableMapOf()
        }
        Log.d(TAG, "addOrUpdateReceiverData name:$name json:$json")
        // An existing entry keeps its original bean, including its id, and takes only the new
        // content.
        val anBean = receiverPageArray[name]
        if (anBean == null) {
            receiverPageArray[name] = bean
        } else {
            anBean.content = bean.content
            receiverPageArray[name] = anBean
        }
        // Writing back is needed for a page whose map was just created.
        receiverArray[page] = receiverPageArray
    }

    /**
     * 删除接收端数据
     */
    @WorkerThread
    fun removeReceiverDataSync(bean: LightPDFProtocolBean) {
        synchronized(receiverLock) {
            val page = bean.page
            val receiverPageArray = receiverArray.getOrNull(page)
            if (receiverPageArray != null) {
                var annotationName = ""
                for (entry in receiverPageArray) {
                    if (entry.value.id == bean.id) {
                        annotationName = entry.key
                        break
                    }
                }
                receiverPageArray.remove(annotationName)
            }
        }
    }

    /**
     * 添加或更新客户端数据
     * name 注释的name
     * content 注释的内容
     */
    @WorkerThread
    fun addOrUpdateLocalDataSync(page: Int, name: String, content: String) {
        synchronized(localLock) {
            if (page < 0 || page >= localArray.size) return
            var pageArray = localArray[page]
            if (pageArray == null) {
                pageArray = mutableMapOf()
            }
            pageArray[name] = content
            localArray[page] = pageArray
        }
    }

    @WorkerThread
    fun removeLocalDataSync(page: Int, name: String) {
        synchronized(localLock) {
            val pageArray = localArray.getOrNull(page)
            pageArray?.remove(name)
        }
    }
}
