/*
 * Publishes requests to show or hide a dialog as DialogModel values through LiveData, for an
 * observing screen to render.
 */
package com.dratalor.accountui.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.pelnemex.mvvmframework.viewmodel.BaseViewModel

class ShowDialogViewModel(app: Application): BaseViewModel(app) {

    val dialog = MutableLiveData<DialogModel>()

    class DialogModel(val text:String,val cancelable:Boolean,val show:Boolean)

    fun hideDialog(){
        // postValue can be called from any thread; if several posts arrive before the main thread
        // runs, observers receive only the last one.
        dialog.postValue(DialogModel("", cancelable = false, show = false))
    }
    fun showDialog(text:String,cancelable:Boolean){
        dialog.postValue(DialogModel(text, cancelable, show = true))
    }
}
