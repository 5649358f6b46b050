/*
 * Backs a multi-select language list. getLanguageList_2 posts the available languages from a pool
 * thread, and selectedOrUnselectedItem toggles entries in selectedLanguage. The toggle never
 * removes the last selected entry and never adds an entry past ten. An add refused at the limit
 * posts dialogModelMax to dialogModel.
 */
package com.melvovan.lightpdf.scanner.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel
import com.melvovan.lightpdf.common.util.getSelectLanguageList
import com.melvovan.lightpdf.scanner.bean.LanguageSelectBean

class LanguageViewModel(app: Application) : BaseViewModel(app) {
    val languageList = MutableLiveData<List<LanguageSelectBean>>()
    val selectedLanguage = mutableListOf<LanguageSelectBean>()
    val dialogModel = MutableLiveData<Int>()
    val dialogModelMax = 2

    fun getLanguageList_2() {
        ThreadManager.getShortPool().execute{
            languageList.postValue(getSelectLanguageList())
        }
    }

    fun selectedOrUnselectedItem(item: LanguageSelectBean) {
        // Membership depends on how LanguageSelectBean defines equality.
        if (selectedLanguage.contains(item)){
            // Deselecting the only selected item is ignored, so once the selection has an entry it
            // never becomes empty.
            if(selectedLanguage.size == 1) return
            else selectedLanguage.remove(item)
        }
        else{
            // With ten already selected, the item is not added and dialogModelMax is posted for
            // the observer instead.
            if(selectedLanguage.size >= 10) dialogModel.postValue(dialogModelMax)
            else selectedLanguage.add(item)
        }
    }

}
