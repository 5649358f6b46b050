/*
 * Maps taps in the conversion-type dialog to a target format and starts converting the held PDF
 * list through the activity. Each option's view id picks one output type. The same list is passed
 * unchanged whatever is chosen, and the dialog is not dismissed here.
 */
package com.melvovan.lightpdf.main

import android.view.View
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.api.LightPDFToolsApi
import com.melvovan.lightpdf.main.dialogfragment.ConvertTypeDialogFragment

class MainHostComposeActivityConvertOtherLauncherCallback(
    private val activity: MainHostComposeActivity,
    private val dataList: MutableList<Pair<String, String?>>
) : ConvertTypeDialogFragment.ViewBinderCallback {
    /**
     * A view with no matching id falls back to Word output, so an option added to the layout
     * without its own branch here converts to Word.
     */
    override fun onClick(v: View, dialogFragment: ConvertTypeDialogFragment) {
        when (v.id) {
            R.id.ll_word -> {
                activity.convertPDTToOther(dataList, LightPDFToolsApi.OtherType.ToWord)
            }
            R.id.ll_excel -> {
                activity.convertPDTToOther(dataList, LightPDFToolsApi.OtherType.ToExcel)
            }
            R.id.ll_ppt -> {
                activity.convertPDTToOther(dataList, LightPDFToolsApi.OtherType.ToPPT)
            }
            R.id.ll_txt -> {
                activity.convertPDTToOther(dataList, LightPDFToolsApi.OtherType.ToTxt)
            }
            R.id.ll_png -> {
                activity.convertPDTToOther(dataList, LightPDFToolsApi.OtherType.ToPNG)
            }
            R.id.ll_jpg -> {
                activity.convertPDTToOther(dataList, LightPDFToolsApi.OtherType.ToJPG)
            }
            else -> {
                activity.convertPDTToOther(dataList, LightPDFToolsApi.OtherType.ToWord)
            }
        }
    }
}
