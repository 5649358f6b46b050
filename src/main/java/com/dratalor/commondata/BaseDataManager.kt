/*
 * Keeps one value of type T in memory, persists it under saveName through LocalDataHelper on a
 * background thread, and broadcasts each change through LiveData. Saving or clearing updates the
 * in-memory copy at once, then writes or deletes the stored data, and only afterwards notifies
 * observers. Subclasses can override init for their own setup.
 */
package com.dratalor.commondata

import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.dratalor.commondata.util.LocalDataHelper

import kotlin.concurrent.thread

open class BaseDataManager<T>(protected val saveName:String){

    protected val helper = LocalDataHelper()

    val liveData: MutableLiveData<T> = MutableLiveData<T>()

    protected var dataBean:T? = null

    open fun init(){
    }

    protected val context: Context
        get() {
            val context = CommonDataApplication.getInstance().context
            if(context != null){
                return context
            }
            // Thrown when the shared application context is absent; the save and clear threads
            // read this property, so the exception would surface on those threads.
            throw Exception("context is null")
        }

    private fun notifyState(event: T?) {
        liveData.postValue(event)
    }

    fun getDataInfo(): T? {
        if(dataBean!=null){
            return dataBean
        }
        return null
    }

    fun saveDataInfo(dataInfo: T) {
        // Set before the background write, so getDataInfo returns the new value at once even while
        // the disk write is still pending.
        dataBean = dataInfo
        thread {
            helper.saveData(context,dataInfo,saveName)
            notifyState(dataInfo)
        }
    }

    fun clearDataInfo(){
        dataBean = null
        thread {
            helper.deleteData(context,saveName)
            // Observers receive null after a clear.
            notifyState(null)
        }
    }

    fun observe(owner: LifecycleOwner, observer: Observer<T>) {
        liveData.observe(owner, observer)
    }

    fun observeForever(observer: Observer<T>) {
        liveData.observeForever(observer)
    }

    fun removeObserver(observer: Observer<T>) {
        liveData.removeObserver(observer)
    }

    fun getCacheData():String?{
        return helper.getRawData(context,saveName)
    }
}
