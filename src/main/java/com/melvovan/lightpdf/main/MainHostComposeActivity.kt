package com.melvovan.lightpdf.main

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.StaticLayout
import android.text.TextPaint
import android.util.Log
import android.view.View
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.viewModels
import androidx.annotation.DrawableRes
import androidx.annotation.RequiresApi
import androidx.annotation.WorkerThread
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.Observer
import com.dratalor.accountui.util.AccountStartUtil
import com.dratalor.commondata.LoginDataManager
import com.dratalor.commondata.VipDataManager
import com.dratalor.commondata.bean.VipInfo
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.chat.ChatDocActivity
import com.melvovan.lightpdf.chat.viewmodel.ChatHistoryViewModel
import com.melvovan.lightpdf.clouddoc.LocalDocumentActivity
import com.melvovan.lightpdf.common.CloudDataManager
import com.melvovan.lightpdf.common.api.LightPDFToolsApi
import com.melvovan.lightpdf.common.dialog.NormalTipsDialog
import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment
import com.melvovan.lightpdf.common.interface_.NormalDialogCallback
import com.melvovan.lightpdf.common.util.DocumentUtil
import com.melvovan.lightpdf.common.util.GlobalData
import com.melvovan.lightpdf.common.util.blur
import com.melvovan.lightpdf.common.util.checkPDFPasswordAndStartChat
import com.melvovan.lightpdf.common.util.createSDCardTipDialog
import com.melvovan.lightpdf.common.util.getFileNameWithoutSuffix
import com.melvovan.lightpdf.common.util.getNavigationBarHeight
import com.melvovan.lightpdf.common.util.openGallery
import com.melvovan.lightpdf.common.util.safeDo
import com.melvovan.lightpdf.common.util.sandBoxDir
import com.melvovan.lightpdf.common.util.uploadUserBehaviorWithSourceAndOtherType
import com.melvovan.lightpdf.convert.ConvertDataManager
import com.melvovan.lightpdf.db.bean.ConvertHistoryBean
import com.melvovan.lightpdf.db.bean.LocalDocumentInfo
import com.melvovan.lightpdf.main.FileListActivity.Companion.FileListType
import com.melvovan.lightpdf.main.dialogfragment.ConvertTypeDialogFragment
import com.melvovan.lightpdf.main.dialogfragment.DocumentAddFunctionDialogFragment
import com.melvovan.lightpdf.main.dialogfragment.FileImportDialogFragment
import com.melvovan.lightpdf.main.fragment.ChatHistoryFragment
import com.melvovan.lightpdf.main.fragment.FavoriteFragment
import com.melvovan.lightpdf.main.fragment.LastDocumentFragment
import com.melvovan.lightpdf.main.fragment.ScannerFragment
import com.melvovan.lightpdf.main.fragment.TransferFragment
import com.melvovan.lightpdf.main.fragment.UserFragment
import com.melvovan.lightpdf.main.viewmodel.DocumentAddFunctionViewModel
import com.melvovan.lightpdf.main.viewmodel.FileViewModel
import com.melvovan.lightpdf.main.viewmodel.MainHostComposeViewModel
import com.melvovan.lightpdf.ocr.OcrLanguageActivity
import com.melvovan.lightpdf.scanner.activity.camera.CameraActivity
import com.melvovan.lightpdf.theme.LightPDF_blue
import com.melvovan.lightpdf.theme.LightPDF_title_black
import com.melvovan.lightpdf.theme.LightPDF_white
import com.melvovan.lightpdf.user.dialog.CommonEditorDialog
import com.melvovan.lightpdf.user.vip.VipActivity
import com.melvovan.lightpdf.user.vip.viewmodel.VipViewModel
import com.pelnemex.account.event.LoginStateEvent
import com.pelnemex.account.manager.LoginNotifyManager
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.common.business.premission.PermissionTipsDialogFragment
import com.pelnemex.common.dp2px
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.logger.Logger
import com.pelnemex.common.px2dp
import com.pelnemex.mvvmframework.util.StatusBarUtil
import com.zhy.http.okhttp.api.ResponseInterceptorManager
import com.zhy.http.okhttp.model.State as HttpState
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import kotlin.concurrent.thread
import kotlinx.coroutines.launch

/**
 * Activity that hosts the main compose screen: the tabs Home, Documents and Mine, the document
 * sub-tabs with their fragments, and the file pickers and permission flows the tools start.
 */
@OptIn(ExperimentalMaterial3Api::class)
class MainHostComposeActivity : AppCompatActivity() {

    /**
     * Request codes passed to ActivityCompat.requestPermissions; onRequestPermissionsResult
     * switches on them once the first result has been granted.
     */
    companion object {
        /**
         * A granted result with this code opens the gallery and uploads the picked images, as in
         * the first branch of onRequestPermissionsResult.
         */
        private const val REQUEST_ALBUM_PERMISSION_CODE = 4099
        /**
         * Used by checkCameraPermission; on grant, onRequestPermissionsResult starts
         * CameraActivity for the ToolType whose ordinal is stored in vm.toScanEvent.
         */
        private const val REQUEST_CAMERA_PERMISSION_CODE = 4098
        const val TAG = "MainHostComposeActivity"
        /**
         * Used by requestPermission below Android R; on grant, onRequestPermissionsResult runs the
         * stored requestPermissionBlock.
         */
        const val PERMISSION_REQUEST_CODE = 1000

        @JvmStatic
        fun start(context: Context) {
            // Starts the activity with a plain explicit intent and no extra flags.
            context.startActivity(Intent(context, MainHostComposeActivity::class.java))
        }

        /**
         * Returns the raw number inside the Dp held by the state, for example 12.dp gives 12f;
         * reading state.value inside composition makes the caller recompose when it changes.
         */
        fun getDpStateValue(state: State<Dp>): Float {
            return state.value.value
        }

        /**
         * A null list means the picker was cancelled or returned no extra, so nothing happens;
         * otherwise the password check and chat start run on the UI thread, which is immediate
         * when already on it.
         */
        private fun chatDocLauncher(activity: MainHostComposeActivity, data: List<ChatDocActivity.ChatDocFile>?) {
            if (data == null) return
            activity.runOnUiThread {
                checkPDFPasswordAndStartChat(
                    activity,
                    activity.supportFragmentManager,
                    data
                )
            }
        }
    }

    /**
     * Lower bound in dp for topHeight, the vertical offset of the scrolling part of MainScreen;
     * the header is fully collapsed at this value.
     */
    val minTopMargin = 100
    /**
     * Current header offset in dp; starts at 300 and is replaced, together with maxTopMargin, by
     * calculateTopHeightDp once the tool list arrives, then moved by the nested-scroll callbacks.
     */
    val topHeight = mutableStateOf(300)

    /**
     * Bottom tab: 0 is the home page, 1 the document page, 2 the user page, as mapped in
     * AllScreen; the navigation event observers set it to 1.
     */
    val selectedTabIndex = mutableStateOf(0)
    /**
     * Selected document sub-tab; DocumentFragmentSwitcher and the add button read it, and the
     * container's first transaction shows the fragment for its value at that time.
     */
    val selectedDocumentTabIndex = mutableStateOf(DocumentModel.AI)
    /**
     * Kept as a DocumentModel ordinal, starting at TRANSFER's (1), not as the enum itself.
     */
    var lastDocumentIndex = DocumentModel.TRANSFER.ordinal

    /**
     * Icon size in dp of the middle home icon when the header is fully expanded;
     * calculateTopHeightDp also counts it in the fixed height above the grid.
     */
    val maxIconSize = 110

    /**
     * Icon size in dp of the middle home icon when fully collapsed, and the fixed size of the two
     * side icons.
     */
    val minIconSize = 60

    /**
     * Size in dp of the middle home icon, written only by changeIconSize; starting at maxIconSize
     * matches the header starting expanded.
     */
    val midIconSize = mutableStateOf(maxIconSize)

    /**
     * Snapshot list the home grid reads; the vm.functionList observer clears and refills it in
     * place so the grid recomposes.
     */
    val functionList = mutableStateListOf<ToolData>()

    /**
     * Activity-scoped view model that carries the tool list and the event LiveData the composables
     * post to and initViewModel observes.
     */
    private val vmDelegate = viewModels<MainHostComposeViewModel>()

    /**
     * Internal, so code in this module outside the class can reach the view model as well.
     */
    internal val vm by vmDelegate

    private val vipViewModelDelegate = viewModels<VipViewModel>()
    private val vipViewModel by vipViewModelDelegate

    private val chatHisViewModelDelegate = viewModels<ChatHistoryViewModel>()

    /**
     * Opacity of the blurred background image; changeIconSize sets it to 0 when the header is
     * fully expanded and 1 when fully collapsed.
     */
    private val bitmapAlpha = mutableStateOf(0.0f)

    /**
     * Controls the VIP button in TitleBar; it starts true, and checkShowVipIcon, the logged-out
     * branch of refreshVipInfo and a VIP request error each set it to true.
     */
    val showVipIcon = mutableStateOf(true)

    /**
     * These fragment instances are created with the activity and added once by the container
     * delegates below; later the switcher only shows and hides them, and isAdded guards keep them
     * from being added twice.
     */
    val favoriteFragment = FavoriteFragment()
    val cloudFragment = LastDocumentFragment()
    val transferFragment = TransferFragment()
    val scannerFragment = ScannerFragment()
    val aiHistoryFragment = ChatHistoryFragment()
    val userFragment = UserFragment()

    /**
     * Label of the VIP button in TitleBar; refreshVipInfo sets it to the free-trial text or the
     * buy-now text.
     */
    private val vipText = mutableStateOf("VIP")

    /**
     * Height in dp reserved under the three big home icons for their labels: the tallest of the
     * three labels at 14 size, plus 12. The side cells have 6 dp padding on each side, so their
     * text is wrapped at a third of the screen width minus 12, while the middle cell has no
     * padding and uses the full third. Example: a 360 dp screen gives 120 and 108; measured
     * heights 17, 17 and 34 give 46. Computed once, on first read during composition.
     */
    private val maxIconBottomHeight by lazy{
        val itemWidth = px2dp(AppConfig.screen().screenWidth) / 3
        val innerPadding = 12
        val textWidth = itemWidth - innerPadding
        val history = getString(R.string.lightpdf__main_function_transfer)
        val historyHeight: Int = calculateTextHeight(history, 14, textWidth)
        val allFile = getString(R.string.lightpdf__chat_doc)
        val allFileHeight: Int = calculateTextHeight(allFile, 14, itemWidth)
        val scanFile = getString(R.string.lightpdf__scan_pdf)
        val scanFileHeight: Int = calculateTextHeight(scanFile, 14, textWidth)

        listOf(historyHeight,allFileHeight,scanFileHeight).max() + innerPadding
    }

    /**
     * When true, MainScreen draws translucent bars over the layout showing the status bar,
     * maxTopMargin and each height term used by calculateTopHeightDp; it starts false.
     */
    val showTestHeight = mutableStateOf(false)


    /**
     * Builds the document sub-tab container once, on first access from DocumentViewScreen's
     * AndroidView factory. The id is set before the transaction because every add targets that id;
     * the transaction is only scheduled here, so the fragments attach after the view has been
     * placed in the hierarchy.
     */
    private val documentFragmentContainerDelegate = lazy {
        FragmentContainerView(this).apply {
            id = R.id.light_pdf__fragment_container_view_tag
            supportFragmentManager.beginTransaction().apply {

                if (!cloudFragment.isAdded) {
                    add(R.id.light_pdf__fragment_container_view_tag, cloudFragment)
                }

                if (!transferFragment.isAdded) {
                    add(R.id.light_pdf__fragment_container_view_tag, transferFragment)
                }
                if (!scannerFragment.isAdded) {
                    add(R.id.light_pdf__fragment_container_view_tag, scannerFragment)
                }
                if (!aiHistoryFragment.isAdded) {
                    add(R.id.light_pdf__fragment_container_view_tag, aiHistoryFragment)
                }
                if (!favoriteFragment.isAdded) {
                    add(R.id.light_pdf__fragment_container_view_tag, favoriteFragment)
                }



                // All five are hidden first, then only the one for the current sub-tab is shown,
                // so exactly one is visible after this commit.
                hide(favoriteFragment)
                hide(transferFragment)
                hide(cloudFragment)
                hide(scannerFragment)
                hide(aiHistoryFragment)
                // AI and ALL both fall to the else branch and show the chat history fragment.
                when (selectedDocumentTabIndex.value) {
                    DocumentModel.TRANSFER -> show(transferFragment)
                    DocumentModel.CLOUD -> show(cloudFragment)
                    DocumentModel.FAVORITE -> show(favoriteFragment)
                    DocumentModel.SCANNER -> show(scannerFragment)
                    else -> show(aiHistoryFragment)
                }
                // Schedules the transaction without throwing if the activity state has already
                // been saved, at the cost that such a change can be lost on restore.
                commitAllowingStateLoss()
            }
        }

    }
    private val documentFragmentContainer by documentFragmentContainerDelegate



