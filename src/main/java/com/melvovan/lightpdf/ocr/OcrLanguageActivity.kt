/*
 * Lets the user choose up to ten OCR languages and an export format, then either returns that
 * choice to the caller or submits OCR work for the files it was started with. The companion
 * launchers set the mode. getIntentForResult passes a preselected language list and hides the
 * format row. The start variants pass cloud documents, one local file or a local list. onCreate
 * copies these extras into the fields, and viewState makes setContent show either the language
 * screen or the export-format screen. The confirm button either sets a result holding both choices
 * or hands the work to ConvertDataManager, behind a VIP dialog for non-VIP users, then finishes
 * and posts two bus events.
 */
package com.melvovan.lightpdf.ocr

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.safeStartActivity
import com.pelnemex.common.util.ToastUtil
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo
import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment
import com.melvovan.lightpdf.common.util.GlobalData
import com.melvovan.lightpdf.common.util.getSelectLanguageList
import com.melvovan.lightpdf.common.util.nowSystemLanguage
import com.melvovan.lightpdf.common.util.setStatusBarFontColor
import com.melvovan.lightpdf.convert.ConvertDataManager
import com.melvovan.lightpdf.db.bean.ConvertHistoryBean
import com.melvovan.lightpdf.scanner.bean.LanguageSelectBean
import com.melvovan.lightpdf.theme.LightPDFComposeTheme
import com.melvovan.lightpdf.theme.LightPDF_block_bg
import com.melvovan.lightpdf.theme.LightPDF_blue
import com.melvovan.lightpdf.theme.LightPDF_divider
import com.melvovan.lightpdf.theme.LightPDF_title_black
import com.melvovan.lightpdf.theme.LightPDF_white
import kotlinx.parcelize.Parcelize
import java.io.Serializable

/**
 * Both screens read state straight from these fields. Only selectedList, viewState and
 * exportFormatText are Compose state and cause recomposition; the plain lists and flags are set
 * once in onCreate before setContent.
 */
class OcrLanguageActivity : AppCompatActivity() {

    /**
     * Ordered chosen languages, passed both to the result and to every ConvertDataManager call. A
     * tap never removes the last entry or adds an eleventh, but the list can start empty when no
     * language matches the system language in onCreate.
     */
    val selectedList = mutableStateListOf<LanguageSelectBean>()

    /**
     * 0 language page
     * 1 export page
     */
    val viewState = mutableStateOf(0)
    /**
     * Cloud documents read from EXTRA_LIST; filled only after onCreate's early-exit check.
     */
    val dataList = mutableListOf<DocumentInfo>()
    /**
     * Local files read from EXTRA_LOCAL_LIST; when non-empty they take priority over localFile and
     * dataList at confirm.
     */
    val localList = mutableListOf<ConvertHistoryBean>()
    /**
     * Single local file from EXTRA_LOCAL_FILE; used at confirm only when localList is empty, and
     * then preferred over dataList.
     */
    private var localFile: ConvertHistoryBean? = null

    /**
     * Holds the whole selected OcrExportFormat, not text. FormatItemView writes it, LanguageScreen
     * shows it, and confirm passes it on.
     */
    val exportFormatText = mutableStateOf(OcrExportFormat.default)
    /**
     * Read during composition but set only in onCreate before setContent, so it needs no state
     * holder; getIntentForResult sets it to false.
     */
    private var showExportFormat = true

    /**
     * Shared by the format row and the format list, so both show the same label for a format.
     */
    private fun getOcrFormatString(format: OcrExportFormat): String {
        // The format is similar to "Word (.docx)", such as "PlainText (.txt)".
        return "${format.formatName} (.${format.formatSuffix})"
    }

    /**
     * The back icon calls finish() directly. The bar is used only on the language screen, where
     * onBackPressed would also finish.
     */
    @Composable
    fun CommonTitleBar(title: String) {
        Box(
            modifier = Modifier
                .background(LightPDF_white)
                .height(44.dp)
                .fillMaxWidth(),
        ) {
            Image(
                painter = painterResource(R.drawable.lightpdf_title_bar_back_black),
                contentDescription = null,
                alignment = Alignment.Center,
                contentScale = ContentScale.Inside,
                modifier = Modifier
                    .fillMaxHeight()
                    .width(44.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        finish()
                    }
                    .align(Alignment.CenterStart)
            )

            Text(
                text = title,
                color = LightPDF_title_black,
                fontSize = 17.sp,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.align(Alignment.Center)
            )
        }
    }

