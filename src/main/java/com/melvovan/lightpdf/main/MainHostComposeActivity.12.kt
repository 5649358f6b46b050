package com.melvovan.lightpdf.main

import android.util.Log
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.melvovan.lightpdf.main.fragment.UserFragment

class MainHostComposeActivity : AppCompatActivity() {

    /**
     * Created once per activity instance, so every resume refreshes this same fragment.
     */
    private val userFragment = UserFragment()
    /**
     * Starts on tab 0. Because it is Compose state, composables that read it recompose when it
     * changes. onResume reads it directly.
     */
    private val selectedTabIndex: MutableState<Int> = mutableStateOf(0)

    companion object{
        const val TAG = "MainHostComposeActivity"
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume")
        refreshVipInfo()
        // Tab 2 hosts the user page
        if (selectedTabIndex.value == 2){
            // Only the user tab is refreshed on resume. Other tabs are left as they are.
            userFragment.refreshView()
        }
    }

    enum class DocumentModel {
        AI, TRANSFER, SCANNER, CLOUD, FAVORITE, ALL
    }


    enum class ToolType {
        PDF_TO_WORD,
        PDF_TO_EXCEL,
        PDF_TO_PPT,
        PDF_TO_TXT,
        PDF_TO_PNG,
        PDF_TO_JPG,

        WORD_TO_PDF,
        PPT_TO_PDF,
        EXCEL_TO_PDF,
        PNG_TO_PDF,
        JPG_TO_PDF,
        CAD_TO_PDF,

        SMART_SCAN,
        SCANNER_ID_CARD,
        TO_TEXT,
        CERT_IMAGE,
        TO_TEXT_HAND,
        TO_WORD,
        TO_EXCEL,
        SCANNER_PAPER,
        SCANNER_BOOK,
        PIC_FIXED,
        PIC_SHADOW_REMOVE,
        SCANNER_ERASURE,
        OCR_FILE,

        MERGE_PDF,
        COMPRESS_PDF,
        PDF_EDITOR,
        CHAT_DOC,

        TRANSFER_TO_PDF,
        PDF_TO_OTHER,

        REMOVE_WATERMARK,
        CHAT_LINK,

        ALL_TOOLS
    }


    /**
     * Equality and hashing cover all four fields, so two entries with the same toolsType but
     * different names or icons are not equal.
     */
    data class ToolData(
        @DrawableRes val iconResId: Int,
        val toolName: String,
        val toolsType: ToolType,
        val mainType: String
    ) {
        /**
         * The when has no else branch, so adding a ToolType constant stops compiling until it is
         * mapped here. Event names do not always follow the constant names, for example
         * SCANNER_ERASURE maps to "click_ai_retouch", so renaming a constant leaves its event
         * string unchanged.
         */
        fun toolTypeToClickEvent(): String {
            return when (toolsType) {
                ToolType.PDF_TO_WORD -> "click_pdf_to_word"
                ToolType.PDF_TO_EXCEL -> "click_pdf_to_excel"
                ToolType.PDF_TO_PPT -> "click_pdf_to_ppt"
                ToolType.PDF_TO_TXT -> "click_pdf_to_txt"
                ToolType.PDF_TO_PNG -> "click_pdf_to_png"
                ToolType.PDF_TO_JPG -> "click_pdf_to_jpg"
                ToolType.WORD_TO_PDF -> "click_word_to_pdf"
                ToolType.PPT_TO_PDF -> "click_ppt_to_pdf"
                ToolType.EXCEL_TO_PDF -> "click_excel_to_pdf"
                ToolType.PNG_TO_PDF -> "click_png_to_pdf"
                ToolType.JPG_TO_PDF -> "click_jpg_to_pdf"
                ToolType.CAD_TO_PDF -> "click_cad_to_pdf"
                ToolType.SMART_SCAN -> "click_smart_scan"
                ToolType.SCANNER_ID_CARD -> "click_id_scan"
                ToolType.TO_TEXT -> "click_to_text"
                ToolType.TO_TEXT_HAND -> "click_ocr_hand_writing"
                ToolType.TO_WORD -> "click_ocr_to_word"
                ToolType.TO_EXCEL -> "click_ocr_to_excel"
                ToolType.CERT_IMAGE -> "click_id_photo"
                ToolType.SCANNER_PAPER -> "click_paper_erasing"
                ToolType.SCANNER_BOOK -> "click_book_scan"
                ToolType.PIC_FIXED -> "click_photo_fix"
                ToolType.PIC_SHADOW_REMOVE -> "click_photo_shadow_remove"
                ToolType.SCANNER_ERASURE -> "click_ai_retouch"
                ToolType.OCR_FILE -> "click_ocr_function"
                ToolType.MERGE_PDF -> "click_merge_pdfs"
                ToolType.COMPRESS_PDF -> "click_compress_pdf"
                ToolType.PDF_EDITOR -> "click_pdf_editor"
                ToolType.CHAT_DOC -> "click_chat_doc"
                ToolType.CHAT_LINK -> "click_chat_link"
                ToolType.TRANSFER_TO_PDF -> "click_transfer_to_pdf"
                ToolType.PDF_TO_OTHER -> "click_pdf_to_other"
                ToolType.ALL_TOOLS -> "click_all_tools"
                ToolType.REMOVE_WATERMARK -> "click_remove_watermark"
            }
        }
    }

}
