package com.melvovan.lightpdf.scanner.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.widget.EditText
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelLazy
import com.pelnemex.common.dp2px
import com.pelnemex.common.safeStartActivity
import com.pelnemex.common.util.ToastUtil
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.dialog.NormalTipsDialog
import com.melvovan.lightpdf.common.interface_.NormalDialogCallback
import com.melvovan.lightpdf.common.util.copyToClipboard
import com.melvovan.lightpdf.convert.ScannerDataManager
import com.melvovan.lightpdf.scanner.bean.CropSingleModel
import com.melvovan.lightpdf.scanner.bean.LanguageSelectBean
import com.melvovan.lightpdf.scanner.bean.OcrPageData
import com.melvovan.lightpdf.scanner.viewmodel.OcrTextViewModel
import com.melvovan.lightpdf.scanner.widget.LineEditText
import com.melvovan.lightpdf.scanner.widget.OcrTextImageView
import java.io.Serializable

/**
 * OCR 识别结果：上方图片（点框选行），下方编辑文字，可分页、复制、存为 TXT 或保存到 OCR 历史。
 * The text watcher / listeners / actions of this screen live in OcrEditTextWatcher,
 * OcrEditSelectionListener, OcrImageDataChangeListener, MiddleEditDragAction, BottomEditSaveAction
 * and TipsSureSaveAction.
 */
class OcrTextActivity : AppCompatActivity() {

    val tag = "OcrTextActivity"

    val viewModel: OcrTextViewModel by ViewModelLazy(
        OcrTextViewModel::class,
        ActivityViewModelStoreProvider(this),
        ActivityDefaultFactoryProvider(this),
        OcrTextActivityViewModelExtrasProducer(null, this)
    )

    val ocrImageView: OcrTextImageView by lazy { OcrTextImageView(this, null) }

    val ocrEditText: LineEditText by lazy { LineEditText(this, null) }

    /** 图片区域高度(px)，由中间拖动条改变 / height of the image part, changed by the drag bar */
    val topHeight = mutableStateOf(0)
    var minHeight = 0
    var maxHeight = 0

    val keyBoardShow = mutableStateOf(false)

    /** 置位时文字变化不写回行数据（程序设置文字时用）/ set while the text is replaced by the screen itself */
    var keyboardWillBeHide = false
    var edittextScrollY = 0

    /** 聚焦行在全文中的起止 / the focused line's span in the whole text */
    var startCursor = 0
    var endCursor = 0
    var beforeChangeStartIndex = 0
    var beforeChangeEndIndex = 0
    var isContentEdited = false
    var isTextChanged = false

    var focusLineData: OcrPageData.LineData? = null

    /** 当前页已选中的行（即页面数据中的行对象）/ the current page's selected lines, the page data's own objects */
    var tempLineList: MutableList<OcrPageData.LineData> = mutableListOf()

    private var handWriting = false
    private var shownPage: OcrPageData? = null
    private val pageText = mutableStateOf("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handWriting = intent.getBooleanExtra(EXTRA_HAND_WRITING, false)
        val height = resources.displayMetrics.heightPixels
        minHeight = dp2px(100)
        maxHeight = height * 2 / 3
        topHeight.value = height / 3
        initEditText()
        ocrImageView.selectedDataChangeListener = OcrImageDataChangeListener(this)
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { v, insets ->
            val show = insets.isVisible(WindowInsetsCompat.Type.ime())
            if (keyBoardShow.value && !show && isTextChanged) {
                // 收起键盘后刷新框（被删光的行不再填充）/ boxes are redrawn once typing ends
                isTextChanged = false
                ocrImageView.invalidate()
            }
            keyBoardShow.value = show
            ViewCompat.onApplyWindowInsets(v, insets)
        }
        viewModel.curPageData.observe(this) { page ->
            page ?: return@observe
            showPage(page)
        }
        @Suppress("UNCHECKED_CAST")
        val saveData = intent.getSerializableExtra(EXTRA_SAVE_DATA) as ScannerDataManager.OcrSaveData?
        if (saveData != null) {
            handWriting = saveData.handWriting
            viewModel.initDataFromSaveData(saveData)
        } else {
            @Suppress("UNCHECKED_CAST")
            viewModel.initData(intent.getSerializableExtra(EXTRA_LIST) as List<OcrPageData.OcrPageDetailData>)
        }
        setContent { OcrTextScreen() }
    }

