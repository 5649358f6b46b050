/*
 * Supplies the entries of an add-function menu: loadData picks two label-and-icon pairs for the
 * requested kind and posts them through itemList for the screen to observe.
 */
package com.melvovan.lightpdf.main.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel
import com.melvovan.lightpdf.R

@SuppressLint("StaticFieldLeak")
class DocumentAddFunctionViewModel(private val app: Application): BaseViewModel(app){

    /**
     * Each loadData call replaces its value with a new two-item list.
     */
    val itemList = MutableLiveData<List<AddFunctionItem>>()

    enum class AddFunctionType{
        PDF_FUNCTION,
        AI_FUNCTION
    }

    /**
     * Builds a fresh list on every call, reading each label from string resources through the
     * application context; each branch adds exactly two items.
     */
    fun loadData(type: AddFunctionType){
        val list = mutableListOf<AddFunctionItem>()
        when(type){
            AddFunctionType.PDF_FUNCTION ->{
                app.getString(R.string.lightpdf__main_function_transfer).apply {
                    list.add(AddFunctionItem(this, R.drawable.lightpdf__document_add_function_pdf_convert))
                }
                app.getString(R.string.lightpdf__to_pdf).apply {
                    list.add(AddFunctionItem(this, R.drawable.lightpdf__document_add_function_to_pdf))
                }
            }
            AddFunctionType.AI_FUNCTION ->{
                app.getString(R.string.lightpdf__choice_file).apply {
                    list.add(AddFunctionItem(this, R.drawable.lightpdf__document_add_function_chat_file))
                }
                app.getString(R.string.lightpdf__input_link).apply {
                    list.add(AddFunctionItem(this, R.drawable.lightpdf__document_add_function_chat_link))
                }
            }
        }
        // Uses postValue, so loadData may be called from any thread; observers receive the list
        // once the main thread applies the update.
        itemList.postValue(list)
    }


    data class AddFunctionItem(
        val text: String,
        val resId: Int
    )
}
