package com.melvovan.lightpdf.main

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.Observer
import com.pelnemex.account.event.LoginStateEvent
import com.pelnemex.account.manager.LoginNotifyManager
import com.pelnemex.common.event.LiveEventBus
import com.dratalor.accountui.util.AccountStartUtil
import com.dratalor.commondata.LoginDataManager
import com.dratalor.commondata.VipDataManager
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.CloudDataManager
import com.melvovan.lightpdf.common.dialog.NormalTipsDialog
import com.melvovan.lightpdf.common.util.DocumentUtil
import com.melvovan.lightpdf.common.util.openGallery
import com.melvovan.lightpdf.main.fragment.ChatHistoryFragment
import com.zhy.http.okhttp.api.ResponseInterceptorManager
import com.zhy.http.okhttp.model.State
import kotlin.concurrent.thread

@OptIn(ExperimentalMaterial3Api::class)
class MainHostComposeActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MainHostComposeActivity::class.java))
        }
    }

    enum class DocumentModel {
        AI,
        TRANSFER,
        SCANNER,
        CLOUD,
        FAVORITE,
        ALL,
    }

    data class ToolData(
        val name: String,
        @DrawableRes val iconRes: Int,
        val type: ToolType,
        val showVIP: Boolean = false,
        val beta: Boolean = false,
        val uiState: Int = -1,
        val weight: Float = 1f
    )

    enum class ToolType {
        SCAN_TO_TEXT,
        SCAN_TO_EXCEL,
        SCAN_TO_WORD,
        SCAN_TO_TXT,
        SCAN_TO_PPT,
        IMG_TO_TEXT,
        PDF_TO_WORD,
        PDF_TO_PPT,
        PDF_TO_EXCEL,
        PDF_TO_TXT,
        PDF2JPG,
        PDF2PNG,
        PDF_TO_HTML,
        PDF_TO_PDFA,
        PDF2LONGIMAGE,
        SPLIT_PDF,
        COMPRESS_PDF,
        MERGE_PDF,
        ADD_WATERMARK,
        REMOVE_WATERMARK,
        ROTATE_PDF,
        REARRANGE_PDF,
        TO_SCAN,
        JPG_TO_PDF,
        PNG_TO_PDF,
        WORD_TO_PDF,
        PPT_TO_PDF,
        EXCEL_TO_PDF,
        PDF_TO_OTHER,
        TXT_TO_PDF,
        CSV_TO_PDF,
        HTML_TO_PDF,

        ADD_PAGE_NUM,
        TXT_TO_WORD,
        TXTS_TO_WORD,
        TXT_TO_EXCEL,
        CSV_TO_EXCEL,
    }

    internal var aiNeedRefresh = false
    private val imageFilesPath = ArrayList<String>()

    private val backPressedDispatcher by lazy { this.onBackPressedDispatcher }
    /**
     * The toast is built once and reused on each show.
     */
    private val exitToast by lazy {
        Toast.makeText(
            this,
            R.string.lightpdf_toast_exist_app,
            Toast.LENGTH_SHORT
        )
    }

    internal lateinit var selectedTabIndex: MutableState<Int>
    internal lateinit var selectedDocumentTabIndex: MutableState<DocumentModel>
    private lateinit var vipIcon: MutableState<Int>

    private lateinit var functionList: SnapshotStateList<ToolData>
    private lateinit var showVipIcon: MutableState<Boolean>
    internal lateinit var aiHistoryFragment: ChatHistoryFragment

    internal lateinit var uploadOpenLauncher: ActivityResultLauncher<Boolean>

    private lateinit var convertOtherLauncher: ActivityResultLauncher<ToolType>
    private lateinit var pdfFuncLauncher: ActivityResultLauncher<ToolType>
    private lateinit var removeWatermarkLauncher: ActivityResultLauncher<ToolType>

    private lateinit var scanToolLauncher: ActivityResultLauncher<ArrayList<String>>

    private fun initViewModel() {
        // Returning true marks the response as handled here. Returning false leaves it to the
        // normal caller.
        ResponseInterceptorManager.addInterceptor(object : ResponseInterceptorManager.ResponseInterceptor {
            override fun checkIntercept(code: Int, message: String?): Boolean {
                // 401 / 403: session is no longer valid, force a new login
                if (code == 401 || code == 403) {
                    // Cloud, login and VIP data are cleared before the account screen opens, so
                    // that screen starts with no stale session data.
                    CloudDataManager.clearAllData()
                    LoginDataManager.clearDataInfo()
                    VipDataManager.clearDataInfo()
                    AccountStartUtil.start(this@MainHostComposeActivity, "Android LightPDF")
                    return true
                } else if (code == 14115) {
                    val dialog = NormalTipsDialog(
                        this@MainHostComposeActivity,
                        NormalTipsDialog.NormalDialogModel(
                            getString(R.string.lightpdf__ocr_stop_service),
                            getString(R.string.lightpdf__dialog_ok),
                            getString(R.string.lightpdf__cancel)
                        ),
                        { }
                    )
                    dialog.show()
                    return true
                }
                return false
            }
        })
        // aiHistoryFragment must be initialized before this event arrives, or the lateinit access
        // throws. The list reloads now only if the fragment is visible. aiNeedRefresh is set in
        // both cases.
        LiveEventBus.get().with("aiRefresh").myObserveForever {
            if (aiHistoryFragment.isVisible) {
                aiHistoryFragment.loadData()
            }
            aiNeedRefresh = true
        }
        // These navigation events all select tab 1, then pick the document sub-tab. Both states
        // must be initialized before any event fires.
        LiveEventBus.get().with("toDocument").myObserveForever {
            selectedTabIndex.value = 1
            selectedDocumentTabIndex.value = DocumentModel.CLOUD
        }
        LiveEventBus.get().with("toTransfer").myObserveForever {
            selectedTabIndex.value = 1
            selectedDocumentTabIndex.value = DocumentModel.TRANSFER
        }

        LiveEventBus.get().with("toScanner").myObserveForever {
            selectedTabIndex.value = 1
            selectedDocumentTabIndex.value = DocumentModel.SCANNER
        }
        LiveEventBus.get().with("toAIDocument").myObserveForever {
            selectedTabIndex.value = 1
            selectedDocumentTabIndex.value = DocumentModel.AI
        }
        LiveEventBus.get().with("importFile").myObserveForever {
            startImportFile()
        }
        LiveEventBus.get().with("exitLogin").myObserveForever {
            refreshView()
        }
        LoginNotifyManager.foreverObserver(Observer {
            when (it) {
                is LoginStateEvent.BindSuccess -> {
                    LoginDataManager.saveDataInfo(it.user)
                }

                is LoginStateEvent.LoginSuccess -> {
                    // Cloud sync runs on a background thread. refreshView does not wait for it to
                    // finish.
                    thread {
                        CloudDataManager.syncLoginData(this@MainHostComposeActivity)
                    }
                    refreshView()
                }

                else -> {}
            }
        })
        getVipViewModel().vipLiveData.observe(this) {
            // This requires vipLiveData never to emit null here, or the non-null assertion throws.
            checkShowVipIcon(it!!)
            refreshVipInfo()
        }
        getVipViewModel().state.observe(this) {
            if (it is State.Error) {
                // On a VIP request error the VIP icon is still shown.
                showVipIcon.value = true
            }
        }
        getVm().functionList.observe(this) {
            // The top height is computed from the new list first. The list is then emptied and
            // refilled in place, so composables holding this same SnapshotStateList see the new
            // items.
            calculateTopHeightDp(it!!)
            functionList.clear()
            functionList.addAll(it)
        }
        getVm().uploadOpenEvent.observe(this) {
            uploadOpenLauncher.launch(true)
        }
        // The same type serves as the tab index and as the upload flag, which is true only when
        // type is 1.
        getVm().chatDocEvent.observe(this) { type ->
            getChatHisViewModel().checkAndDo(
                { uploadOpenLauncher.launch(type == 1) },
                {
                    selectedTabIndex.value = type
                    selectedDocumentTabIndex.value = DocumentModel.AI
                },
                { AccountStartUtil.start(this@MainHostComposeActivity, "Android LightPDF") }
            )
        }
        getVm().toScanEvent.observe(this) {
            // The value is an ordinal into ToolType.values(), so 0 maps to SCAN_TO_TEXT and 5 to
            // IMG_TO_TEXT. Any value outside 0 until the enum size throws
            // ArrayIndexOutOfBoundsException.
            checkCameraPermission(ToolType.values()[it])
        }
        getVm().toConvertEvent.observe(this) {
            // Null events are ignored.
            it?.let {
                if (it == ToolType.PDF_TO_OTHER) {
                    FileListActivity.startActivityAndDoConvert(this@MainHostComposeActivity)
                } else if (it == ToolType.JPG_TO_PDF || it == ToolType.PNG_TO_PDF) {
                    // The picked paths replace any earlier selection, because the list is cleared
                    // first. The launcher then receives this reused list.
                    openGallery(this@MainHostComposeActivity, callback = { paths ->
                        imageFilesPath.clear()
                        imageFilesPath.addAll(paths)
                        scanToolLauncher.launch(imageFilesPath)
                    })
                } else {
                    convertOtherLauncher.launch(it)
                }
            }
        }
        getVm().toPDFFuncEvent.observe(this) {
            pdfFuncLauncher.launch(it)
        }

        getVm().toRemoveWaterMark.observe(this) { removeWatermarkLauncher.launch(ToolType.REMOVE_WATERMARK) }
    }

    /**
     * Matching is by file ending only, using the listed image extensions. The file contents are
     * not checked.
     */
    private fun isImgFile(path: String): Boolean {
        return DocumentUtil.pathEndWith(
            path,
            arrayOf(
                "png", "jpg", "jpeg", "gif", "bmp", "webp", "heic"
            )
        )
    }

}