    private fun initEditText() {
        ocrEditText.gravity = Gravity.TOP
        ocrEditText.background = null
        ocrEditText.setPadding(dp2px(16), dp2px(8), dp2px(16), dp2px(8))
        ocrEditText.setViewLineHeight(30f)
        ocrEditText.addTextChangedListener(OcrEditTextWatcher(this))
        ocrEditText.setCallback(OcrEditSelectionListener(this))
        ocrEditText.setOnScrollChangeListener { _, _, scrollY, _, _ -> edittextScrollY = scrollY }
    }

    private fun showPage(page: OcrPageData) {
        tempLineList = page.nowPageData.filter { !it.range.isNoRange() }.toMutableList()
        focusLineData = null
        if (page === shownPage) {
            ocrImageView.invalidate()
        } else {
            ocrImageView.setData(page.imagePath, page.nowPageData, viewModel.imageData)
            shownPage = page
        }
        keyboardWillBeHide = true
        ocrEditText.setText(page.editTextData)
        pageText.value = "${(viewModel.curPage.value ?: 0) + 1}/${viewModel.allSize}"
    }

    /**
     * 光标位置所在的行获得焦点 / the line holding this offset (or ending at it) gets focus
     */
    fun focusDataLineByIndex(index: Int) {
        val line = tempLineList.find { it.range.inRange(index) }
            ?: tempLineList.lastOrNull { it.range.end == index }
            ?: return
        focusDataLine(line)
        imageFocus(line)
    }

    fun focusDataLine(line: OcrPageData.LineData) {
        focusLineData = line
        startCursor = line.range.start
        endCursor = line.range.end
        Log.d(tag, "focusDataLine start:$startCursor end:$endCursor")
    }

    fun imageFocus(line: OcrPageData.LineData) {
        ocrImageView.focusLine(line)
    }

    fun safeSubSequence(s: CharSequence, start: Int, end: Int): CharSequence? {
        if (start < 0 || end > s.length || start > end) {
            return null
        }
        return s.subSequence(start, end)
    }

    fun safeSetSelection(editText: EditText, index: Int) {
        editText.requestFocus()
        editText.setSelection(index.coerceIn(0, editText.length()))
    }

    /** 当前页文字写回页面数据 / the edited text goes back into the current page */
    private fun keepPageText() {
        viewModel.curPageData.value?.editTextData = ocrEditText.text.toString()
    }

    /**
     * 保存为 OCR 历史（从历史打开的覆盖原记录），然后关闭
     * Saves every page as an OCR history entry (over the one it was opened from), then closes.
     */
    fun saveEditChange() {
        keepPageText()
        isContentEdited = false
        ScannerDataManager.saveOcrDataToDB(this, viewModel.dataMap, handWriting, viewModel.convertHistoryId)
        ToastUtil.showCenter(this, getString(R.string.lightpdf__save_suc))
        finish()
    }

    private fun changePage(next: Boolean) {
        keepPageText()
        viewModel.saveImageData(ocrImageView.imageDetailData)
        if (next) viewModel.nextPage() else viewModel.prePage()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (!isContentEdited) {
            super.onBackPressed()
            return
        }
        NormalTipsDialog(
            this,
            NormalTipsDialog.NormalDialogModel(
                getString(R.string.lightpdf__ocr_back_tips),
                getString(R.string.lightpdf__save),
                getString(R.string.lightpdf__cancel)
            ),
            object : NormalDialogCallback {
                override fun onSure() {
                    TipsSureSaveAction(this@OcrTextActivity).invoke()
                }

                override fun onCancel() {
                    finish()
                }
            }
        ).show()
    }