    /**
     * Same pattern as the document container, with its own id so the two containers never hold
     * each other's fragments; it carries only the user fragment.
     */
    private val userFragmentContainerDelegate = lazy {
        FragmentContainerView(this).apply {
            id = R.id.light_pdf__fragment_container_search_view_tag
            supportFragmentManager.beginTransaction().apply {
                if (!userFragment.isAdded) {
                    add(R.id.light_pdf__fragment_container_search_view_tag, userFragment)
                }
                commitAllowingStateLoss()
            }
        }
    }

    /**
     * Public so the AndroidView in MineViewScreen can hand back the same view each time the user
     * tab is composed.
     */
    val userFragmentContainer by userFragmentContainerDelegate


    /**
     * Decodes the home background and blurs it on first access, which happens during MainScreen's
     * composition on the main thread; the result is kept for the activity's lifetime.
     */
    private val blurBitmapDelegate = lazy {
        BitmapFactory.decodeResource(resources, R.drawable.lightpdf__main_page_home_bg).blur(
            this
        )
    }

    val blurBitmap by blurBitmapDelegate

    // Picks files to upload; PDF-only picking opens them instead of uploading
    val uploadOpenLauncher: ActivityResultLauncher<Boolean> = registerForActivityResult(object : ActivityResultContract<Boolean, List<Pair<String, String?>>?>() {
        // The Boolean input chooses the mode: true lists PDFs only and opens the pick, false lists
        // all files and uploads it. The mode is stored in upload because the result callback
        // receives only paths.
        override fun createIntent(context: Context, input: Boolean): Intent {
            upload = !input
            return FileListActivity.getIntent(
                context,
                if (input) FileListActivity.Companion.FileListType.PDF else FileListActivity.Companion.FileListType.ALL,
                true,
                1,
                input,
                getString(R.string.lightpdf__next)
            )
        }


        // Pairs each selected path with its password from the optional map. Example: paths
        // ["/a.pdf", "/b.pdf"] with a map {"/a.pdf" to "123"} give [("/a.pdf", "123"), ("/b.pdf",
        // null)].
        override fun parseResult(
            resultCode: Int, intent: Intent?
        ): List<Pair<String, String?>>? {
            // A cancelled picker returns null, and the result handler then does nothing.
            if (resultCode != RESULT_OK) return null
            
            val resultFiles = intent?.getStringArrayListExtra("extra_result_data_key")
                ?: return null

            // Unchecked cast of the serializable extra; a missing extra or a non-String value
            // gives a null password for that path through the as? casts.
            var passwordMap = (intent.getSerializableExtra(
                "extra_password_key"
            ) as? Map<String, Any?> 
                )
            return resultFiles.map {
                it to passwordMap?.get(it) as? String
            }
        }
    }) { onUploadOpenResult(it) }
    /**
     * Mode of the last uploadOpenLauncher launch, written in createIntent and read by the private
     * uploadOpenLauncher function when the result comes back.
     */
    private var upload: Boolean = false

    /**
     * Row heights in dp from calculateTopHeightDp, read only by the showTestHeight overlay in
     * MainScreen.
     */
    val testH1 = mutableStateOf(0)
    val testH2 = mutableStateOf(0)
    val testH3 = mutableStateOf(0)
    val testH4 = mutableStateOf(0)

    /**
     * File picker for the conversion tools: the tool is mapped to a list type, a tool without
     * mapping gets the default picker, and only PDF lists ask FileListActivity for a password
     * check. onConvertOtherResult later reads vm.toConvertEvent to know which tool this was.
     */
    private val convertOtherLauncher: ActivityResultLauncher<ToolType> = registerForActivityResult(object : ActivityResultContract<ToolType, List<Pair<String, String?>>?>() {
        override fun createIntent(context: Context, input: ToolType): Intent {
            // toolTypeToFileType returns null for tools without a list type, and the elvis returns
            // the plain picker intent in that case.
            val type = toolTypeToFileType(input)
                ?: return FileListActivity.getIntent(context)
            return FileListActivity.getIntent(
                context,
                type,
                needPasswordCheck = type == FileListActivity.Companion.FileListType.PDF
            )
        }

        // Same password pairing as uploadOpenLauncher's parseResult: null on cancel or a missing
        // list, otherwise each path with its String password or null.
        override fun parseResult(
            resultCode: Int, intent: Intent?
        ): List<Pair<String, String?>>? {
            if (resultCode != RESULT_OK) return null

            val resultFiles = intent?.getStringArrayListExtra("extra_result_data_key")
                ?: return null

            var passwordMap = (intent.getSerializableExtra(
                "extra_password_key"
            ) as? Map<String, Any?>
                )
            return resultFiles.map {
                it to passwordMap?.get(it) as? String
            }
        }
    }) { onConvertOtherResult(it) }

    /**
     * Opens the system screen for all-files access for this package. The result code is ignored;
     * on return parseResult asks Environment.isExternalStorageManager whether access is now
     * granted. Registration runs on every API level, but the API 30 calls only run when
     * requestPermission launches it, which it does only on R and above.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    private val permissionsLauncher: ActivityResultLauncher<Boolean> = registerForActivityResult(object : ActivityResultContract<Boolean, Boolean>() {
        override fun createIntent(context: Context, input: Boolean): Intent {
            return Intent(
                Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:${context.packageName}")
            )
        }

        // The answer comes from the live permission state, not from resultCode, because the
        // settings screen does not report a result.
        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            return Environment.isExternalStorageManager()
        }
    }) { onPermissionsResult(this, it) }

    /**
     * Same contract as permissionsLauncher; requestPermission launches this one only when
     * launching the first throws, and its result goes to onPermissionsOtherResult.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    private val permissionsOtherLauncher: ActivityResultLauncher<Boolean> = registerForActivityResult(object : ActivityResultContract<Boolean, Boolean>() {
        override fun createIntent(context: Context, input: Boolean): Intent {
            return Intent(
                Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:${context.packageName}")
            )
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            return Environment.isExternalStorageManager()
        }
    }) { onPermissionsOtherResult(this, it) }

    /**
     * PDF picker for chatting with documents; the Boolean input is ignored, and the chosen paths
     * go to onChatDocResult without passwords.
     */
    val chatDocLauncher: ActivityResultLauncher<Boolean> = registerForActivityResult(object : ActivityResultContract<Boolean, List<String>?>() {
        override fun createIntent(context: Context, input: Boolean): Intent {
            return FileListActivity.getIntent(context, FileListActivity.Companion.FileListType.PDF)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): List<String>? {
            if (resultCode != RESULT_OK) return null
            return intent?.getStringArrayListExtra("extra_result_data_key")
        }
    }) { onChatDocResult(it) }

    /**
     * Picker for importing files into the cloud: the list type comes from vm.loadType and the
     * third argument is true while an importNextBlock is pending, both read at launch time, so
     * they must be set before launching.
     */
    private val fileSelectedLauncher: ActivityResultLauncher<Boolean> = registerForActivityResult(object : ActivityResultContract<Boolean, List<String>?>() {
        override fun createIntent(context: Context, input: Boolean): Intent {
            return FileListActivity.getIntent(
                context,
                vm.loadType,
                vm.importNextBlock != null
            )
        }

        // A cancelled pick gives null, which onFileSelected treats like an empty selection.
        override fun parseResult(resultCode: Int, intent: Intent?): List<String>? {
            if (resultCode != RESULT_OK) return null
            return intent?.getStringArrayListExtra("extra_result_data_key")
        }
    }) { onFileSelected(it) }


    /**
     * A single instance, shared by the camera and storage requests; it is shown just before the
     * system permission dialog and dismissed in onRequestPermissionsResult.
     */
    private val tipsDialogFragmentDelegate = lazy {
        PermissionTipsDialogFragment.getInstance(
            getString(R.string.ds__camera_permission_title), getString(R.string.ds__camera_permission_detail)
        )
    }
    private val tipsDialogFragment by tipsDialogFragmentDelegate


    /**
     * Shown by requestPermission below Android R before the runtime request, and dismissed in
     * onRequestPermissionsResult.
     */
    private val tipsDialogDelegate = lazy {
        createSDCardTipDialog(this)
    }
    private val tipsDialog by tipsDialogDelegate

    /**
     * Document sub-tabs. DocumentViewScreen has a tab for each entry except ALL, and the
     * container's when shows the chat history fragment for both AI and ALL.
     */
    enum class DocumentModel {
        AI, TRANSFER, SCANNER, CLOUD, FAVORITE, ALL
    }

    /**
     * Picker for OCR, merge and compress. None of these tools has a list type, so the default
     * picker intent is used; the tool is read back from vm.toPDFFuncEvent in onPdfFuncResult.
     */
    private val pdfFuncLauncher: ActivityResultLauncher<ToolType> = registerForActivityResult(object : ActivityResultContract<ToolType, List<String>?>() {
        override fun createIntent(context: Context, input: ToolType): Intent {
            val type = toolTypeToFileType(input)
                ?: return FileListActivity.getIntent(context)
            return FileListActivity.getIntent(context, type)
        }

        // Paths come back without passwords; the callback pairs each with null so onPdfFuncResult
        // can take the same pair list as the other flows.
        override fun parseResult(resultCode: Int, intent: Intent?): List<String>? {
            if (resultCode != RESULT_OK) return null
            return intent?.getStringArrayListExtra("extra_result_data_key")
        }
    }) { onPdfFuncResult(this, it?.map { path -> path to null }) }

    /**
     * Picker for watermark removal; REMOVE_WATERMARK has no list type, so the default picker
     * intent is used.
     */
    private val removeWatermarkLauncher: ActivityResultLauncher<ToolType> = registerForActivityResult(object : ActivityResultContract<ToolType, List<String>?>() {
        override fun createIntent(context: Context, input: ToolType): Intent {
            val type = toolTypeToFileType(input)
                ?: return FileListActivity.getIntent(context)
            return FileListActivity.getIntent(context, type)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): List<String>? {
            if (resultCode != RESULT_OK) return null
            return intent?.getStringArrayListExtra("extra_result_data_key")
        }
    }) { onRemoveWatermarkResult(this, it?.map { path -> path to null }) }


    private val chatHisViewModel by chatHisViewModelDelegate

    /**
     * Upper bound in dp for topHeight, the header's fully expanded offset; calculateTopHeightDp
     * recomputes it from the screen and the tool list.
     */
    internal var maxTopMargin = 300

    /**
     * Previous bottom tab, read by AllScreen's transitionSpec to choose the slide direction; only
     * the tab row's click updates it, so the navigation events compare against whatever it held
     * before.
     */
    internal var lastIndex = 0

    /**
     * Height of the whole compose root in dp, rewritten on every layout pass by AllScreen.
     */
    private var allScreenHeight = 0

    /**
     * Set true on every aiRefresh event, whether or not the list reloaded right away; internal so
     * other code in this module can read or clear it.
     */
    internal var aiNeedRefresh = false

    /**
     * Work to run once storage access is granted; requestPermission stores it first, and the
     * permission launchers or the PERMISSION_REQUEST_CODE branch invoke it later. A newer request
     * replaces an older pending one.
     */
    private var requestPermissionBlock: (() -> Unit)? = null

    // What initViewModel registers outside this activity's lifecycle; onDestroy removes it again.
    private lateinit var responseInterceptor: ResponseInterceptorManager.ResponseInterceptor
    private lateinit var loginObserver: Observer<LoginStateEvent>
    /**
     * Each event paired with its observer, so onDestroy can remove every forever observer added by
     * observeUntilDestroy.
     */
    private val foreverObservers = mutableListOf<Pair<LiveEventBus.Observable<Any>, Observer<Any>>>()

    /**
     * Tool identifiers for the home grid and the document add button; their ordinals travel as
     * Ints through vm.toScanEvent and vm.chatDocEvent and are turned back into entries with
     * values(), so both sides must use the same declaration order.
     */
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
     * One cell of the home tool grid; mainType is sent along with the click event when the cell is
     * tapped.
     */
    data class ToolData(
        @DrawableRes val iconResId: Int,
        val toolName: String,
        val toolsType: ToolType,
        val mainType: String
    ) {
        /**
         * Used as an expression over the enum, so the when must cover every ToolType; adding an
         * entry without a branch here fails to compile.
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

    /**
     * Refreshes the VIP label and icon each time the activity comes back to the front, since login
     * and purchase happen in other screens.
     */
    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume")
        refreshVipInfo()
        // Tab 2 hosts the user page
        if (selectedTabIndex.value == 2){
            userFragment.refreshView()
        }
    }

