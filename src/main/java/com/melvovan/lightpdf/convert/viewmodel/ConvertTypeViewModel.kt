/*
 * Holds the fixed menu of PDF conversion targets and publishes it through LiveData for the list
 * screen to observe. initTypeList must be called to fill dataList. Until then, observers receive
 * nothing. Each entry pairs an icon, a label, a file-extension suffix and the
 * LightPDFToolsApi.OtherType sent with a click.
 */
package com.melvovan.lightpdf.convert.viewmodel

import android.app.Application
import androidx.annotation.DrawableRes
import androidx.lifecycle.MutableLiveData
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.api.LightPDFToolsApi

class ConvertTypeViewModel(private val app: Application) : BaseViewModel(app) {

    val dataList = MutableLiveData<List<ConvertTypeModel>>()

    val userSelectedList: MutableList<Pair<String, String>> = ArrayList()

    /**
     * Builds the six entries in display order: Word, Excel, PPT, PNG, JPG and TXT. Each call posts
     * a new list, which replaces the previous one.
     */
    fun initTypeList() {
        val list = ArrayList<ConvertTypeModel>()
        list.add(
            ConvertTypeModel(
                R.drawable.lightpdf__convert_word,
                app.getString(R.string.lightodf__convert_to_word),
                "(.docx)",
                LightPDFToolsApi.OtherType.ToWord
            )
        )
        list.add(
            ConvertTypeModel(
                R.drawable.lightpdf__convert_excel,
                app.getString(R.string.lightodf__convert_to_excel),
                "(.xlsx)",
                LightPDFToolsApi.OtherType.ToExcel
            )
        )
        list.add(
            ConvertTypeModel(
                R.drawable.lightpdf__convert_ppt,
                app.getString(R.string.lightodf__convert_to_ppt),
                "(.pptx)",
                LightPDFToolsApi.OtherType.ToPPT
            )
        )
        // PNG and JPG share the same label string. The suffix text is the only visible difference
        // between the two rows.
        list.add(
            ConvertTypeModel(
                R.drawable.lightpdf__convert_png,
                app.getString(R.string.lightodf__convert_to_image),
                "(.png)",
                LightPDFToolsApi.OtherType.ToPNG
            )
        )
        list.add(
            ConvertTypeModel(
                R.drawable.lightpdf__convert_jpg,
                app.getString(R.string.lightodf__convert_to_image),
                "(.jpg)",
                LightPDFToolsApi.OtherType.ToJPG
            )
        )
        list.add(
            ConvertTypeModel(
                R.drawable.lightpdf__convert_txt,
                app.getString(R.string.lightodf__convert_to_txt),
                "(.txt)",
                LightPDFToolsApi.OtherType.ToTxt
            )
        )
        // postValue can be called from any thread. Observers get the list later on the main
        // thread, not during this call.
        dataList.postValue(list)
    }

    /**
     * Plain holder for one row. iconResId must be a drawable resource id, because the binder
     * passes it to setImageResource.
     */
    class ConvertTypeModel(
        @DrawableRes val iconResId: Int,
        val convertText: String,
        val convertSuffix: String,
        val otherType: LightPDFToolsApi.OtherType
    )
}
