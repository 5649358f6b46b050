package com.melvovan.lightpdf.main

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.viewModels
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.melvovan.lightpdf.main.fragment.ChatHistoryFragment
import com.melvovan.lightpdf.main.fragment.FavoriteFragment
import com.melvovan.lightpdf.main.fragment.LastDocumentFragment
import com.melvovan.lightpdf.main.fragment.ScannerFragment
import com.melvovan.lightpdf.main.fragment.TransferFragment
import com.melvovan.lightpdf.main.fragment.UserFragment

class MainHostComposeActivity : AppCompatActivity() {

    enum class DocumentModel {
        AI,
        TRANSFER,
        SCANNER,
        CLOUD,
        FAVORITE,
        ALL
    }

    private var aiNeedRefresh: Boolean = false
    private var allScreenHeight: Int = 0
    private var lastIndex: Int = 0
    private var requestPermissionBlock: (() -> Unit)? = null
    private var upload: Boolean = false
    private var maxTopMargin: Int = 300
    private val minTopMargin: Int = 0
    /**
     * Starts from the value maxTopMargin holds at construction (300); later changes to
     * maxTopMargin do not update this state.
     */
    private val topHeight: MutableState<Int> = mutableStateOf(maxTopMargin)
    private val selectedTabIndex: MutableState<Int> = mutableStateOf(0)
    private val selectedDocumentTabIndex: MutableState<DocumentModel> = mutableStateOf(DocumentModel.AI)
    private var lastDocumentIndex: Int = 0
    private val maxIconSize = 54
    private val minIconSize = 32
    private val midIconSize: MutableState<Int> = mutableStateOf(48)
    private val functionList: SnapshotStateList<ToolData> = mutableStateListOf()
    private val vm by viewModels<LightPDFApplication.LastDocumentViewModel>()
    private val vipViewModel by viewModels<LightPDFApplication.VipViewModel>()
    private val chatHisViewModel by viewModels<LightPDFApplication.ChatHistoryViewModel>()
    private val bitmapAlpha: MutableState<Float> = mutableStateOf(0f)
    private val showVipIcon: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Each tab fragment is created once per activity instance, at construction.
     */
    private val favoriteFragment = FavoriteFragment()
    private val cloudFragment = LastDocumentFragment()
    private val transferFragment = TransferFragment()
    private val scannerFragment = ScannerFragment()
    private val aiHistoryFragment = ChatHistoryFragment()
    private val userFragment = UserFragment()
    private val vipText: MutableState<String> = mutableStateOf("")
    /**
     * Lazy, so it is computed once on first use; later changes to the window flags are not picked
     * up.
     */
    private val maxIconBottomHeight by
        lazy {
            // The SDK check comes first so currentWindowMetrics is only touched on API 30 and up.
            if (Build.VERSION.SDK_INT >=
                30 && window.attributes.flags and
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN != 0
            ) {
                windowManager.currentWindowMetrics.bounds.bottom
            } else {
                (120 * resources.displayMetrics.density).toInt()
            }
        }
    private val showTestHeight: MutableState<Boolean> = mutableStateOf(false)
    private val documentFragmentContainer by
        lazy {
            Fragment()
        }
    private val userFragmentContainer by
        lazy {
            Fragment()
        }
    private val blurBitmap by
        lazy {
            getBlurLayerBitmap()
        }
    private lateinit var uploadOpenLauncher:
            ActivityResultLauncher<Boolean>
    private val testH1: MutableState<Int> = mutableStateOf(0)
    private val testH2: MutableState<Int> = mutableStateOf(0)
    private val testH3: MutableState<Int> = mutableStateOf(0)
    private val testH4: MutableState<Int> = mutableStateOf(0)
    private lateinit var convertOtherLauncher:
            ActivityResultLauncher<ToolType>

    // Opens the "all files access" settings page and reports whether access was granted
    @RequiresApi(Build.VERSION_CODES.R)
    private val permissionsLauncher =
        registerForActivityResult(object : ActivityResultContract<Boolean, Boolean>() {
            override fun createIntent(context: Context, input: Boolean): Intent {
                return Intent(
                    Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + context.packageName)
                )
            }

            override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
                // The result code is ignored because the settings page reports nothing useful; the
                // current storage-manager state is read instead, so backing out without granting
                // yields false.
                return Environment.isExternalStorageManager()
            }
        }) {
            // Only a grant runs the stored block; on denial nothing runs and
            // requestPermissionBlock keeps its value.
            if (it) {
                requestPermissionBlock?.invoke()
            }
        }

    /**
     * Same settings page as permissionsLauncher, but a grant goes on to the camera permission
     * request instead of a stored block.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    private val permissionsOtherLauncher =
        registerForActivityResult(object : ActivityResultContract<Boolean, Boolean>() {
            override fun createIntent(context: Context, input: Boolean): Intent {
                return Intent(
                    Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + context.packageName)
                )
            }

            override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
                return Environment.isExternalStorageManager()
            }
        }) {
            if (it) {
                requestCameraPermission()
            }
        }
    private lateinit var chatDocLauncher:
            ActivityResultLauncher<Boolean>
    private val fileSelectedLauncher =
        registerForActivityResult(object : ActivityResultContract<Boolean, List<DocumentEntity>>() {
            override fun createIntent(context: Context, input: Boolean): Intent {
                return Intent(context, FileSelectedActivity::class.java)
            }

            override fun parseResult(resultCode: Int, intent: Intent?): List<DocumentEntity> {
                // A cancelled pick or a missing intent yields an empty list rather than null.
                return if (resultCode == RESULT_OK && intent != null) {
                    // A missing "document" extra also becomes an empty list.
                    val data = intent.getParcelableArrayListExtra<DocumentEntity>("document")
                    data ?: listOf()
                } else {
                    listOf()
                }
            }
        }) {
            // An empty selection stops here, so nothing is uploaded and the view model keeps its
            // previous list.
            if (it.isEmpty()) return@registerForActivityResult
            uploadFileDocuments(it)
            vm.setFileSelectedList(it)
        }
    private val tipsDialogFragment by
        lazy {
            DialogFragment()
        }
    private val tipsDialog by
        lazy {
            AlertDialog.Builder(this).create()
        }
    private lateinit var pdfFuncLauncher:
            ActivityResultLauncher<ToolType>
    private lateinit var removeWatermarkLauncher:
            ActivityResultLauncher<ToolType>

    companion object {
        // Distinct codes let permission results for album and camera be told apart.
        private const val REQUEST_ALBUM_PERMISSION_CODE = 4099
        private const val REQUEST_CAMERA_PERMISSION_CODE = 4098
        private const val TAG = "MainHostComposeActivity"
    }
}