    @Preview
    @Composable
    fun PreviewUI() {
        MainScreen()
    }

    /**
     * Draws a rounded rectangle with a shadow layer behind the content, then an image that fills
     * and crops to the box. The default shadow colour has alpha 0x1F, roughly 12 percent, and is
     * offset 2 down with a blur radius of 10; the rectangle uses a 5 dp corner radius converted to
     * pixels.
     */
    @Composable
    fun ShadowImage(
        painter: Painter,
        modifier: Modifier = Modifier,
        contentDescription: String? = null,
        shadowColor: Color = Color(0x1F004AAA),
        shadowRadius: Float = 10f,
        offsetX: Float = 0f,
        offsetY: Float = 2f,
    ) {
        Box(
            modifier = modifier.drawBehind {
                // A new Paint is built on each draw pass; setShadowLayer on the native paint gives
                // the soft shadow Compose's own drawRoundRect does not.
                drawIntoCanvas { canvas ->
                    val paint = android.graphics.Paint().apply {
                        isAntiAlias = true
                        setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor.toArgb())
                    }
                    when (size) {
                        is Size -> {
                            // Works in native canvas pixels: size is already in pixels, and the
                            // radius is converted from dp.
                            canvas.nativeCanvas.drawRoundRect(
                                0f,
                                0f,
                                size.width,
                                size.height,
                                dp2px(5).toFloat(), // radius
                                dp2px(5).toFloat(), // radius
                                paint
                            )
                        }
                    }
                }
            },
            contentAlignment = Alignment.TopStart,
        ) {

            // Crop scaling fills the box, so the rectangle underneath is covered and only its
            // shadow shows outside the edges.
            Image(
                painter = painter,
                contentDescription = contentDescription,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
    }

    /**
     * Measures how tall text becomes when wrapped to a width: width and text size are given in dp
     * and converted to pixels, the layout is built, and its height is returned in dp. Example: on
     * a 3x screen, width 108 gives a 324 px layout, and a layout 102 px tall returns 34.
     */
    fun calculateTextHeight(text: String, textSize: Int, width: Int): Int {
        val widthPx = dp2px(width).toFloat()
        val textPaint = TextPaint().apply {
            isAntiAlias = true
            this.textSize = dp2px(textSize).toFloat()
        }

        // Wrapped to widthPx with no line limit.
        val textLayout = StaticLayout.Builder.obtain(
            text,
            0,
            text.length,
            textPaint,
            widthPx.toInt()
        ).build()

        // StaticLayout.Builder includes font padding by default, so the height is a little more
        // than the sum of line heights.
        return px2dp(textLayout.height)
    }


    /**
     * Returns a file path the app can use for the Uri, copying into the sandbox when needed. No
     * resolvable path: copy under the document's display name, or an empty name if unknown. Below
     * Android Q: the resolved path as is. An empty path gives "". A path outside this package's
     * box is copied under its file name; a path inside is returned as is. Copies return "" on
     * failure. Runs on a worker thread because copying does file I/O.
     */
    @WorkerThread
    fun checkFileInBoxAndCopyNew(context: Context, uri: Uri): String {
        val path = DocumentUtil.getPath(context, uri)
        if (path == null) {
            val documentFile = DocumentFile.fromSingleUri(context, uri)
            val filename = documentFile?.name ?: ""
            return context.copyFromUri(
                uri,
                filename
            )
        }
        Logger.d("checkFileInBoxAndCopyNew filePath:$path")

        //Android 10 以下直接使用路径
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return path
        }
        if (path.isEmpty()) {
            return ""
        }
        return if (!DocumentUtil.isPathInBox(path, context.packageName)) {
            val imageFile = File(path)
            val filename = imageFile.name
            context.copyFromUri(
                uri,
                filename
            )
        } else {
            path
        }
    }


    /**
     * The status bar is set up before any content; initViewModel runs before initData so the
     * observers exist when loadFunctionList and the VIEW intent handling start, and setContent
     * comes last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setRootViewFitsSystemWindows(this, false)
        //设置状态栏透明
        StatusBarUtil.setTranslucentStatus(this)
        //状态栏使用深色文字图标
        StatusBarUtil.setStatusBarDarkTheme(this, true)
        initViewModel()
        initData()

        setContent {
            AllScreen()
        }
    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A new intent on an existing instance replaces the launch intent and re-runs data setup.
        setIntent(intent)
        initData()
    }

    /**
     * responseInterceptor and loginObserver are lateinit but always assigned in initViewModel,
     * which onCreate runs first; observers added with observe(this) remove themselves with the
     * lifecycle and need no cleanup here.
     */
    override fun onDestroy() {
        super.onDestroy()
        ResponseInterceptorManager.removeInterceptor(responseInterceptor)
        LoginNotifyManager.removeObserver(loginObserver)
        foreverObservers.forEach { (event, observer) -> event.myRemoveObserver(observer) }
    }

    /** Like myObserveForever, and removed again at onDestroy. */
    private fun LiveEventBus.Observable<Any>.observeUntilDestroy(observer: Observer<Any>) {
        // Recorded before subscribing, so every observer that gets registered is also on the list
        // onDestroy walks.
        foreverObservers += this to observer
        myObserveForever(observer)
    }

    /**
     * Only the first grant result decides. The camera request asks for one permission; the storage
     * request at PERMISSION_REQUEST_CODE asks READ then WRITE, so grantResults[0] is the read
     * permission. An empty result array, as from an interrupted request, gives null and counts as
     * a denial.
     */
    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Both tip dialogs are dismissed whatever the request was, because either may be on screen
        // above the system dialog.
        tipsDialogFragment.dismiss()
        tipsDialog.dismiss()

