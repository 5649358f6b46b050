/*
 * Holds the state behind a tools screen: a LiveData list of tool entries, one-shot event holders
 * for navigation requests, a nullable pending action and a file list type. loadFunctionList fills
 * the list from string and drawable resources and posts it, so callers observe functionList and
 * then call loadFunctionList with a Context whose resources supply the labels. Nothing in this
 * class writes to the event holders, importNextBlock or loadType; they are public so that callers
 * set and read them.
 */
package com.melvovan.lightpdf.main.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.pelnemex.mvvmframework.livedata.SingleLiveEvent
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.main.FileListActivity
import com.melvovan.lightpdf.main.MainHostComposeActivity

class MainHostComposeViewModel(app: Application) : BaseViewModel(app) {
    /**
     * Each event holder carries one kind of payload: an Int for the scan, upload and chat-document
     * requests, a tool type for the convert and PDF-function requests, and a Boolean for watermark
     * removal.
     */
    val toScanEvent = SingleLiveEvent<Int>()
    val uploadOpenEvent = SingleLiveEvent<Int>()
    val chatDocEvent = SingleLiveEvent<Int>()
    val toConvertEvent = SingleLiveEvent<MainHostComposeActivity.ToolType>()
    val toPDFFuncEvent = SingleLiveEvent<MainHostComposeActivity.ToolType>()
    val toRemoveWaterMark = SingleLiveEvent<Boolean>()
    /**
     * Starts null, so callers must null-check it or use a safe call before invoking it.
     */
    var importNextBlock: (() -> Unit)? = null

    /**
     * Stays ALL until a caller assigns another list type.
     */
    var loadType: FileListActivity.Companion.FileListType = FileListActivity.Companion.FileListType.ALL


    /**
     * Holds no value until loadFunctionList posts a list, so observers get nothing before that
     * first call.
     */
    val functionList = MutableLiveData<MutableList<MainHostComposeActivity.ToolData>>()


    /**
     * Builds fifteen entries, each with an icon, a label read through context.getString, a tool
     * type and the same group tag "main_new_tools". Labels are resolved at call time, so calling
     * again after a language change gives labels in the new locale, and each call posts a new list
     * rather than editing the old one.
     */
    fun loadFunctionList(context: Context) {
        // This local list shadows the LiveData field of the same name, which is why the final post
        // goes through this.
        val functionList = ArrayList<MainHostComposeActivity.ToolData>()
        // Insertion order fixes list order: REMOVE_WATERMARK ends up at index 0 and TO_EXCEL at
        // index 14.
        functionList.add(
            MainHostComposeActivity.ToolData(
                R.drawable.lightpdf__main_function_remove_watermark,
                context.getString(R.string.lightpdf__remove_watermark),
                MainHostComposeActivity.ToolType.REMOVE_WATERMARK,
                "main_new_tools"
            )
        )
        functionList.add(
            MainHostComposeActivity.ToolData(
                R.drawable.lightpdf__main_function_transfer_pdf,
                context.getString(R.string.lightpdf__to_pdf), MainHostComposeActivity.ToolType.TRANSFER_TO_PDF,
                "main_new_tools"
            )
        )
        functionList.add(
            MainHostComposeActivity.ToolData(
                R.drawable.lightpdf__main_function_chat_web,
                context.getString(R.string.lightpdf__chat_link), MainHostComposeActivity.ToolType.CHAT_LINK,
                "main_new_tools"
            )
        )
        functionList.add(
            MainHostComposeActivity.ToolData(
                R.drawable.lightpdf__main_function_zip, context.getString(R.string.lightpdf__zip_pdf),
                MainHostComposeActivity.ToolType.COMPRESS_PDF,
                "main_new_tools"
            )
        )
        functionList.add(
            MainHostComposeActivity.ToolData(
                R.drawable.lightpdf__main_function_merge_pdf,
                context.getString(R.string.lightpdf__merge_pdf), MainHostComposeActivity.ToolType.MERGE_PDF,
                "main_new_tools"
            )
        )
        functionList.add(
            MainHostComposeActivity.ToolData(
                R.drawable.lightpdf__main_function_ocr_word,
                context.getString(R.string.lightpdf__ocr), MainHostComposeActivity.ToolType.OCR_FILE,
                "main_new_tools"
            )
        )
        functionList.add(
            MainHostComposeActivity.ToolData(
                R.drawable.lightpdf__main_function_ai_eraser,
                context.getString(R.string.lightpdf__ai_erasure), MainHostComposeActivity.ToolType.SCANNER_ERASURE,
                "main_new_tools"
            )
        )
        functionList.add(
            MainHostComposeActivity.ToolData(
                R.drawable.lightpdf__main_function_pic_fixed,
                context.getString(R.string.lightpdf__picture_fixed), MainHostComposeActivity.ToolType.PIC_FIXED,
                "main_new_tools"
            )
        )
        functionList.add(
            MainHostComposeActivity.ToolData(
                R.drawable.lightpdf__main_function_pic_shadow_remove,
                context.getString(R.string.lightpdf__pic_remove_shadow),
                MainHostComposeActivity.ToolType.PIC_SHADOW_REMOVE,
                "main_new_tools"
            )
        )
        functionList.add(
            MainHostComposeActivity.ToolData(
                R.drawable.lightpdf__main_function_pdf_editor,
                context.getString(R.string.lightpdf__pdf_edit), MainHostComposeActivity.ToolType.PDF_EDITOR,
                "main_new_tools"
            )
        )
        functionList.add(
            MainHostComposeActivity.ToolData(
                R.drawable.lightpdf__main_function_cert_pic,
                context.getString(R.string.lightpdf__take_cert_pic), MainHostComposeActivity.ToolType.CERT_IMAGE,
                "main_new_tools"
            )
        )
        functionList.add(
            MainHostComposeActivity.ToolData(
                R.drawable.lightpdf__main_function_ocr_text, context.getString(R.string.lightpdf__word_ocr),
                MainHostComposeActivity.ToolType.TO_TEXT,
                "main_new_tools"
            )
        )
        functionList.add(
            MainHostComposeActivity.ToolData(
                R.drawable.lightpdf__main_function_cert_scanner,
                context.getString(R.string.lightpdf__id_card_scanner), MainHostComposeActivity.ToolType.SCANNER_ID_CARD,
                "main_new_tools"
            )
        )
        functionList.add(
            MainHostComposeActivity.ToolData(
                R.drawable.lightpdf__main_function_p_to_word,
                context.getString(R.string.lightpdf__ocr_to_word), MainHostComposeActivity.ToolType.TO_WORD,
                "main_new_tools"
            )
        )
        functionList.add(
            MainHostComposeActivity.ToolData(
                R.drawable.lightpdf__main_function_to_excel,
                context.getString(R.string.lightpdf__ocr_to_excel), MainHostComposeActivity.ToolType.TO_EXCEL,
                "main_new_tools"
            )
        )

        // postValue may be called from any thread and delivers on the main thread later; if two
        // calls land before delivery, observers get only the second list.
        this.functionList.postValue(functionList)
    }
}