    /**
     * Main screen: a language list, an optional export-format row and a confirm button. The
     * LazyColumn's weight(1f) takes the remaining height, so the row and button stay at the
     * bottom.
     */
    @Composable
    fun LanguageScreen() {
        Column(
            modifier = Modifier
                .background(color = LightPDF_block_bg),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            CommonTitleBar(getString(R.string.lightpdf__language_title))

            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(horizontal = 16.dp)
                    .padding(top = 16.dp)
                    .background(LightPDF_white, RoundedCornerShape(6.dp))
            ) {
                items(allLanguageList) {
                    // The divider is left off the final row by comparing each item with
                    // allLanguageList.last() through equals.
                    LanguageItemView(it, showDivider = it != allLanguageList.last())
                }
            }
            // Hidden when the activity was opened with getIntentForResult, which passes
            // EXTRA_SHOW_EXPORT_FORMAT as false.
            if (showExportFormat) {
                Spacer(
                    modifier = Modifier.height(16.dp)
                )
                Row(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // Setting viewState to 1 makes the setContent block recompose into
                            // ExportFormatScreen.
                            viewState.value = 1
                        }
                        .background(LightPDF_white, RoundedCornerShape(6.dp))
                        .padding(12.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = stringResource(R.string.lightpdf__export_format),
                        color = LightPDF_title_black,
                        fontSize = 14.sp,
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = 4.dp)
                            .alpha(.7f)
                            .align(Alignment.CenterVertically)
                    )
                    Text(
                        text = getOcrFormatString(exportFormatText.value),
                        color = LightPDF_title_black,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    Image(
                        painter = painterResource(R.drawable.lightpdf__language_right_arrow),
                        contentDescription = "",
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                    )
                }
            }
            Box(
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth()
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // With no cloud documents, no local file and no local list, the activity
                        // was opened only to pick options, so it returns them to the caller
                        // instead of starting OCR.
                        if (dataList.isEmpty() && localFile == null && localList.isEmpty()) {
                            // Return OCR Language
                            val intent = Intent()
                            // toList copies the state list into a plain list before it is put in
                            // the intent.
                            intent.putExtra(EXTRA_RESULT_LANGUAGE, selectedList.toList() as Serializable)
                            intent.putExtra(EXTRA_RESULT_EXPORT_FORMAT, exportFormatText.value)
                            setResult(RESULT_OK, intent)
                            finish()
                            return@clickable
                        }
                        // Order of precedence at confirm: localList first, then localFile, then
                        // dataList.
                        if (localList.isNotEmpty()) {
                            // For non-VIP users the dialog receives the same submit steps as a
                            // callback; the limit type is OCR_IMAGE_MULTI when there is more than
                            // one local file.
                            if (!GlobalData.isVip()) {
                                VipTipsDialogFragment.getInstanceByType(
                                    baseContext,
                                    if (localList.size > 1) VipTipsDialogFragment.Companion.LimitType.OCR_IMAGE_MULTI
                                    else VipTipsDialogFragment.Companion.LimitType.OCR_IMAGE
                                ) {
                                    ConvertDataManager.ocrLocalList(localList, selectedList, exportFormatText.value)
                                    finish()
                                    // Each submit path ends with the same two posts of 0, on the
                                    // "toTransfer" and "ChoiceFileClose" channels.
                                    LiveEventBus.get().with("toTransfer").postValue(0)
                                    LiveEventBus.get().with("ChoiceFileClose").postValue(0)
                                }.show(supportFragmentManager, "")
                            } else {
                                ConvertDataManager.ocrLocalList(localList, selectedList, exportFormatText.value)
                                finish()
                                LiveEventBus.get().with("toTransfer").postValue(0)
                                LiveEventBus.get().with("ChoiceFileClose").postValue(0)
                            }
                        } else {
                            // Copying the mutable property into a local val gives the null checks
                            // and the dialog callback one fixed value.
                            val file = localFile
                            if (!GlobalData.isVip()) {
                                VipTipsDialogFragment.getInstanceByType(
                                    baseContext,
                                    if (dataList.size > 1) VipTipsDialogFragment.Companion.LimitType.OCR_IMAGE_MULTI
                                    else VipTipsDialogFragment.Companion.LimitType.OCR_IMAGE
                                ) {
                                    // A local file, when present, is used instead of dataList even
                                    // if dataList also has entries.
                                    if (file == null) {
                                        ConvertDataManager.ocrFile(dataList, selectedList, exportFormatText.value)
                                    } else {
                                        ConvertDataManager.ocrLocalFile(file, selectedList, exportFormatText.value)
                                    }
                                    finish()
                                    LiveEventBus.get().with("toTransfer").postValue(0)
                                    LiveEventBus.get().with("ChoiceFileClose").postValue(0)
                                }.show(supportFragmentManager, "")
                            } else {
                                if (file == null) {
                                    ConvertDataManager.ocrFile(dataList, selectedList, exportFormatText.value)
                                } else {
                                    ConvertDataManager.ocrLocalFile(file, selectedList, exportFormatText.value)
                                }
                                finish()
                                LiveEventBus.get().with("toTransfer").postValue(0)
                                LiveEventBus.get().with("ChoiceFileClose").postValue(0)
                            }
                        }
                    }
                    .height(46.dp)
                    .background(LightPDF_blue, RoundedCornerShape(6.dp))
            ) {
                // Uses the same emptiness test as the click handler, so the label matches what the
                // tap will do.
                Text(
                    text = if (dataList.isEmpty() && localFile == null && localList.isEmpty()) stringResource(R.string.lightpdf__language_sure)
                    else stringResource(R.string.lightpdf__ocr_text),
                    color = LightPDF_white,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier.align(Alignment.Center)
                )
            }
        }
    }

    /**
     * Second screen, shown when viewState is 1. The five fixed formats are rebuilt on each
     * recomposition, and the plain-text name comes from string resources, so its formatName
     * follows the app's locale.
     */
    @Composable
    fun ExportFormatScreen() {
        val exportFormatList = mutableListOf<OcrExportFormat>()
        exportFormatList.add(OcrExportFormat(EXPORT_WORD, "Word", "docx"))
        exportFormatList.add(OcrExportFormat(EXPORT_EXCEL, "Excel", "xlsx"))
        exportFormatList.add(OcrExportFormat(EXPORT_PPT, "PPT", "pptx"))
        exportFormatList.add(OcrExportFormat(EXPORT_PDF, "PDF", "pdf"))
        exportFormatList.add(OcrExportFormat(EXPORT_TXT, getString(R.string.lightpdf__plain_text), "txt"))
        Column(
            modifier = Modifier
                .background(color = LightPDF_block_bg),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Image(
                painter = painterResource(R.drawable.lightpdf__activtiy_close),
                contentDescription = "",
                contentScale = ContentScale.Inside,
                modifier = Modifier
                    .size(44.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // Going back only resets viewState; the chosen format was already stored
                        // when its row was tapped.
                        viewState.value = 0
                    }
                    .padding(10.dp)
            )

            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(16.dp)
                    .background(LightPDF_white, RoundedCornerShape(6.dp)),
            ) {
                items(exportFormatList) {
                    // Same last-item check as the language list, here using OcrExportFormat's
                    // data-class equals.
                    FormatItemView(it, isShowDivider = it != exportFormatList.last())
                }
            }
        }
    }

    @Composable
    fun FormatItemView(format: OcrExportFormat, isShowDivider: Boolean) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // A tap stores the format at once and stays on this screen; the user returns
                    // with the close icon or back.
                    exportFormatText.value = format
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                // Matching uses formatName alone. For example, a format restored from the intent
                // with the name "Excel" marks the Excel row whatever its type and suffix are.
                val isSelected = format.formatName == exportFormatText.value.formatName
                Image(
                    painter = painterResource(
                        if (isSelected) R.drawable.lightpdf__language_selected
                        else R.drawable.lightpdf__language_unselected
                    ),
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .size(16.dp)
                )

                Text(
                    text = getOcrFormatString(format),
                    color = LightPDF_title_black,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier
                        .padding(vertical = 19.dp)
                        .padding(start = 12.dp)
                )
            }
            // The divider starts 28dp in, so it lines up under the text rather than the radio
            // icon.
            if (isShowDivider) {
                Divider(
                    thickness = 1.dp,
                    color = LightPDF_divider,
                    modifier = Modifier
                        .padding(start = 28.dp)
                )
            }
        }
    }

    /**
     * Parcelable so it can go into intent extras in both directions. type holds one of the
     * EXPORT_* constants, and formatName and formatSuffix build labels such as "Excel (.xlsx)".
     */
    @Parcelize
    data class OcrExportFormat(
        val type: Int,
        val formatName: String,
        val formatSuffix: String
    ) : Parcelable {
        companion object {
            /**
             * Each access builds a new instance, but data-class equality makes repeated reads
             * compare equal.
             */
            val default: OcrExportFormat
                get() = OcrExportFormat(EXPORT_WORD, "Word", "docx")
            val excel: OcrExportFormat
                get() = OcrExportFormat(EXPORT_EXCEL, "Excel", "xlsx")
        }
    }

    /**
     * Evaluated once when the activity object is constructed, so it is ready before onCreate
     * searches it for the system language.
     */
    val allLanguageList = getSelectLanguageList()

    @Composable
    fun LanguageItemView(languageBean: LanguageSelectBean, showDivider: Boolean) {
        Box(
            modifier = Modifier
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // Toggle rules, for example: with one language selected, tapping it does
                    // nothing. With ten selected, tapping an unselected one shows a toast and adds
                    // nothing. Otherwise a tap adds or removes.
                    if (selectedList.contains(languageBean)) {
                        if (selectedList.size > 1) {
                            selectedList.remove(languageBean)
                        }
                    } else {
                        // Ten is the most languages that can be selected.
                        if (selectedList.size >= 10) {
                            ToastUtil.showCenter(
                                baseContext,
                                getString(R.string.lightpdf__language_max_tips)
                            )
                        } else {
                            selectedList.add(languageBean)
                        }
                    }
                }
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
        ) {
            Text(
                text = "${languageBean.name} (${languageBean.englishName})",
                color = LightPDF_title_black,
                fontSize = 14.sp,
                modifier = Modifier
                    .padding(vertical = 12.dp)
            )
            // Aligned to the bottom of the Box, so it sits under the text's 12dp vertical padding.
            if (showDivider) Divider(
                modifier = Modifier.align(Alignment.BottomCenter),
                thickness = 1.dp,
                color = LightPDF_divider,
            )

            // contains uses the bean's equals, the same check the click handler uses, so the check
            // mark matches what a tap will do.
            if (selectedList.contains(languageBean)) {
                Image(
                    painter = painterResource(R.drawable.lightpdf__language_ocr_selected),
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                )
            }
        }
    }

    /**
     * Draws two LanguageItemView rows from fixed sample beans inside the theme; their check marks
     * come from the real selectedList.
     */
    @Composable
    fun PreviewTest() {
        LightPDFComposeTheme(false) {
            Surface(
                modifier = Modifier.fillMaxSize()
            ) {
                Column(
                    modifier = Modifier
                        .background(color = LightPDF_block_bg),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    LanguageItemView(
                        LanguageSelectBean(
                            "English",
                            "New English",
                            "English"
                        ),
                        showDivider = true
                    )

                    LanguageItemView(
                        LanguageSelectBean(
                            "name",
                            "New name",
                            "name"
                        ),
                        showDivider = true
                    )
                }
            }
        }
    }

    /**
     * Back from the format screen returns to the language screen. Otherwise the activity finishes
     * without setResult, so a caller waiting for a result gets RESULT_CANCELED.
     */
    override fun onBackPressed() {
        if (viewState.value == 1) {
            viewState.value = 0
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarFontColor(this, true)

        // The as? casts give null when the extra is missing or is not a List; element types are
        // not checked.
        val resultFileList: List<DocumentInfo>? =
            intent.getSerializableExtra(EXTRA_LIST) as? List<DocumentInfo>
        localFile = intent.getParcelableExtra(EXTRA_LOCAL_FILE)
        localList.addAll(intent.getSerializableExtra(EXTRA_LOCAL_LIST) as? List<ConvertHistoryBean> ?: listOf())
        val selectedLanguageList: List<LanguageSelectBean>? =
            intent.getSerializableExtra(EXTRA_SELECTED_LANGUAGE) as? List<LanguageSelectBean>
        val selectedExportFormat: OcrExportFormat? = intent.getParcelableExtra(EXTRA_SELECTED_EXPORT_FORMAT)
        if (selectedExportFormat != null) {
            exportFormatText.value = selectedExportFormat
        }
        // Defaults to true, so the start variants show the format row.
        showExportFormat = intent.getBooleanExtra(EXTRA_SHOW_EXPORT_FORMAT, true)

        // The activity closes at once when there is nothing to OCR and no preselected languages.
        // For example, start(context, emptyList()) or getIntentForResult with an empty list
        // finishes without a result.
        if ((resultFileList.isNullOrEmpty() && localFile == null && localList.isEmpty()) &&
            selectedLanguageList.isNullOrEmpty()
        ) {
            finish()
            return
        }
        if (resultFileList != null) {
            dataList.addAll(resultFileList)
        }

        // Without a preselection, the default is the language whose name equals the system
        // language; if none matches, selectedList stays empty.
        val nowLanguage = nowSystemLanguage
        if (selectedLanguageList.isNullOrEmpty()) {
            val selectBeanFromList = allLanguageList.find {
                it.name == nowLanguage
            }
            selectBeanFromList?.apply {
                selectedList.clear()
                selectedList.add(this)
            }
        } else {
            // A caller's preselection replaces the list as a whole, in the caller's order.
            selectedList.clear()
            selectedList.addAll(selectedLanguageList)
        }

        // The block reads viewState.value, so each change to it swaps between the two screens.
        setContent {
            LightPDFComposeTheme(false) {
                if (viewState.value == 0) {
                    LanguageScreen()
                } else {
                    ExportFormatScreen()
                }
            }
        }
    }

    /**
     * Intent keys, format codes and launchers. Each launcher fills only the extras for its mode,
     * which is how onCreate and the confirm button tell the modes apart.
     */
    companion object {
        private const val EXTRA_LIST = "extra_list"
        private const val EXTRA_LOCAL_FILE = "extra_local_file"
        private const val EXTRA_LOCAL_LIST = "extra_local_list"
        private const val EXTRA_SELECTED_LANGUAGE = "extra_selected_language"
        private const val EXTRA_SELECTED_EXPORT_FORMAT = "extra_selected_export_format"
        private const val EXTRA_SHOW_EXPORT_FORMAT = "extra_show_export_format"

        /**
         * Public keys the caller reads from the result intent: a Serializable language list and a
         * Parcelable OcrExportFormat.
         */
        const val EXTRA_RESULT_LANGUAGE = "extra_result_language"
        const val EXTRA_RESULT_EXPORT_FORMAT = "extra_result_export_format"

        /**
         * Stored in OcrExportFormat.type; they also fix the order of the format list.
         */
        private const val EXPORT_WORD = 0
        private const val EXPORT_EXCEL = 1
        private const val EXPORT_PPT = 2
        private const val EXPORT_PDF = 3
        private const val EXPORT_TXT = 4

        /**
         * For activity-result use: it passes no files, so confirm always returns the selection,
         * and the export-format row is hidden.
         */
        fun getIntentForResult(
            context: Context,
            selectedList: List<LanguageSelectBean>,
            exportFormat: OcrExportFormat = OcrExportFormat.default
        ): Intent {
            return Intent(context, OcrLanguageActivity::class.java).apply {
                putExtra(EXTRA_SELECTED_LANGUAGE, selectedList as Serializable)
                putExtra(EXTRA_SELECTED_EXPORT_FORMAT, exportFormat)
                putExtra(EXTRA_SHOW_EXPORT_FORMAT, false)
            }
        }

        /**
         * Cloud-document mode: confirm passes dataList to ConvertDataManager.ocrFile.
         */
        fun start(context: Context, list: List<DocumentInfo>) {
            val intent = Intent(context, OcrLanguageActivity::class.java)
            intent.putExtra(EXTRA_LIST, list as Serializable)
            context.safeStartActivity(intent)
        }

        /**
         * Local-list mode: confirm passes the list to ConvertDataManager.ocrLocalList, and the VIP
         * limit type depends on its size.
         */
        fun startByLocalList(
            context: Context,
            localList: List<ConvertHistoryBean>
        ) {
            val intent = Intent(context, OcrLanguageActivity::class.java)
            intent.putExtra(EXTRA_LOCAL_LIST, localList as Serializable)
            context.safeStartActivity(intent)
        }

        /**
         * Single-local-file mode: confirm passes the file to ConvertDataManager.ocrLocalFile.
         */
        fun start(context: Context, localFile: ConvertHistoryBean) {
            val intent = Intent(context, OcrLanguageActivity::class.java)
            intent.putExtra(EXTRA_LOCAL_FILE, localFile)
            context.safeStartActivity(intent)
        }
    }
}