        val granted = grantResults.getOrNull(0) == PackageManager.PERMISSION_GRANTED
        if (!granted) {
            // On denial the user is offered this app's details page in system settings; cancelling
            // does nothing and the pending action is dropped.
            val normalDialogModel = NormalTipsDialog.NormalDialogModel(
                getString(R.string.lightpdf__need_permission_tips),
                getString(R.string.lightpdf__need_permission_sure)
            )
            val normalDialogCallback = object : NormalDialogCallback {
                override fun onSure() {
                    val intent =
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            data = Uri.parse("package:" + packageName)
                        }
                    startActivity(intent)
                }

                override fun onCancel() {
                }
            }
            val normalTipsDialog = NormalTipsDialog(
                this,
                normalDialogModel,
                normalDialogCallback
            )
            normalTipsDialog.show()
            return
        }

        // Reached only after a grant; request codes without a branch here do nothing further.
        when (requestCode) {
            REQUEST_ALBUM_PERMISSION_CODE -> {
                openGallery(this, successBlock = { urlList ->
                    if (urlList.isEmpty()) {
                        return@openGallery
                    }
                    CloudDataManager.uploadPathList(
                        this,
                        urlList,
                        vm.importNextBlock != null
                    )
                    vm.importNextBlock?.run {
                        invoke()
                        vm.importNextBlock = null
                    } ?: run {
                        LiveEventBus.get().with("toDocument").postValue(0)
                    }
                })
            }

            REQUEST_CAMERA_PERMISSION_CODE -> {
                // The tool to scan with is the last value posted to vm.toScanEvent; if none has
                // been posted, nothing starts.
                val type = vm.toScanEvent.value ?: return
                CameraActivity.start(this, ToolType.values()[type])
            }

            PERMISSION_REQUEST_CODE -> {
                // Runs the work stored by requestPermission, now that the storage permissions are
                // granted.
                requestPermissionBlock?.invoke()
            }
        }
    }

    /**
     * Registers everything this activity listens to: a global HTTP response interceptor,
     * LiveEventBus events, login state, and the view-model LiveData that turns tool taps into
     * pickers and dialogs.
     */
    private fun initViewModel() {
        // Returning true marks the response as handled by this activity; any other code returns
        // false and passes through.
        ResponseInterceptorManager.addInterceptor(object : ResponseInterceptorManager.ResponseInterceptor {
            override fun checkIntercept(code: Int, message: String?): Boolean {
                // 401 / 403: session is no longer valid, force a new login
                if (code == 401 || code == 403) {
                    // Cloud, login and VIP data are cleared before the account screen opens, so
                    // nothing from the old session stays cached.
                    CloudDataManager.clearAllData()
                    LoginDataManager.clearDataInfo()
                    VipDataManager.clearDataInfo()
                    AccountStartUtil.start(this@MainHostComposeActivity, "Android LightPDF")
                    // For code 14115 a tips dialog is shown and the response counts as handled.
                    return true
                } else if (code == 14115) {
                    // The interceptor runs on the request thread; the dialog is made on the main one.
                    runOnUiThread {
                        val dialog = NormalTipsDialog(
                            this@MainHostComposeActivity,
                            NormalTipsDialog.NormalDialogModel(
                                getString(R.string.lightpdf__ocr_stop_service),
                                getString(R.string.lightpdf__dialog_ok),
                                getString(R.string.lightpdf__cancel)
                            ),
                            CheckInterceptDialogCallback(this@MainHostComposeActivity)
                        )
                        dialog.show()
                    }
                    return true
                }
                return false
            }
        }.also { responseInterceptor = it })
        // The list reloads now only if the fragment is visible. aiNeedRefresh is set in both
        // cases.
        LiveEventBus.get().with("aiRefresh").observeUntilDestroy {
            if (aiHistoryFragment.isVisible) {
                aiHistoryFragment.loadData()
            }
            aiNeedRefresh = true
        }
        // These navigation events all select tab 1, then pick the document sub-tab.
        LiveEventBus.get().with("toDocument").observeUntilDestroy {
            selectedTabIndex.value = 1
            selectedDocumentTabIndex.value = DocumentModel.CLOUD
        }
        LiveEventBus.get().with("toTransfer").observeUntilDestroy {
            selectedTabIndex.value = 1
            selectedDocumentTabIndex.value = DocumentModel.TRANSFER
        }

        LiveEventBus.get().with("toScanner").observeUntilDestroy {
            selectedTabIndex.value = 1
            selectedDocumentTabIndex.value = DocumentModel.SCANNER
        }
        LiveEventBus.get().with("toAIDocument").observeUntilDestroy {
            selectedTabIndex.value = 1
            selectedDocumentTabIndex.value = DocumentModel.AI
        }
        LiveEventBus.get().with("importFile").observeUntilDestroy {
            // Launches the import picker with whatever vm.loadType and vm.importNextBlock hold at
            // that moment.
            startImportFile()
        }
        LiveEventBus.get().with("exitLogin").observeUntilDestroy {
            // Reloads the added fragments and the VIP state after logout.
            refreshView()
        }
        // BindSuccess saves the returned user; LoginSuccess runs MergeAnonDataAction on a new
        // plain thread, one per login, and refreshes the fragments and VIP state right away
        // without waiting for it.
        LoginNotifyManager.foreverObserver(Observer<LoginStateEvent> {
            when (it) {
                is LoginStateEvent.BindSuccess -> {
                    LoginDataManager.saveDataInfo(it.user)
                }

                is LoginStateEvent.LoginSuccess -> {
                    thread {
                        MergeAnonDataAction(this@MainHostComposeActivity).invoke()
                    }
                    refreshView()
                }

                else -> {}
            }
        }.also { loginObserver = it })
        // The non-null assertion throws if a null VipInfo is ever posted; a value refreshes the
        // icon and label.
        vipViewModel.vipLiveData.observe(this) {
            checkShowVipIcon(it!!)
            refreshVipInfo()
        }
        // On a failed VIP request the button is shown anyway.
        vipViewModel.state.observe(this) {
            if (it is HttpState.Error) {
                showVipIcon.value = true
            }
        }
        // The header size is computed from the new list before the grid list is replaced;
        // calculateTopHeightDp also resets topHeight to the new maxTopMargin, so the header snaps
        // back to fully expanded. A null list throws at the assertion.
        vm.functionList.observe(this) {
            calculateTopHeightDp(it!!)
            functionList.clear()
            functionList.addAll(it)
        }
        // Opens the PDF-only picker in open mode, so upload becomes false and the pick is opened
        // in LocalDocumentActivity.
        vm.uploadOpenEvent.observe(this) {
            uploadOpenLauncher.launch(true)
        }
        // The type is a ToolType ordinal: CHAT_DOC picks a file to chat with, CHAT_LINK asks for a
        // link; non-VIP users with a full chat history get the limit tips instead.
        vm.chatDocEvent.observe(this) { type ->
            chatHisViewModel.checkAndDo(
                ToolTypeDispatchAction(type, this@MainHostComposeActivity),
                ToolTypeVipTipsAction(type, this@MainHostComposeActivity),
                NetworkErrorToastAction(this@MainHostComposeActivity)
            )
        }
        vm.toScanEvent.observe(this) {
            // The value is an ordinal into ToolType.values(), e.g. SMART_SCAN.ordinal maps back to
            // SMART_SCAN. Any value outside 0 until the enum size throws
            // ArrayIndexOutOfBoundsException.
            checkCameraPermission(ToolType.values()[it])
        }
        // Routes conversion tools: PDF_TO_OTHER opens the file list in convert mode, JPG and PNG
        // to PDF pick from the gallery, and every other tool goes through convertOtherLauncher and
        // then onConvertOtherResult.
        vm.toConvertEvent.observe(this) {
            it?.let {
                if (it == ToolType.PDF_TO_OTHER) {
                    FileListActivity.startActivityAndDoConvert(this@MainHostComposeActivity)
                } else if (it == ToolType.JPG_TO_PDF || it == ToolType.PNG_TO_PDF) {
                    // The picked images are converted to PDF.
                    openGallery(
                        this@MainHostComposeActivity,
                        successBlock = ConvertPdfListCallback(this@MainHostComposeActivity)
                    )
                } else {
                    convertOtherLauncher.launch(it)
                }
            }
        }
        // The posted ToolType is the launcher input; onPdfFuncResult later reads the same LiveData
        // to decide between OCR, merge and compress.
        vm.toPDFFuncEvent.observe(this) {
            pdfFuncLauncher.launch(it)
        }

        // The posted value is not used; every event opens the watermark picker with
        // REMOVE_WATERMARK.
        vm.toRemoveWaterMark.observe(this) { removeWatermarkLauncher.launch(ToolType.REMOVE_WATERMARK) }
    }

    /**
     * With the camera already granted the camera screen opens at once; otherwise the tip dialog is
     * shown and the system request is made, and onRequestPermissionsResult starts the camera from
     * vm.toScanEvent after a grant.
     */
    private fun checkCameraPermission(type: ToolType) {
        val permissions = mutableListOf<String>()
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA)
            Log.e("MainHostComposeActivity", "add Manifest.permission.CAMERA")
        }
        if (permissions.isNotEmpty()) {
            tipsDialogFragment.show(supportFragmentManager, "PermissionTipsDialogFragment")
            ActivityCompat.requestPermissions(this, permissions.toTypedArray(), REQUEST_CAMERA_PERMISSION_CODE)
        } else {
            CameraActivity.start(this, type)
        }
    }

    /**
     * Asks for read and write storage when either is missing and stops there; once both are held,
     * a VIEW intent is uploaded. runCatching and onFailure are inline, so each return inside them
     * leaves this function, and a thrown check only logs and stops.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun checkStoragePermission(intent: Intent?) {
        runCatching {
            val permissions = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            // True only when both permissions are granted; none returns false as soon as one is
            // missing.
            val isGrantFileStorage = permissions.none { p ->
                ContextCompat.checkSelfPermission(
                    this,
                    p
                ) != PackageManager.PERMISSION_GRANTED
            }
            if (!isGrantFileStorage) {
                tipsDialogFragment.show(supportFragmentManager, "PermissionTipsDialogFragment")
                ActivityCompat.requestPermissions(this, permissions, 4097)
                return
            }
        }.onFailure {
            Log.e("MainHostComposeActivity", "requestPermissions failed: ${it.message}")
            return
        }

        if (intent == null) {
            return
        }
        // Intents without an action stop here, and only ACTION_VIEW leads to an upload.
        val action = intent.action ?: return
        if(Intent.ACTION_VIEW==action){
            uploadFileByIntent(intent)
        }
    }

    /**
     * Runs from onCreate and again from onNewIntent, so every new intent reloads the tool list and
     * VIP info and uploads the file of a VIEW intent.
     */
    private fun initData(){
        // 加载工具页数据
        vm.loadFunctionList(this)
        refreshVipInfo()

        if (Intent.ACTION_VIEW == intent.action) {
            uploadFileByIntent(intent)
        }
    }


    /**
     * Checks the ending without a dot and ignoring case: "scan.JPG" and "a.jpeg" match, "a.webp"
     * does not.
     */
    private fun isImgFile(path: String): Boolean {
        return path.endsWith("jpg", true)
                || path.endsWith("png", true)
                || path.endsWith("jpeg", true)
    }

    /**
     * True when the path ends with any suffix in FileViewModel.fileSuffixArray, ignoring case; the
     * loop keeps going after a match and logs each suffix that matched.
     */
    internal fun checkPathIsSupport(path: String): Boolean {
        var isSupport = false
        FileViewModel.fileSuffixArray.forEach {
            if (path.endsWith(it, true)) {
                isSupport = true
                Log.d("MainHostComposeActivity", "checkPathIsSupport suffix:$it path:$path")
            }
        }
        return isSupport
    }

    /**
     * Whatever the VIP info holds, the icon ends up shown.
     */
    private fun checkShowVipIcon(vipInfo: VipInfo) {
        val day = vipInfo.remainedSeconds / (60 * 60)
        showVipIcon.value = true
    }

    /**
     * Starts image or document to PDF conversion, or shows a VIP limit. Non-VIP users may convert
     * exactly one image; several images give IMAGE_LIMIT, one non-image gives CONVERT_PAGE, and
     * several files with any non-image give CONVERT_MULTI_PAGE. The dialog's callback calls this
     * method again with the same list, so it goes through the same check. A null list does
     * nothing.
     */
    internal fun convertToPDF(pathList: List<String>?, isMerge: Boolean) {
        pathList ?: return

        var allImg = true
        pathList.forEach {
            if (!isImgFile(it)) {
                allImg = false
            }
        }
        // Equivalent to blocking non-VIP users when any file is not an image or there is more than
        // one file. An empty list passes as all images with size 0 and reaches the task branch
        // with no tasks.
        if (!GlobalData.isVip() && ((pathList.size > 1 && allImg) || !allImg)) {
            // Showing a dialog fragment on a finishing or destroyed activity would fail, so the
            // request is dropped then.
            if (isDestroyed || isFinishing) {
                return
            }
            val dialog = VipTipsDialogFragment.getInstanceByType(
                this,
                if (pathList.size > 1) {
                    if (allImg) VipTipsDialogFragment.Companion.LimitType.IMAGE_LIMIT else VipTipsDialogFragment.Companion.LimitType.CONVERT_MULTI_PAGE
                } else {
                    VipTipsDialogFragment.Companion.LimitType.CONVERT_PAGE
                }
            ) {
                convertToPDF(pathList, false)
            }
            dialog.show(supportFragmentManager, null)
        } else {
            // One task per file with a random id, the absolute path and its modification time; the
            // fifth argument carries a password, which here is null.
            val taskList = mutableListOf<LocalDocumentInfo>()
            pathList.forEach {
                val file = File(it)

                val task = LocalDocumentInfo(
                    UUID.randomUUID().toString(), file.absolutePath,
                    file.lastModified(), 0, null, 0
                )
                taskList.add(task)
            }
            // No OtherType is passed, unlike convertPDTToOther, and the completion callback does
            // nothing.
            ConvertDataManager.startConvertTask(taskList, null) { }
        }
    }

    /**
     * Starts PDF conversion to the given format for VIP users; non-VIP users always see a limit
     * dialog, CONVERT_MULTI_PAGE for several files and CONVERT_PAGE for one, whose callback
     * retries this method with the same list.
     */
    internal fun convertPDTToOther(pdfList: List<Pair<String, String?>>?, type: LightPDFToolsApi.OtherType) {
        pdfList ?: return

        if (!GlobalData.isVip()) {
            if (isDestroyed || isFinishing) {
                return
            }
            val dialog = VipTipsDialogFragment.getInstanceByType(
                this,
                if (pdfList.size > 1) {
                    VipTipsDialogFragment.Companion.LimitType.CONVERT_MULTI_PAGE
                } else {
                    VipTipsDialogFragment.Companion.LimitType.CONVERT_PAGE
                }
            ) {
                convertPDTToOther(pdfList, type)
            }
            dialog.show(supportFragmentManager, null)
        } else {
            val taskList = mutableListOf<LocalDocumentInfo>()
            // Each task keeps the password chosen in the picker, so protected PDFs can be
            // converted.
            pdfList.forEach { (pdfPath, pwd) ->
                val file = File(pdfPath)

                val task = LocalDocumentInfo(
                    UUID.randomUUID().toString(), file.absolutePath,
                    file.lastModified(), 0, pwd, 0
                )
                taskList.add(task)
            }
            ConvertDataManager.startConvertTask(taskList, type) { }
        }
    }

    /**
     * 拷贝文件
     * @param uri 要拷贝的文件路径
     * @param fileName 文件名称 带后缀，用于生成后缀
     * @return 文件拷贝后返回结果，文件全路径
     */
    @WorkerThread
    private fun Context.copyFromUri(uri: Uri, fileName: String): String {
        // Any exception while opening, writing or closing is logged and turns into an empty
        // string, the same result as a null input stream.
        try {
            val inputStream = contentResolver.openInputStream(uri) ?: return ""
            val dir = File(sandBoxDir)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val filePath = dir.absolutePath
            // The final name is computed against the sandbox directory, so an existing file with
            // the same name is taken into account.
            val finalFileName = DocumentUtil.getFinalFileName(filePath, fileName)
            // If no final name comes back, the target is the directory itself, FileOutputStream
            // throws, and the catch returns "".
            val targetFile = File(dir, finalFileName ?: "")
            Logger.d("file---", "start copy file path:${targetFile.absolutePath}")
            val fos = FileOutputStream(targetFile)
            // Copies in chunks of 100 KiB: a 250 KiB file is read as 102400, 102400 and 51200
            // bytes, then read returns -1.
            val bytes = ByteArray(1024 * 100)
            while (true) {
                val read = inputStream.read(bytes)
                if (-1 == read) {
                    break
                }
                fos.write(bytes, 0, read)
            }
            inputStream.close()
            fos.flush()
            fos.close()
            Logger.d("file---", "end copy file path:${targetFile.absolutePath}")
            return targetFile.absolutePath
        } catch (e: Exception) {
            Logger.e(e, "save file to our box error")
            return ""
        }
    }

    /**
     * Uploads the picked paths, then runs the pending importNextBlock once and clears it, or
     * switches to the cloud sub-tab when there is none.
     */
    private fun onFileSelected(result: List<String>?) {
        if (result.isNullOrEmpty()) {
            return
        }
        CloudDataManager.uploadPathList(this, result, vm.importNextBlock!=null)
        if (vm.importNextBlock!=null){
            vm.importNextBlock?.invoke()
            vm.importNextBlock = null
        }else{
            LiveEventBus.get().with("toDocument").postValue(0)
        }
    }

    /**
     * The first file's extension decides the flow. A PDF with the PDF_TO_OTHER tool opens the
     * format dialog; a PDF with another tool converts to that tool's format, or stops if the tool
     * has no format; anything else goes to convertToPDF with only the paths. Example: tool
     * PDF_TO_WORD and ["/x.pdf"] start a ToWord task.
     */
    private fun onConvertOtherResult(result: List<Pair<String, String?>>?) {
        result ?: return
        val suffix = result.getOrNull(0) ?: return
        if (suffix.first.endsWith(".pdf", true)) {
            if (vm.toConvertEvent.value == ToolType.PDF_TO_OTHER) {
                val fragment = ConvertTypeDialogFragment.getInstance(
                    MainHostComposeActivityConvertOtherLauncherCallback(this, result.toMutableList())
                )
                fragment.show(supportFragmentManager, null)
            } else {
                convertPDTToOther(result, toolTypeToOtherType(vm.toConvertEvent.value) ?: return)
            }
        } else {
            convertToPDF(result.map { it.first }, false)
        }
    }


    /**
     * A grant runs the stored work; a refusal does nothing more.
     */
    private fun onPermissionsResult(activity: MainHostComposeActivity, isGranted: Boolean) {
        if (isGranted) {
            activity.requestPermissionBlock?.invoke()
        }
    }

    /**
     * Same handling as onPermissionsResult, for the fallback settings launcher.
     */
    private fun onPermissionsOtherResult(activity: MainHostComposeActivity, isGranted: Boolean) {
        if (isGranted) {
            activity.requestPermissionBlock?.invoke()
        }
    }

    /**
     * The tool is the current value of vm.toPDFFuncEvent, so the last posted tool decides, and
     * without one the result is dropped.
     */
    private fun onPdfFuncResult(activity: MainHostComposeActivity, it: List<Pair<String, String?>>?) {
        if (it == null) {
            return
        }
        when (activity.vm.toPDFFuncEvent.value ?: return) {
            // Every picked file, with its password, becomes a history bean and goes to the OCR
            // language screen.
            ToolType.OCR_FILE -> {
                val fileList = mutableListOf<ConvertHistoryBean>()
                it.forEach { path ->
                    fileList.add(ConvertHistoryBean.pathToBean(path.first, path.second))
                }
                OcrLanguageActivity.startByLocalList(activity, fileList)
            }

            // Non-VIP users get the merge limit dialog for any number of files, with a callback
            // that holds the file list; VIP users merge and switch to the conversion sub-tab.
            ToolType.MERGE_PDF -> {
                if (!GlobalData.isVip()) {
                    VipTipsDialogFragment.getInstanceByType(
                        activity,
                        VipTipsDialogFragment.Companion.LimitType.MERGE_MULTI, cancelBlock = PdfMergeConfirmCallback(it)
                    ).show(activity.supportFragmentManager, null)
                    return
                }
                ConvertDataManager.mergePDFWithPath(it)
                LiveEventBus.get().with("toTransfer").postValue(0)
            }

            // Non-VIP users may compress one file; more than one shows the limit dialog. Each file
            // is compressed separately, then the conversion sub-tab is selected.
            ToolType.COMPRESS_PDF -> {
                if (!GlobalData.isVip() && it.size > 1) {
                    VipTipsDialogFragment.getInstanceByType(
                        activity,
                        VipTipsDialogFragment.Companion.LimitType.COMPRESS_MULTI,
                        cancelBlock = PdfCompressConfirmCallback(it)
                    ).show(activity.supportFragmentManager, null)
                    return
                }
                it.forEach { path ->
                    ConvertDataManager.compressLocalPDF(
                        ConvertHistoryBean.pathToBean(path.first, path.second)
                    )
                }
                LiveEventBus.get().with("toTransfer").postValue(0)
            }

            else -> {}
        }
    }

    /**
     * Reloads only the fragments already added to their container; the transfer and scanner
     * fragments are not refreshed here.
     */
    internal fun refreshView() {
        if (cloudFragment.isAdded) {
            cloudFragment.loadData()
        }
        if (favoriteFragment.isAdded) {
            favoriteFragment.refreshData()
        }
        if (aiHistoryFragment.isAdded) {
            aiHistoryFragment.loadData()
        }
        refreshVipInfo()
    }

    /**
     * The label is set first in every case. Logged-out users see the button and nothing else is
     * fetched. Logged-in users without cached VIP info trigger a request, and the vipLiveData
     * observer finishes the refresh; with cached info the label and icon are updated now.
     */
    private fun refreshVipInfo() {
        vipText.value = if (!AppConfig.distribution().isMainland() && GlobalData.canFreeTry()) {
            getString(R.string.lightpdf__user_free)
        } else {
            getString(R.string.user_center_buy_now_btn)
        }

        if (!GlobalData.isLogin()) {
            showVipIcon.value = true
            return
        }

        val vipInfo = VipDataManager.getVipInfo()
        if (vipInfo == null) {
            vipViewModel.getVipInfo()
        } else {
            vipText.value = if (!AppConfig.distribution().isMainland() && GlobalData.canFreeTry()) {
                getString(R.string.lightpdf__user_free)
            } else {
                getString(R.string.user_center_buy_now_btn)
            }
            checkShowVipIcon(vipInfo)
        }
    }

    /**
     * Builds one task per file, where the fourth argument is 1 only when a password is present.
     * Non-VIP users see the single or multiple watermark limit with a callback that holds the
     * built list; VIP users start the removal right away.
     */
    private fun onRemoveWatermarkResult(activity: MainHostComposeActivity, it: List<Pair<String, String?>>?) {
        val it = it ?: return
        val fileList = mutableListOf<LocalDocumentInfo>()
        it.forEach { path: Pair<String, String?> ->
            val file = File(path.first)
            fileList.add(
                LocalDocumentInfo(
                    UUID.randomUUID().toString(),
                    file.absolutePath,
                    file.lastModified(),
                    if (path.second.isNullOrEmpty()) 0 else 1, path.second, 0
                )
            )
        }
        if (!GlobalData.isVip()) {
            VipTipsDialogFragment.getInstanceByType(
                activity,
                if (it.size > 1) VipTipsDialogFragment.Companion.LimitType.REMOVE_WATERMARK_MULTI_LIMIT else VipTipsDialogFragment.Companion.LimitType.REMOVE_WATERMARK_LIMIT,
                cancelBlock = RemoveWatermarkConfirmCallback(fileList)
            ).show(activity.supportFragmentManager, null)
            return
        }
        ConvertDataManager.startRemoveWatermarkTask(fileList, RemoveWatermarkTaskDoneCallback)
    }

    //请求权限
    private fun requestPermission(permissionBlock: () -> Unit) {
        // Stored before any check, so launcher results and onRequestPermissionsResult, which
        // arrive later, can run it. On R and above, all-files access is needed: with it the block
        // runs now, without it the settings screen opens and the fallback launcher is used if the
        // first one throws. Below R, both runtime storage permissions are checked, and a missing
        // one shows the tip and asks. When called from uploadFileByIntent this runs on the
        // copyFile pool thread, so an already-granted block runs there too.
        requestPermissionBlock = permissionBlock
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                permissionBlock.invoke()
            } else {
                try {
                    permissionsLauncher.launch(true)
                } catch (e: Exception) {
                    permissionsOtherLauncher.launch(true)
                }
            }
        } else if ((ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED)
        ) {
            permissionBlock.invoke()
        } else {
            tipsDialog.show(supportFragmentManager, null)
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                PERMISSION_REQUEST_CODE
            )
        }
    }

    /**
     * Shows an editor dialog with an empty starting text and the link hint;
     * InputLinkDialogCallback handles the entered link.
     */
    internal fun showInputLinkDialog(context: Context) {
        CommonEditorDialog(
            context,
            InputLinkDialogCallback(context, this),
            getString(R.string.lightpdf__input_link),
            false,
            "",
            getString(R.string.lightpdf__input_link_hint)
        ).show()
    }

    private fun startImportFile() {
        fileSelectedLauncher.launch(true)
    }

    /**
     * Maps a tool to the file list it picks from: WORD_TO_PDF gives WORD, any PDF_TO_ tool and
     * PDF_TO_OTHER give PDF, TRANSFER_TO_PDF gives CONVERT_OTHER. Tools without a list, such as
     * OCR_FILE, give null, and the launchers then use the default picker.
     */
    private fun toolTypeToFileType(type: ToolType): FileListType? {
        return when (type) {
            ToolType.WORD_TO_PDF -> {
                FileListType.WORD
            }

            ToolType.EXCEL_TO_PDF -> {
                FileListType.EXCEL
            }

            ToolType.PPT_TO_PDF -> {
                FileListType.PPT
            }

            ToolType.PDF_TO_WORD,
            ToolType.PDF_TO_EXCEL,
            ToolType.PDF_TO_TXT,
            ToolType.PDF_TO_JPG,
            ToolType.PDF_TO_PNG,
            ToolType.PDF_TO_PPT, -> {
                FileListType.PDF
            }

            ToolType.TRANSFER_TO_PDF -> {
                FileListType.CONVERT_OTHER
            }

            ToolType.PDF_TO_OTHER -> {
                FileListType.PDF
            }

            ToolType.CAD_TO_PDF -> {
                FileListType.CAD
            }

            else -> null
        }
    }

    /**
     * Only the six PDF_TO_ tools with one target format have an OtherType; null or any other tool
     * gives null, and onConvertOtherResult then stops.
     */
    private fun toolTypeToOtherType(type: ToolType?): LightPDFToolsApi.OtherType? {
        return when (type) {
            ToolType.PDF_TO_WORD -> {
                LightPDFToolsApi.OtherType.ToWord
            }

            ToolType.PDF_TO_EXCEL -> {
                LightPDFToolsApi.OtherType.ToExcel
            }

            ToolType.PDF_TO_TXT -> {
                LightPDFToolsApi.OtherType.ToTxt
            }

            ToolType.PDF_TO_JPG -> {
                LightPDFToolsApi.OtherType.ToJPG
            }

            ToolType.PDF_TO_PNG -> {
                LightPDFToolsApi.OtherType.ToPNG
            }

            ToolType.PDF_TO_PPT -> {
                LightPDFToolsApi.OtherType.ToPPT
            }

            else -> null
        }
    }

    /**
     * Runs on the single-thread copyFile pool, so intent uploads happen one after another. An
     * intent without data is ignored, as is a link to the host compared in the code. Non-VIP users
     * who already have cloud files get the upload limit dialog; everyone else goes through
     * requestPermission before UploadIntentFileTask handles the Uri.
     */
    private fun uploadFileByIntent(intent: Intent) {
        ThreadManager.getSinglePool("copyFile").execute {
            val uri = intent.data ?: return@execute
            val host = uri.host
            Log.d("MainHostComposeActivity", "uploadFileByIntent host:$host")
            if (host == "lightpdf.com") {
                return@execute
            }
            if (!GlobalData.isVip() && CloudDataManager.getList().isNotEmpty()) {
                safeDo(this@MainHostComposeActivity, UploadLimitDialogShower(this@MainHostComposeActivity))
                return@execute
            }
            requestPermission(UploadIntentFileTask(this@MainHostComposeActivity, uri))
        }
    }

    /**
     * Overloads the launcher property's name with a different signature. Only the first picked
     * file is used: in upload mode the app switches to the cloud sub-tab and uploads it on the UI
     * thread; in open mode it opens the file with its full name and password.
     */
    private fun uploadOpenLauncher(activity: MainHostComposeActivity, r: List<Pair<String, String?>>?) {
        r?.getOrNull(0)?.let {
            val path = it.first
            val password = it.second
            val file = File(path)
            if (activity.upload) {
                LiveEventBus.get().with("toDocument").postValue(0)
                activity.runOnUiThread { CloudDataManager.uploadPathList(activity, listOf(path)) }
            } else {
                activity.runOnUiThread {
                    LocalDocumentActivity.openFile(activity, path, file.name, password)
                }
            }
        }
    }

    /**
     * Result of uploadOpenLauncher: the first picked file is uploaded or opened.
     */
    private fun onUploadOpenResult(result: List<Pair<String, String?>>?) {
        uploadOpenLauncher(this, result)
    }

    /**
     * Result of chatDocLauncher: the picked PDFs start a chat.
     */
    private fun onChatDocResult(result: List<String>?) {
        // Qualified with the class name because the chatDocLauncher property shadows the companion
        // function inside this class; each path becomes a chat file named without its suffix.
        MainHostComposeActivity.chatDocLauncher(
            this,
            result?.map { ChatDocActivity.ChatDocFile(it, fileName = getFileNameWithoutSuffix(it)) }
        )
    }

    // Root layout: the selected page above a divider and the bottom tab row.
    @Composable
    fun AllScreen() {
        // The page area takes the remaining height through weight, and the divider, tab row and
        // bottom spacer keep their fixed sizes.
        Column(
            modifier = Modifier.fillMaxSize()
                .onGloballyPositioned {
                    // Converted to dp and stored on every layout pass.
                    allScreenHeight = px2dp(it.size.height.toFloat())
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // Moving to a higher tab slides the new page in from the right and the old one out to
            // the left; a lower or equal index slides the other way. Example: going from 0 to 2
            // slides in from the right. SizeTransform without clipping lets the pages draw outside
            // the bounds while sliding.
            AnimatedContent(
                targetState = selectedTabIndex.value,
                modifier = Modifier.weight(1f).fillMaxWidth(),
                transitionSpec = {
                    if (targetState > lastIndex) {
                        (
                            slideInHorizontally(initialOffsetX = { width -> width }) + fadeIn()
                             togetherWith slideOutHorizontally(targetOffsetX = { width -> -width }) + fadeOut()
                            )
                            .using(
                                SizeTransform(clip = false)
                            )
                    } else {
                        (
                            slideInHorizontally(initialOffsetX = { width -> -width }) + fadeIn()
                                    togetherWith slideOutHorizontally(targetOffsetX = { width -> width }) + fadeOut()
                            )
                            .using(
                                SizeTransform(clip = false)
                            )
                    }

                }
            ) {
                // Any index other than 1 or 2 shows the home page.
                when (it) {
                    1 -> DocumentViewScreen()
                    2 -> MineViewScreen()
                    else -> MainScreen()
                }

            }

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(Color(0xFFE9E9E9))
            )

            val tabs = listOf(
                getString(R.string.lightpdf__home_page),
                getString(R.string.lightpdf__main_bottom_tab_document),
                getString(R.string.lightpdf__main_bottom_tab_mine)
            )

            val coroutineScope = rememberCoroutineScope()
            // The indicator indexes tabPositions with the selected tab, so selectedTabIndex must
            // stay within 0 to 2; its left edge animates to the new tab.
            TabRow(
                selectedTabIndex = selectedTabIndex.value,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp),
                backgroundColor = Color.White,
                indicator = { tabPositions ->
                    val currentTabPosition = tabPositions[selectedTabIndex.value]
                    TabRowDefaults.Indicator(
                        modifier = Modifier.composed {
                            val indicatorOffset by animateDpAsState(targetValue = currentTabPosition.left)
                            fillMaxWidth()
                                .wrapContentSize(Alignment.BottomStart)
                                .offset(x = indicatorOffset)
                                .width(currentTabPosition.width)
                        },
                        height = 3.dp,
                        color = LightPDF_blue
                    )
                },
                divider = {
                },
                tabs = {
                    tabs.forEachIndexed { index, title ->
                        Tab(
                            selected = selectedTabIndex.value == index,
                            onClick = {
                                coroutineScope.launch {
                                    // lastIndex is updated before the new index so the
                                    // transitionSpec compares the new tab against the one being
                                    // left.
                                    lastIndex = selectedTabIndex.value
                                    selectedTabIndex.value = index
                                }
                            },
                            text = { Text(text = title) }
                        )
                    }
                }
            )

            // White space below the tab row, kept outside the TabRow's fixed 50 dp.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(12.dp)
                    .background(Color.White)
            )


        }
    }

    @Composable
    fun MainScreen() {
        // distance from either end of the top area within which a fling snaps it there
        val threshold = (maxTopMargin - minTopMargin) * 0.1f

        // Layers from back to front: gradient, background image, blurred copy, title bar, then the
        // scrolling column offset by the animated header height.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.linearGradient(
                        colors = listOf(Color(0xffffffff), Color(0xfff1f2f6))
                    )
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // 背景
            Image(
                painter = painterResource(id = R.drawable.lightpdf__main_page_home_bg),
                contentDescription = "",
                modifier = Modifier.fillMaxWidth()
                    .aspectRatio(0.78451884f)
            )
            // 背景 高斯模糊
            val bitmap = blurBitmap
            // The blurred copy uses the same width and aspect ratio as the plain image so the two
            // overlap exactly, and it is skipped while its alpha is 0, that is while the header is
            // fully expanded.
            bitmap?.let {
                if (bitmapAlpha.value > 0) {
                    Image(
                        bitmap = it.asImageBitmap(),
                        contentDescription = "",
                        modifier = Modifier.fillMaxWidth()
                            .aspectRatio(0.78451884f)
                            .alpha(bitmapAlpha.value)
                    )
                }
            }

            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Status bar height in dp; together with the 9 dp spacer and TitleBar's own 9 dp
                // padding it keeps the title clear of the status bar.
                val top = px2dp(StatusBarUtil.getStatusBarHeight(this@MainHostComposeActivity))
                Spacer(modifier = Modifier.height((top+9f).dp))
                TitleBar()
            }

            // 可滑动的部分
            val topHeightAnim: Dp by animateDpAsState(targetValue = topHeight.value.dp, label = "")
            // Shared between the grid and the scroll connection, so onPreScroll can tell whether
            // the grid is scrolled to its very top.
            val scrollState = rememberLazyGridState()

            // NestedScrollConnection scope
            val scope = rememberCoroutineScope()
            // Remembered once, so the same connection is kept across recompositions; it reads
            // topHeight, maxTopMargin and scrollState through their owners each time it is called.
            val ccc = remember {
                object : NestedScrollConnection {
                    /**
                     * Leftover drag after the grid scrolled moves the header only while it is
                     * strictly between its bounds; at a bound it returns Zero and the leftover
                     * passes on.
                     */
                    override fun onPostScroll(
                        consumed: Offset,
                        available: Offset,
                        source: NestedScrollSource,
                    ): Offset {
                        if (source == NestedScrollSource.Drag) {
                            if (topHeight.value in (minTopMargin + 1) until maxTopMargin) {
                                // Adds the remaining delta and clamps it to the bounds; the part
                                // actually applied is reported as consumed. Example: topHeight
                                // 150, max 300, remaining +40 gives 190 and consumes 40.
                                val newHeight = (topHeight.value.toFloat() + available.y).coerceIn(
                                    minTopMargin.toFloat(),
                                    maxTopMargin.toFloat()
                                )
                                val consumedY = newHeight - topHeight.value.toFloat()
                                topHeight.value = newHeight.toInt()
                                changeIconSize()
                                return Offset(x = 0f, y = consumedY)
                            }
                        }
                        return Offset.Zero
                    }

                    /**
                     * Runs before the grid scrolls. Pulling down while the grid is at its very top
                     * expands the header first; pushing up shrinks the header first until it
                     * reaches minTopMargin. Whatever is not consumed goes on to the grid.
                     */
                    override fun onPreScroll(
                        available: Offset,
                        source: NestedScrollSource,
                    ): Offset {
                        if (available.y > 0 && topHeight.value < maxTopMargin && scrollState.firstVisibleItemIndex == 0 && scrollState.firstVisibleItemScrollOffset == 0) {
                            // Example: topHeight 250, maxTopMargin 300 and a pull of +80 clamp to
                            // 300, so 50 is consumed and 30 passes on to the grid.
                            val newHeight = (topHeight.value + available.y).coerceIn(
                                minTopMargin.toFloat(),
                                maxTopMargin.toFloat()
                            )
                            val consumedY = newHeight - topHeight.value
                            topHeight.value = newHeight.toInt()
                            changeIconSize()
                            return Offset(x = 0f, y = consumedY)
                        }
                        if (available.y < 0 && topHeight.value > minTopMargin) {
                            val newHeight = (topHeight.value + available.y).coerceIn(
                                minTopMargin.toFloat(),
                                maxTopMargin.toFloat()
                            )
                            val consumedY = newHeight - topHeight.value
                            topHeight.value = newHeight.toInt()
                            changeIconSize()
                            return Offset(x = 0f, y = consumedY)
                        }
                        return Offset.Zero
                    }

                    /**
                     * Runs after the grid handled the fling; the header snaps to an end only if it
                     * is already within threshold of the end the fling points to, and no velocity
                     * is consumed here.
                     */
                    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
                        Log.d("MainHostComposeActivity", "onPostFling available:${available.y}")
                        scope.launch {
                            // snap the top area to the nearer end once it is within the threshold
                            if (available.y > 0 && maxTopMargin - topHeight.value < threshold) {
                                topHeight.value = maxTopMargin
                                changeIconSize()
                            } else if (available.y < 0 && topHeight.value - minTopMargin < threshold) {
                                topHeight.value = minTopMargin
                                changeIconSize()
                            }
                        }
                        return super.onPostFling(consumed, available)
                    }

                    /**
                     * Runs before the grid flings, with the same snap rule as onPostFling; the
                     * velocity is passed on unchanged for the grid.
                     */
                    override suspend fun onPreFling(available: Velocity): Velocity {
                        Log.d("MainHostComposeActivity", "onPreFling available:${available.y}")
                        scope.launch {
                            // snap the top area to the nearer end once it is within the threshold
                            if (available.y > 0 && maxTopMargin - topHeight.value < threshold) {
                                topHeight.value = maxTopMargin
                                changeIconSize()
                            } else if (available.y < 0 && topHeight.value - minTopMargin < threshold) {
                                topHeight.value = minTopMargin
                                changeIconSize()
                            }
                        }
                        return super.onPreFling(available)
                    }
                }
            }

            // The whole column moves down by the animated header height, and nestedScroll routes
            // the grid's scroll and fling events through the connection above.
            Column(
                modifier = Modifier
                    .offset { IntOffset(x = 0, y = topHeightAnim.roundToPx()) }
                    .nestedScroll(ccc)
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // 三个大图标
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height((midIconSize.value + maxIconBottomHeight).dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Left cell: its icon stays at minIconSize; only the middle icon follows
                    // midIconSize. All three icons are aligned to the bottom above the label
                    // space, and all three labels share the same top padding, so they stay on one
                    // line while the middle icon grows.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .padding(horizontal = 6.dp)
                            .clickable(
                                interactionSource = remember {
                                    MutableInteractionSource()
                                },
                                indication = null,
                            ) {
                                // Posts PDF_TO_OTHER, which the toConvertEvent observer sends to
                                // the file list in convert mode.
                                vm.toConvertEvent.postValue(ToolType.PDF_TO_OTHER)
                            }
                        ,
                        contentAlignment = Alignment.TopStart
                    ) {
                        ShadowImage(
                            painter = painterResource(R.drawable.lightpdf__main_host_transfer_icon),
                            modifier = Modifier
                                .padding(bottom = maxIconBottomHeight.dp)
                                .align(Alignment.BottomCenter)
                                .size(minIconSize.dp),
                            contentDescription = "",
                        )
                        Text(
                            text = stringResource(id = R.string.lightpdf__main_function_transfer),
                            modifier = Modifier
                                .padding(top = (midIconSize.value + 12).dp)
                                .align(Alignment.TopCenter),
                            color = LightPDF_title_black,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center,
                            lineHeight = 14.sp
                        )
                    }

                    // Middle cell, without horizontal padding, which is why maxIconBottomHeight
                    // measures its label at the full third of the screen width.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .clickable(
                                interactionSource = remember {
                                    MutableInteractionSource()
                                },
                                indication = null,
                            ) {
                                // Posts the ordinal; the chatDocEvent observer checks the chat
                                // history limit before a picker opens.
                                vm.chatDocEvent.postValue(ToolType.CHAT_DOC.ordinal)
                            }
                        ,
                        contentAlignment = Alignment.TopStart
                    ) {
                        ShadowImage(
                            painter = painterResource(R.drawable.lightpdf__main_host_chat_icon),
                            modifier = Modifier
                                .padding(bottom = maxIconBottomHeight.dp)
                                .align(Alignment.BottomCenter)
                                .size(midIconSize.value.dp),
                            contentDescription = "",
                        )
                        Text(
                            text = stringResource(id = R.string.lightpdf__chat_doc),
                            modifier = Modifier
                                .padding(top = (midIconSize.value + 12).dp)
                                .align(Alignment.TopCenter),
                            color = LightPDF_title_black,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center,
                            lineHeight = 14.sp
                        )
                    }

                    // Right cell, padded like the left one.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .padding(horizontal = 6.dp)
                            .clickable(
                                interactionSource = remember {
                                    MutableInteractionSource()
                                },
                                indication = null,
                            ) {
                                // Posts the SMART_SCAN ordinal, which the toScanEvent observer
                                // turns into a camera permission check.
                                vm.toScanEvent.postValue(ToolType.SMART_SCAN.ordinal)
                            }
                        ,
                        contentAlignment = Alignment.TopStart
                    ) {
                        ShadowImage(
                            painter = painterResource(R.drawable.lightpdf__main_host_scanner_icon),
                            modifier = Modifier
                                .padding(bottom = maxIconBottomHeight.dp)
                                .align(Alignment.BottomCenter)
                                .size(minIconSize.dp),
                            contentDescription = "",
                        )
                        Text(
                            text = stringResource(id = R.string.lightpdf__scan_pdf),
                            modifier = Modifier
                                .padding(top = (midIconSize.value + 12).dp)
                                .align(Alignment.TopCenter),
                            color = LightPDF_title_black,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center,
                            lineHeight = 14.sp
                        )
                    }
                }

                // Same 22 dp that calculateTopHeightDp counts in iconHeight.
                Spacer(modifier = Modifier
                    .fillMaxWidth()
                    .height(22.dp))
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 12.dp)
                        .background(
                            color = Color.White,
                            RoundedCornerShape(12.dp, 12.dp, 0.dp, 0.dp)
                        ),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Three fixed columns to match the three labels per row measured in
                    // calculateTopHeightDp; the 12 dp vertical content padding is why the first
                    // row there gets 92 instead of 80.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(3),
                        modifier = Modifier.fillMaxWidth().padding(bottom = 100.dp),
                        state = scrollState,
                        contentPadding = PaddingValues(vertical = 12.dp)
                    ) {
                        items(functionList) { data ->
                            // Each cell is a FunctionItem: icon, name and the click that
                            // routes the tool to its screen.
                            FunctionItem(data)
                        }
                    }
                }
            }

            // The debug bars are stacked from the bottom in the same order as the terms of
            // calculateTopHeightDp: icon size, label space, the 22 dp gap, then rows one to three
            // and half of row four.
            if (showTestHeight.value) {
                val testHeight = StatusBarUtil.getStatusBarHeight(this@MainHostComposeActivity)
                val testHeightDp = px2dp(testHeight)
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(testHeightDp.dp)
                        .align(Alignment.TopCenter)
                        .background(Color(0x7fff0000))
                )
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(maxTopMargin.dp)
                        .align(Alignment.TopCenter)
                        .background(Color(0x7f000000))
                )
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(maxIconSize.dp)
                            .background(Color(0x7f_ffff00))
                    )
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(maxIconBottomHeight.dp)
                            .background(Color(0x7f_ff_00_ff))
                    )
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(22.dp)
                            .background(Color(0x7f_00_00_ff))
                    )
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(testH1.value.dp)
                            .background(Color(0x7f_00ffff))
                    )
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(testH2.value.dp)
                            .background(Color(0x7f_0000f0))
                    )
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(testH3.value.dp)
                            .background(Color(0x7fff0000))
                    )
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height((testH4.value / 2).dp)
                            .background(Color(0x7f_00ff00))
                    )
                }
            }
        }
    }

    /**
     * Logo on the left and, while showVipIcon is true, a gradient VIP button on the right that
     * opens VipActivity with the home page source; MineViewScreen reuses the same bar.
     */
    @Composable
    private fun TitleBar() {

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 9.dp)
                .height(44.dp)
                .padding(horizontal = 16.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            Image(
                painter = painterResource(id = R.drawable.lightpdf__main_page_home_logo),
                contentDescription = "",
                modifier = Modifier.align(Alignment.CenterStart)
            )

            if (showVipIcon.value) {
                Row(
                    modifier = Modifier
                        .wrapContentWidth()
                        .height(32.dp)
                        .background(
                            brush = Brush.linearGradient(
                                colors = listOf(
                                    Color(0xFFFE1739),
                                    Color(0xFFFE575C)
                                )
                            ),
                            shape = RoundedCornerShape(8.dp)
                        )
                        .padding(horizontal = 12.dp)
                        .align(Alignment.CenterEnd)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        )
                        {
                            VipActivity.startActivity(this@MainHostComposeActivity, "home_page")
                        },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.lightpdf__main_page_home_vip_icon),
                        contentDescription = "",
                        modifier = Modifier.align(Alignment.CenterVertically)
                    )
                    Spacer(Modifier.width(6.dp))
                    Text(
                        modifier = Modifier
                            .align(Alignment.CenterVertically),
                        text = vipText.value,
                        color = LightPDF_white,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }
    }

    /**
     * Works out how far the header may extend so a chosen number of grid rows is visible below it,
     * all in dp. A row's height is its tallest label wrapped to the cell width plus 80, the item's
     * 20 dp padding twice, 32 dp icon and 8 dp spacer; the first row adds the grid's 12 dp top
     * padding for 92. A row only counts when all three of its items exist, so fewer than three
     * tools leaves every row at 0.
     */
    private fun calculateTopHeightDp(data: List<ToolData>) {

        var screenHeight = px2dp(AppConfig.screen().screenHeight)

        // Cell width is the screen width minus the grid's 12 dp padding on both sides, split in
        // three; the 12 taken off next matches FunctionItem's 6 dp text padding on both sides.
        val rowWidth = (px2dp(AppConfig.screen().screenWidth) - 24) / 3

        val paddingHorizontal = 12
        val contentWidth = rowWidth - paddingHorizontal
        val fontSize = 12

        var h1 = 0
        var h2 = 0
        var h3 = 0
        var h4 = 0

        if (data.size > 2) {
            h1 = listOf(
                calculateTextHeight(
                    data[0].toolName,
                    fontSize,
                    contentWidth
                ),
                calculateTextHeight(data[1].toolName, fontSize, contentWidth),
                calculateTextHeight(data[2].toolName, fontSize, contentWidth)
            ).max() + 92
            testH1.value = h1
        }

        if (data.size > 5) {
            h2 = listOf(
                calculateTextHeight(
                    data[3].toolName,
                    fontSize,
                    contentWidth
                ),
                calculateTextHeight(data[4].toolName, fontSize, contentWidth),
                calculateTextHeight(data[5].toolName, fontSize, contentWidth)
            ).max() + 80
            testH2.value = h2
        }

        if (data.size > 8) {
            h3 = listOf(
                calculateTextHeight(
                    data[6].toolName,
                    fontSize,
                    contentWidth
                ),
                calculateTextHeight(data[7].toolName, fontSize, contentWidth),
                calculateTextHeight(data[8].toolName, fontSize, contentWidth)
            ).max() + 80
            testH3.value = h3
        }

        if (data.size > 11) {
            h4 = listOf(
                calculateTextHeight(
                    data[9].toolName,
                    fontSize,
                    contentWidth
                ),
                calculateTextHeight(
                    data[10].toolName,
                    fontSize,
                    contentWidth
                ),
                calculateTextHeight(
                    data[11].toolName,
                    fontSize,
                    contentWidth
                )
            ).max() + 80
            testH4.value = h4
        }

        // Fixed height between the header and the grid: the largest middle icon, the label space
        // under the big icons, and the 22 dp spacer.
        val iconHeight = maxIconSize + maxIconBottomHeight + 22
        val navigationBarHeight = px2dp(getNavigationBarHeight(this))

        screenHeight -= 62
        // Worked example: 780 dp screen height, navigation bar 48, maxIconBottomHeight 46 and rows
        // 108, 96, 96, 96. screenHeight becomes 718, restHeight 514, and h is 514 - 96 - 48 - 178
        // - 48 = 144.
        val restHeight = screenHeight - h1 - h2
        // Space left for the top area in dp; if too small, leave half of the third row visible instead
        val h = restHeight - h3 - h4 / 2 - iconHeight - navigationBarHeight
        // Since 144 is below 150, l becomes 514 - 48 - 178 - 48 = 240, so the header expands to
        // 240 dp and rows three and four are only partly visible.
        val l = if (h < 150) {
            restHeight - h3 / 2 - iconHeight - navigationBarHeight
        } else {
            h
        }
        // Both are set, so the header restarts fully expanded each time the tool list changes.
        maxTopMargin = l
        topHeight.value = l
    }

    /**
     * Maps the header position to a fraction value, 1 when fully expanded and 0 when collapsed,
     * then scales the middle icon between 60 and 110 and fades the blurred background in as it
     * collapses. Example: max 240, min 100, topHeight 170 give tSize 70, value 0.5, icon size 85
     * and alpha 0.5.
     */
    internal fun changeIconSize() {
        val tSize = maxTopMargin - topHeight.value
        val value = 1 - tSize * 1.0f / (maxTopMargin - minTopMargin)
        val newSize = minIconSize + (maxIconSize - minIconSize) * value

        midIconSize.value = newSize.toInt()
        bitmapAlpha.value = 1 - value
    }

    /**
     * One tappable grid cell: 32 dp icon, 8 dp gap and a centered label, with 20 dp vertical
     * padding that calculateTopHeightDp counts in each row height.
     */
    @Composable
    fun FunctionItem(data: ToolData) {
        val interactionSource = remember { MutableInteractionSource() }
        val modifier = Modifier
            .padding(vertical = 20.dp)
            .fillMaxWidth()
            .clickable(interactionSource = interactionSource, indication = null) {
                // Report the click, then route to the screen that handles this tool type
                uploadUserBehaviorWithSourceAndOtherType(
                    data.toolTypeToClickEvent(),
                    "",
                    data.mainType
                )
                // Matched by ordinal against a when statement, so tool types without a branch,
                // such as the single-format conversions and ALL_TOOLS, only report the click.
                when (data.toolsType.ordinal) {
                    ToolType.TRANSFER_TO_PDF.ordinal -> {
                        // TRANSFER_TO_PDF opens the import choice directly instead of posting an
                        // event.
                        FileImportDialogFragment.getInstance(
                            MainHostFunctionItemImportCallback(this@MainHostComposeActivity)
                        ).show(supportFragmentManager, null)
                    }

                    ToolType.SMART_SCAN.ordinal, ToolType.CERT_IMAGE.ordinal,
                    ToolType.SCANNER_ERASURE.ordinal, ToolType.PIC_FIXED.ordinal,
                    ToolType.PIC_SHADOW_REMOVE.ordinal, ToolType.SCANNER_BOOK.ordinal,
                    ToolType.SCANNER_PAPER.ordinal, ToolType.TO_TEXT.ordinal,
                    ToolType.TO_TEXT_HAND.ordinal, ToolType.TO_WORD.ordinal,
                    ToolType.TO_EXCEL.ordinal, ToolType.SCANNER_ID_CARD.ordinal -> {
                        // Every scan-style tool goes through the camera permission check with its
                        // own ordinal, and CameraActivity receives the matching ToolType.
                        vm.toScanEvent.postValue(data.toolsType.ordinal)
                    }

                    ToolType.OCR_FILE.ordinal -> {
                        vm.toPDFFuncEvent.postValue(data.toolsType)
                    }

                    ToolType.MERGE_PDF.ordinal -> {
                        vm.toPDFFuncEvent.postValue(data.toolsType)
                    }

                    ToolType.PDF_TO_OTHER.ordinal -> {
                        vm.toConvertEvent.postValue(data.toolsType)
                    }

                    ToolType.COMPRESS_PDF.ordinal -> {
                        vm.toPDFFuncEvent.postValue(data.toolsType)
                    }

                    ToolType.PDF_EDITOR.ordinal -> {
                        // PDF_EDITOR opens the PDF-only picker in open mode through
                        // uploadOpenEvent, so the picked file is opened, not uploaded.
                        vm.uploadOpenEvent.postValue(0)
                    }

                    ToolType.CHAT_DOC.ordinal, ToolType.CHAT_LINK.ordinal -> {
                        // Both chat tools share one event; the observer decides between file
                        // picking and link input from the ordinal.
                        vm.chatDocEvent.postValue(data.toolsType.ordinal)
                    }

                    ToolType.REMOVE_WATERMARK.ordinal -> {
                        // The posted value is ignored; the observer always launches with
                        // REMOVE_WATERMARK.
                        vm.toRemoveWaterMark.postValue(true)
                    }
                }
            }


        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Image(
                painter = painterResource(data.iconResId),
                contentDescription = "",
                modifier = Modifier
                    .size(32.dp)
                    .align(alignment = Alignment.CenterHorizontally)
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = data.toolName,
                modifier = Modifier
                    .align(alignment = Alignment.CenterHorizontally)
                    .padding(horizontal = 6.dp),
                color = Color(0x992D2D33),
                fontSize = 12.sp,
                textAlign = TextAlign.Center
            )
        }
    }

    /**
     * User tab: status bar spacer, the shared title bar, then the user fragment's container.
     */
    @Composable
    private fun MineViewScreen() {
        val fragmentManager = (LocalContext.current as FragmentActivity).supportFragmentManager
        val containerViewId = remember {
            View.generateViewId()
        }
        val modifier = Modifier
            .fillMaxSize()
            .background(Color(0xfff5f5f5))
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(
                modifier = Modifier.height(
                    px2dp(StatusBarUtil.getStatusBarHeight(this@MainHostComposeActivity)).dp
                )
            )
            TitleBar()
            // The factory returns the single container held by the activity, so coming back to
            // this tab reuses the same view and fragment; update refreshes the fragment each time
            // it runs.
            AndroidView(factory = {
                userFragmentContainer
            }, modifier = Modifier.fillMaxSize(), update = {
                userFragment.refreshView()
            })
        }
    }

    // Document tab: title with search entry, sub-tab bar, fragment container and the add button.
    @Composable
    private fun DocumentViewScreen() {
        // Cast to FragmentActivity for DocumentFragmentSwitcher, which receives it along with this
        // activity.
        val ctx = LocalContext.current as FragmentActivity
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(color = androidx.compose.ui.graphics.Color.White),
            content = {
                Column(
                    modifier = Modifier
                        .fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    content = {
                        Spacer(
                            modifier = Modifier.height((px2dp(StatusBarUtil.getStatusBarHeight(this@MainHostComposeActivity)) + 9).dp)
                        )
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(44.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top,
                            content = {
                                androidx.compose.material.Text(
                                    text = stringResource(id = R.string.lightpdf__main_bottom_tab_document),
                                    modifier = Modifier
                                        .align(alignment = Alignment.CenterVertically)
                                        .weight(weight = 1f)
                                        .padding(start = 16.dp),
                                    color = LightPDF_title_black,
                                    fontSize = 24.sp,
                                    fontWeight = FontWeight.Medium
                                )
                                Box(
                                    modifier = Modifier
                                        .height(30.dp)
                                        .padding(end = 16.dp)
                                        .border(
                                            width = 0.5.dp,
                                            color = androidx.compose.ui.graphics.Color(
                                                color = 0xFF8E8E8E
                                            ),
                                            shape = RoundedCornerShape(19.dp)
                                        )
                                        .align(alignment = Alignment.CenterVertically),
                                    content = {
                                        val interactionSource = androidx.compose.runtime.remember { MutableInteractionSource() }
                                        Row(
                                            modifier = Modifier
                                                .align(alignment = Alignment.Center)
                                                .padding(horizontal = 14.dp)
                                                .clickable(interactionSource = interactionSource, indication = null, onClick = {
                                                    startActivity(
                                                        Intent(
                                                            this@MainHostComposeActivity,
                                                            SearchActivity::class.java
                                                        )
                                                    )
                                                    overridePendingTransition(
                                                        R.anim.from_bottom,
                                                        R.anim.out_top
                                                    )
                                                }),
                                            horizontalArrangement = Arrangement.Start,
                                            verticalAlignment = Alignment.Top,
                                            content = {
                                                Image(
                                                    painter = painterResource(
                                                        id = R.drawable.lightpdf__document_tab_search
                                                    ),
                                                    contentDescription = "",
                                                    modifier = Modifier
                                                        .size(14.dp)
                                                )
                                                androidx.compose.material.Text(
                                                    text = stringResource(
                                                        id = R.string.lightpdf__search
                                                    ),
                                                    modifier = Modifier
                                                        .padding(start = 3.dp),
                                                    color = androidx.compose.ui.graphics.Color(
                                                        color = 0xFF8E8E8E
                                                    ),
                                                    fontSize = 11.sp,
                                                    fontWeight = FontWeight.Medium
                                                )
                                            }
                                        )
                                    }
                                )
                            }
                        )
                        Spacer(modifier = Modifier.height(18.dp))
                        Box(modifier = Modifier.horizontalScroll(
                            state = rememberScrollState(0)
                        ), content = {
                            Row(
                                modifier = Modifier
                                    .padding(horizontal = 4.dp),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top,
                                content = {
                                    val interactionSource = androidx.compose.runtime.remember { MutableInteractionSource() }
                                    Column(
                                        modifier = Modifier.padding(horizontal = 12.dp).clickable(interactionSource = interactionSource, indication = null, onClick = {
                                            selectedDocumentTabIndex.value = DocumentModel.AI
                                        }),
                                        verticalArrangement = Arrangement.Top,
                                        horizontalAlignment = Alignment.Start,
                                        content = {
                                            androidx.compose.material.Text(
                                                text = stringResource(id = R.string.lightpdf__chat_history_title),
                                                fontSize = 14.sp,
                                                color = if (selectedDocumentTabIndex.value == DocumentModel.AI) LightPDF_title_black else androidx.compose.ui.graphics.Color(
                                                    color = 0x992D2D33
                                                ),
                                                fontWeight = if (selectedDocumentTabIndex.value == DocumentModel.AI) FontWeight.Medium else FontWeight.Normal
                                            )
                                            Spacer(modifier = Modifier.height(3.dp))
                                            if (selectedDocumentTabIndex.value == DocumentModel.AI) {
                                                // Only the selected sub-tab gets the 18 by 3 dp
                                                // underline; the others just turn grey and normal
                                                // weight.
                                                Box(
                                                    modifier = Modifier
                                                        .width(18.dp)
                                                        .height(3.dp)
                                                        .background(LightPDF_title_black)
                                                        .align(alignment = Alignment.CenterHorizontally)
                                                )
                                            }
                                        }
                                    )
                                    val interactionSource2 = androidx.compose.runtime.remember {
                                        // Each sub-tab keeps its own remembered interaction
                                        // source, so the clickables do not share press state.
                                        MutableInteractionSource()
                                    }
                                    Column(
                                        modifier = Modifier.padding(horizontal = 12.dp).clickable(interactionSource = interactionSource2, indication = null, onClick = {
                                            selectedDocumentTabIndex.value = DocumentModel.TRANSFER
                                        }),
                                        verticalArrangement = Arrangement.Top,
                                        horizontalAlignment = Alignment.Start,
                                        content = {
                                            androidx.compose.material.Text(
                                                text = stringResource(id = R.string.lightpdf__convert),
                                                fontSize = 14.sp,
                                                color = if (selectedDocumentTabIndex.value == DocumentModel.TRANSFER) LightPDF_title_black else androidx.compose.ui.graphics.Color(
                                                    color = 0x992D2D33
                                                ),
                                                fontWeight = if (selectedDocumentTabIndex.value == DocumentModel.TRANSFER) FontWeight.Medium else FontWeight.Normal
                                            )
                                            Spacer(modifier = Modifier.height(3.dp))
                                            if (selectedDocumentTabIndex.value == DocumentModel.TRANSFER) {
                                                // Underline for the conversion sub-tab, drawn only
                                                // while TRANSFER is selected.
                                                Box(
                                                    modifier = Modifier
                                                        .width(18.dp)
                                                        .height(3.dp)
                                                        .background(LightPDF_title_black)
                                                        .align(alignment = Alignment.CenterHorizontally)
                                                )
                                            }
                                        }
                                    )
                                    val interactionSource3 = androidx.compose.runtime.remember {
                                        MutableInteractionSource()
                                    }
                                    Column(
                                        modifier = Modifier.padding(horizontal = 12.dp).clickable(interactionSource = interactionSource3, indication = null, onClick = {
                                            selectedDocumentTabIndex.value = DocumentModel.SCANNER
                                        }),
                                        verticalArrangement = Arrangement.Top,
                                        horizontalAlignment = Alignment.Start,
                                        content = {
                                            androidx.compose.material.Text(
                                                text = stringResource(id = R.string.lightpdf__scanner),
                                                fontSize = 14.sp,
                                                color = if (selectedDocumentTabIndex.value == DocumentModel.SCANNER) LightPDF_title_black else androidx.compose.ui.graphics.Color(
                                                    color = 0x992D2D33
                                                ),
                                                fontWeight = if (selectedDocumentTabIndex.value == DocumentModel.SCANNER) FontWeight.Medium else FontWeight.Normal
                                            )
                                            Spacer(modifier = Modifier.height(3.dp))
                                            if (selectedDocumentTabIndex.value == DocumentModel.SCANNER) {
                                                // Underline for the scanner sub-tab, drawn only
                                                // while SCANNER is selected.
                                                Box(
                                                    modifier = Modifier
                                                        .width(18.dp)
                                                        .height(3.dp)
                                                        .background(LightPDF_title_black)
                                                        .align(alignment = Alignment.CenterHorizontally)
                                                )
                                            }
                                        }
                                    )
                                    val interactionSource4 = androidx.compose.runtime.remember {
                                        MutableInteractionSource()
                                    }
                                    Column(
                                        modifier = Modifier.padding(horizontal = 12.dp).clickable(interactionSource = interactionSource4, indication = null, onClick = {
                                            selectedDocumentTabIndex.value = DocumentModel.CLOUD
                                        }),
                                        verticalArrangement = Arrangement.Top,
                                        horizontalAlignment = Alignment.Start,
                                        content = {
                                            androidx.compose.material.Text(
                                                text = stringResource(id = R.string.lightpdf__home_cloud),
                                                fontSize = 14.sp,
                                                color = if (selectedDocumentTabIndex.value == DocumentModel.CLOUD) LightPDF_title_black else androidx.compose.ui.graphics.Color(
                                                    color = 0x992D2D33
                                                ),
                                                fontWeight = if (selectedDocumentTabIndex.value == DocumentModel.CLOUD) FontWeight.Medium else FontWeight.Normal
                                            )
                                            Spacer(modifier = Modifier.height(3.dp))
                                            if (selectedDocumentTabIndex.value == DocumentModel.CLOUD) {
                                                // Underline for the cloud sub-tab, drawn only while
                                                // CLOUD is selected.
                                                Box(
                                                    modifier = Modifier
                                                        .width(18.dp)
                                                        .height(3.dp)
                                                        .background(LightPDF_title_black)
                                                        .align(alignment = Alignment.CenterHorizontally)
                                                )
                                            }
                                        }
                                    )
                                    val interactionSource5 = androidx.compose.runtime.remember {
                                        MutableInteractionSource()
                                    }
                                    Column(
                                        modifier = Modifier.padding(horizontal = 12.dp).clickable(interactionSource = interactionSource5, indication = null, onClick = {
                                            selectedDocumentTabIndex.value = DocumentModel.FAVORITE
                                        }),
                                        verticalArrangement = Arrangement.Top,
                                        horizontalAlignment = Alignment.Start,
                                        content = {
                                            androidx.compose.material.Text(
                                                text = stringResource(id = R.string.lightpdf__favorite),
                                                fontSize = 14.sp,
                                                color = if (selectedDocumentTabIndex.value == DocumentModel.FAVORITE) LightPDF_title_black else androidx.compose.ui.graphics.Color(
                                                    color = 0x992D2D33
                                                ),
                                                fontWeight = if (selectedDocumentTabIndex.value == DocumentModel.FAVORITE) FontWeight.Medium else FontWeight.Normal
                                            )
                                            Spacer(modifier = Modifier.height(3.dp))
                                            if (selectedDocumentTabIndex.value == DocumentModel.FAVORITE) {
                                                // Underline for the favorites sub-tab, drawn only
                                                // while FAVORITE is selected.
                                                Box(
                                                    modifier = Modifier
                                                        .width(18.dp)
                                                        .height(3.dp)
                                                        .background(LightPDF_title_black)
                                                        .align(alignment = Alignment.CenterHorizontally)
                                                )
                                            }
                                        }
                                    )
                                }
                            )
                        })
                        Spacer(modifier = Modifier.height(14.dp))
                        AndroidView(
                            {
                                // First access builds the container and commits the fragment
                                // transaction; later compositions of this tab get the same view
                                // back.
                                return@AndroidView documentFragmentContainer
                            },
                            modifier = Modifier
                                .fillMaxSize(),
                            // Shows the fragment of the selected sub-tab and hides the others;
                            // it reads selectedDocumentTabIndex, so a tab change runs it again.
                            update = DocumentFragmentSwitcher(ctx, this@MainHostComposeActivity)
                        )
                    }
                )
                if (selectedDocumentTabIndex.value != DocumentModel.FAVORITE) {
                    // The add button is drawn in the bottom-right corner for every sub-tab except
                    // favorites, and what it opens depends on the sub-tab.
                    Image(
                        painter = painterResource(id = R.drawable.lightpdf__document_add_icon),
                        contentDescription = "",
                        modifier = Modifier
                            .align(alignment = Alignment.BottomEnd)
                            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = {
                                when (selectedDocumentTabIndex.value) {
                                    DocumentModel.AI -> {
                                        // The function type is passed by ordinal, so the dialog's
                                        // reading of it depends on the AddFunctionType declaration
                                        // order. Its two entries chat with a file or with a link.
                                        DocumentAddFunctionDialogFragment.getInstance(
                                            DocumentAddFunctionViewModel.AddFunctionType.AI_FUNCTION.ordinal,
                                            DocumentAddChatCallback(this@MainHostComposeActivity)
                                        ).show(supportFragmentManager, "")
                                    }
                                    DocumentModel.TRANSFER -> {
                                        // Its two entries convert a PDF to another format or turn
                                        // images or files into a PDF.
                                        DocumentAddFunctionDialogFragment.getInstance(
                                            DocumentAddFunctionViewModel.AddFunctionType.PDF_FUNCTION.ordinal,
                                            DocumentAddImportCallback(this@MainHostComposeActivity)
                                        ).show(supportFragmentManager, "")
                                    }
                                    DocumentModel.CLOUD -> {
                                        // Non-VIP users with files already in the cloud get the upload limit tip instead
                                        if (!GlobalData.isVip() && !CloudDataManager.getList().isEmpty()) {
                                            VipTipsDialogFragment.getInstanceByType(
                                                this@MainHostComposeActivity,
                                                VipTipsDialogFragment.Companion.LimitType.CLOUD_UPLOAD_LIMIT
                                            ) {
                                            }.show(supportFragmentManager, "VipTipsDialogFragment")
                                            // Leaves only the click lambda, so no import dialog
                                            // opens after the limit tip.
                                            return@clickable
                                        }
                                        // Album picks and picked files are both uploaded to the
                                        // cloud.
                                        FileImportDialogFragment.getInstance(
                                            MainHostDocumentImportCallback(this@MainHostComposeActivity)
                                        ).show(supportFragmentManager, null)
                                    }
                                    DocumentModel.SCANNER -> {
                                        // The scanner sub-tab starts a smart scan through the same
                                        // event the home page's scan icon uses.
                                        vm.toScanEvent.postValue(
                                            ToolType.SMART_SCAN.ordinal
                                        )
                                    }

                                    else -> {}
                                }
                            })
                    )
                }
            }
        )
    }
}
