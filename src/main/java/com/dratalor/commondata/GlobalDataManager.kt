/*
 * Holds a process-wide in-memory map, plus a persisted map that is loaded on a background thread
 * at init and written back whenever it is saved or cleared. A flag guarded by the object's lock
 * makes any save or clear done before loading finishes take priority over the loaded data.
 */
package com.dratalor.commondata

import android.content.Context

import com.google.gson.Gson
import com.dratalor.commondata.util.LocalDataHelper

import java.io.File

import kotlin.concurrent.thread

object GlobalDataManager {

    private const val SAVE_NAME = "globalPersistData"

    /**
     * Kept in memory only; nothing in this object saves it.
     */
    val tempGlobalData:MutableMap<String, Any> = mutableMapOf()

    private val helper = LocalDataHelper()

    @Suppress("UNCHECKED_CAST")
    fun init(){
        thread {
            CommonDataApplication.getInstance().context?.let {
                var data: MutableMap<*, *>? = null
                try {
                    val spData = it.getSharedPreferences("wx_sp_db", Context.MODE_PRIVATE).getString(
                        SAVE_NAME,"") ?: ""
                    val file = File(it.filesDir,SAVE_NAME)
                    // Both the preference string and the file path go to the helper, which returns
                    // the raw data to parse.
                    val rawData = helper.readDataFromFile(file.absolutePath, spData)
                    if(!rawData.isNullOrEmpty()){
                        // Gson fills a raw Map with its own default types; for example, numbers
                        // come back as Double.
                        data = Gson().fromJson(rawData,MutableMap::class.java)
                    }
                }catch (e:Exception){
                    // Any read or parse failure leaves data null.
                    e.printStackTrace()
                }
                synchronized(this@GlobalDataManager) {
                    // Skips the loaded value if savePersistData or clearPersistData already ran,
                    // so older stored data never replaces a newer value.
                    if (!persistDataUpdated) {
                        persistData = data as MutableMap<String, Any>?
                    }
                }
            }
        }
    }

    var persistData : MutableMap<String,Any>? = null
        private set

    private var persistDataUpdated = false

    fun savePersistData(data : MutableMap<String,Any>){
        synchronized(this) {
            // Marked before the write so that an init still running will not overwrite this value.
            persistDataUpdated = true
            persistData = data
        }
        thread {
            CommonDataApplication.getInstance().context?.let {
                helper.saveData(it,data,SAVE_NAME)
            }
        }
    }

    fun clearPersistData(){
        synchronized(this) {
            persistDataUpdated = true
            persistData = null
        }
        thread {
            CommonDataApplication.getInstance().context?.let {
                helper.deleteData(it,SAVE_NAME)
            }
        }
    }

}
