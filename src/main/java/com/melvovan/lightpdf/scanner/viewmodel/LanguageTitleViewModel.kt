/*
 * Holds the chosen OCR languages and turns them into a short title for the screen and a
 * comma-joined code string for the API. initLanguageTitle loads the available languages on a pool
 * thread and selects the first one. Each updateSelectedList overload replaces the selection and
 * posts a new title, and languageForApi reads whatever selection is current at that moment. The
 * selection is written from background threads and read elsewhere, so the field holding it is
 * volatile.
 */
package com.melvovan.lightpdf.scanner.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel
import com.melvovan.lightpdf.common.util.getSelectLanguageList
import com.melvovan.lightpdf.ocr.OcrLanguageActivity
import com.melvovan.lightpdf.scanner.bean.LanguageSelectBean

class LanguageTitleViewModel(app: Application) : BaseViewModel(app) {
    /** 供 [getLanguageForApi] 使用 */
    @Volatile
    var selectedLanguageList: List<LanguageSelectBean> = emptyList()
    val titleData = MutableLiveData<String>()
    var exportFormat: OcrLanguageActivity.OcrExportFormat? = null

    /**
     * 异步初始化语言标题，默认选中第一个语言。
     */
    fun initLanguageTitle() {
        ThreadManager.getShortPool().execute {
            val selectLanguageList = getSelectLanguageList()
            val selectedLanguageList = mutableListOf<LanguageSelectBean>()
            val first = selectLanguageList.getOrNull(0)
            // With no languages available, the empty selection is still applied, so the title is
            // posted as an empty string instead of staying unset.
            if (first == null) {
                updateSelectedList(selectedLanguageList)
                return@execute
            }
            selectedLanguageList.add(first)
            updateSelectedList(selectedLanguageList)
        }
    }

    /**
     * 更新选中列表和标题。
     */
    fun updateSelectedList(list: List<LanguageSelectBean>) {
        selectedLanguageList = list
        // The title shows at most two short names: a selection of A, B and C becomes "A, B..."
        // while A and B give "A, B".
        val text = if (selectedLanguageList.size > 2) {
            selectedLanguageList.subList(0, 2).joinToString(", ") { it.shortName } + "..."
        } else {
            selectedLanguageList.joinToString(", ") { it.shortName }
        }
        // postValue is used because this can run on the pool thread started by initLanguageTitle.
        titleData.postValue(text)
    }

    /**
     * Restores a selection from a comma-separated code string. For example, "en,fr" keeps the
     * entries whose language is en or fr, in the order of the available list rather than the order
     * in the string.
     */
    fun updateSelectedList(language: String): Unit {
        val list = getSelectLanguageList()
         val item = language.split(",")
        if(item.isEmpty()) return
        val listItem = mutableListOf<LanguageSelectBean>()
        list.forEach{
            // Codes must match exactly, so a space after a comma, as in "en, fr", does not match
            // fr.
            if(item.contains(it.language))
                listItem.add(it)
        }
        // If no code matches, the previous selection and title are kept.
        if(listItem.isEmpty()) return
        selectedLanguageList = listItem
        val text = if (selectedLanguageList.size > 2) {
            selectedLanguageList.subList(0, 2).joinToString(", ") { it.shortName } + "..."
        } else {
            selectedLanguageList.joinToString(", ") { it.shortName }
        }
        titleData.postValue(text)

    }

    /**
     * 返回发送给 API 的语言字符串，以逗号分隔。
     */
    val languageForApi: String
        get() = selectedLanguageList.joinToString(",") { it.language }

}