    @Composable
    private fun OcrTextScreen() {
        Column(
            Modifier
                .fillMaxSize()
                .background(Color.White)
        ) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painterResource(R.drawable.lightpdf__title_bar_back),
                    null,
                    Modifier
                        .clickable { onBackPressed() }
                        .padding(12.dp)
                        .size(24.dp)
                )
                Text(
                    stringResource(if (handWriting) R.string.lightpdf__ocr_hand_writing else R.string.lightpdf__ocr_text),
                    Modifier.weight(1f),
                    fontSize = 17.sp
                )
                if (viewModel.allSize > 1) {
                    Text("<", Modifier
                        .clickable { changePage(false) }
                        .padding(12.dp), fontSize = 17.sp)
                    Text(pageText.value, fontSize = 15.sp)
                    Text(">", Modifier
                        .clickable { changePage(true) }
                        .padding(12.dp), fontSize = 17.sp)
                }
            }
            AndroidView(
                { ocrImageView },
                Modifier
                    .fillMaxWidth()
                    .height(with(LocalDensity.current) { topHeight.value.toDp() })
                    .background(Color(0xFFF5F5F5))
            )
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(20.dp)
                    .background(Color(0xFFEEEEEE))
                    .pointerInput(Unit) {
                        detectDragGestures(onDrag = MiddleEditDragAction(this@OcrTextActivity))
                    },
                contentAlignment = Alignment.Center
            ) {
                Box(
                    Modifier
                        .width(40.dp)
                        .height(4.dp)
                        .background(Color(0xFFBBBBBB))
                )
            }
            AndroidView(
                { ocrEditText },
                Modifier
                    .fillMaxWidth()
                    .weight(1f)
            )
            Row(
                Modifier
                    .fillMaxWidth()
                    .height(56.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(stringResource(R.string.lightpdf__text_copy), Modifier
                    .clickable { copyToClipboard(this@OcrTextActivity, ocrEditText.text.toString()) }
                    .padding(12.dp))
                Text(stringResource(R.string.lightpdf__share_txt), Modifier
                    .clickable {
                        keepPageText()
                        ScannerDataManager.startOcrDataToTxt(
                            this@OcrTextActivity,
                            viewModel.getPageDataList(),
                            handWriting
                        )
                        ToastUtil.showCenter(this@OcrTextActivity, getString(R.string.lightpdf__save_suc))
                    }
                    .padding(12.dp))
                Text(stringResource(R.string.lightpdf__save), Modifier
                    .clickable(onClick = BottomEditSaveAction(this@OcrTextActivity))
                    .padding(12.dp))
            }
        }
    }

    companion object {
        private const val EXTRA_LIST = "ocr_page_list"
        private const val EXTRA_HAND_WRITING = "ocr_hand_writing"
        private const val EXTRA_SAVE_DATA = "ocr_save_data"

        /**
         * 识别完成后打开。languageList / cropList are passed by CropResultActivity; this screen has
         * no re-recognition, so they are not used.
         */
        fun start(
            context: Context,
            list: List<OcrPageData.OcrPageDetailData>,
            languageList: List<LanguageSelectBean>,
            cropList: List<CropSingleModel>,
            handWriting: Boolean
        ) {
            val intent = Intent(context, OcrTextActivity::class.java)
            intent.putExtra(EXTRA_LIST, ArrayList(list) as Serializable)
            intent.putExtra(EXTRA_HAND_WRITING, handWriting)
            context.safeStartActivity(intent)
        }

        /** 从 OCR 历史打开 / opens a saved OCR history entry */
        fun start(context: Context, saveData: ScannerDataManager.OcrSaveData) {
            val intent = Intent(context, OcrTextActivity::class.java)
            intent.putExtra(EXTRA_SAVE_DATA, saveData)
            context.safeStartActivity(intent)
        }
    }
}
