package com.melvovan.lightpdf.main

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.viewModels
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.FragmentContainerView
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.common.business.premission.PermissionTipsDialogFragment
import com.pelnemex.common.px2dp
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.chat.viewmodel.ChatHistoryViewModel
import com.melvovan.lightpdf.common.util.blur
import com.melvovan.lightpdf.common.util.createSDCardTipDialog
import com.melvovan.lightpdf.main.fragment.ChatHistoryFragment
import com.melvovan.lightpdf.main.fragment.FavoriteFragment
import com.melvovan.lightpdf.main.fragment.LastDocumentFragment
import com.melvovan.lightpdf.main.fragment.ScannerFragment
import com.melvovan.lightpdf.main.fragment.TransferFragment
import com.melvovan.lightpdf.main.fragment.UserFragment
import com.melvovan.lightpdf.main.viewmodel.MainHostComposeViewModel
import com.melvovan.lightpdf.user.vip.viewmodel.VipViewModel

class MainHostComposeActivity : AppCompatActivity()  {

    val minTopMargin = 100
    val topHeight = mutableStateOf(300)

    val selectedTabIndex = mutableStateOf(0)
    val selectedDocumentTabIndex = mutableStateOf(DocumentModel.AI)
    /**
     * Holds an ordinal, not the enum, so reordering DocumentModel changes which tab a stored value
     * means; starts at 1 (TRANSFER).
     */
    var lastDocumentIndex = DocumentModel.TRANSFER.ordinal

    val maxIconSize = 110

    val minIconSize = 60

    val midIconSize = mutableStateOf(maxIconSize)

    val functionList = mutableStateListOf<ToolData>()

    private val vmDelegate = viewModels<MainHostComposeViewModel>()

    private val vm by vmDelegate

    private val vipViewModelDelegate = viewModels<VipViewModel>()
    private val vipViewModel by vipViewModelDelegate

    private val chatHisViewModelDelegate = viewModels<ChatHistoryViewModel>()

    private val bitmapAlpha = mutableStateOf(0.0f)

    val showVipIcon = mutableStateOf(true)

    val favoriteFragment = FavoriteFragment()
    val cloudFragment = LastDocumentFragment()
    val transferFragment = TransferFragment()
    val scannerFragment = ScannerFragment()
    val aiHistoryFragment = ChatHistoryFragment()
    val userFragment = UserFragment()

    private val vipText = mutableStateOf("VIP")

    private val maxIconBottomHeight by lazy{
        // Three items share the screen width, so each label is measured against a third of it in
        // dp.
        val itemWidth = px2dp(AppConfig.screen().screenWidth) / 3
        val innerPadding = 12
        val textWidth = itemWidth - innerPadding
        val history = getString(R.string.lightpdf__main_function_transfer)
        val historyHeight: Int = calculateTextHeight(history, 14, textWidth)
        val allFile = getString(R.string.lightpdf__chat_doc)
        val allFileHeight: Int = calculateTextHeight(allFile, 14, itemWidth)
        val scanFile = getString(R.string.lightpdf__scan_pdf)
        val scanFileHeight: Int = calculateTextHeight(scanFile, 14, textWidth)

        // Tallest of the three labels at size 14 plus the 12 of padding; e.g. heights 19, 38 and
        // 19 give 50.
        listOf(historyHeight,allFileHeight,scanFileHeight).max() + innerPadding
    }

    val showTestHeight = mutableStateOf(false)


    private val documentFragmentContainerDelegate = lazy {
        FragmentContainerView(this).apply {
            // The transactions below target this id, so the view must carry it before it is placed
            // in the layout.
            id = R.id.light_pdf__fragment_container_view_tag
            supportFragmentManager.beginTransaction().apply {

                // Adding a fragment that is already added throws IllegalStateException, so each
                // one is added only while isAdded is false.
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



                // Every document fragment is hidden first so exactly one is visible after the
                // commit; AI and ALL both fall to the else branch and show aiHistoryFragment.
                hide(favoriteFragment)
                hide(transferFragment)
                hide(cloudFragment)
                hide(scannerFragment)
                hide(aiHistoryFragment)
                when (selectedDocumentTabIndex.value) {
                    DocumentModel.TRANSFER -> show(transferFragment)
                    DocumentModel.CLOUD -> show(cloudFragment)
                    DocumentModel.FAVORITE -> show(favoriteFragment)
                    DocumentModel.SCANNER -> show(scannerFragment)
                    else -> show(aiHistoryFragment)
                }
                // Does not throw if state is already saved, but the transaction may then be lost
                // when the activity is restored.
                commitAllowingStateLoss()
            }
        }

    }
    private val documentFragmentContainer by documentFragmentContainerDelegate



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

    val userFragmentContainer by userFragmentContainerDelegate


    /**
     * Decoded and blurred once on first access, then the same bitmap is returned.
     */
    private val blurBitmapDelegate = lazy {
        BitmapFactory.decodeResource(resources, R.drawable.lightpdf__main_page_home_bg).blur(
            this
        )
    }

    val blurBitmap by blurBitmapDelegate

    // Picks files to upload; PDF-only picking opens them instead of uploading
    val uploadOpenLauncher: ActivityResultLauncher<Boolean> = registerForActivityResult(object : ActivityResultContract<Boolean, List<Pair<String, String?>>?>() {
        override fun createIntent(context: Context, input: Boolean): Intent {
            // Recorded at launch because the result callback receives only the chosen paths; true
            // input (PDF only) leaves upload false, false input (all types) sets it true.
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


        override fun parseResult(
            resultCode: Int, intent: Intent?
        ): List<Pair<String, String?>>? {
            // Null means cancelled or nothing returned, and the callback has to handle it.
            if (resultCode != RESULT_OK) return null
            
            val resultFiles = intent?.getStringArrayListExtra("extra_result_data_key")
                ?: return null

            // A missing extra or a value of another type yields null, and every path is then
            // paired with a null password; map keys are the returned paths.
            var passwordMap = (intent.getSerializableExtra(
                "extra_password_key"
            ) as? Map<String, Any?> 
                )
            return resultFiles.map {
                it to passwordMap?.get(it) as? String
            }
        }
    }) { onUploadOpenResult(it) }
    private var upload: Boolean = false

    val testH1 = mutableStateOf(0)
    val testH2 = mutableStateOf(0)
    val testH3 = mutableStateOf(0)
    val testH4 = mutableStateOf(0)

    /**
     * Registered during construction, since launchers must be registered before the activity
     * reaches STARTED.
     */
    private val convertOtherLauncher: ActivityResultLauncher<ToolType> = registerForActivityResult(object : ActivityResultContract<ToolType, List<Pair<String, String?>>?>() {
        override fun createIntent(context: Context, input: ToolType): Intent {
            // Tool types with no file type mapping fall back to the picker's default intent.
            val type = toolTypeToFileType(input)
                ?: return FileListActivity.getIntent(context)
            // Password checking is requested only when picking PDFs.
            return FileListActivity.getIntent(
                context,
                type,
                checkPassword = type == FileListActivity.Companion.FileListType.PDF
            )
        }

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
     * The settings action and isExternalStorageManager need API 30, so this may be launched only
     * on R or later.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    private val permissionsLauncher: ActivityResultLauncher<Boolean> = registerForActivityResult(object : ActivityResultContract<Boolean, Boolean>() {
        override fun createIntent(context: Context, input: Boolean): Intent {
            return Intent(
                Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:${context.packageName}")
            )
        }

        // The result code is ignored; the granted state is read from
        // Environment.isExternalStorageManager() after the settings screen returns.
        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            return Environment.isExternalStorageManager()
        }
    }) { onPermissionsResult(it) }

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
    }) { onPermissionsOtherResult(it) }

    val chatDocLauncher: ActivityResultLauncher<Boolean> = registerForActivityResult(object : ActivityResultContract<Boolean, List<String>?>() {
        // The Boolean input is ignored; the picker is always PDF-only.
        override fun createIntent(context: Context, input: Boolean): Intent {
            return FileListActivity.getIntent(context, FileListActivity.Companion.FileListType.PDF)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): List<String>? {
            if (resultCode != RESULT_OK) return null
            return intent?.getStringArrayListExtra("extra_result_data_key")
        }
    }) { onChatDocResult(it) }

    /**
     * Reads vm.loadType and vm.importNextBlock at launch time, so set them before calling launch.
     */
    private val fileSelectedLauncher: ActivityResultLauncher<Boolean> = registerForActivityResult(object : ActivityResultContract<Boolean, List<String>?>() {
        override fun createIntent(context: Context, input: Boolean): Intent {
            return FileListActivity.getIntent(
                context,
                vm.loadType,
                vm.importNextBlock != null
            )
        }

        override fun parseResult(resultCode: Int, intent: Intent?): List<String>? {
            if (resultCode != RESULT_OK) return null
            return intent?.getStringArrayListExtra("extra_result_data_key")
        }
    }) { onFileSelected(it) }


    /**
     * Created on first use and reused, so the same dialog instance is shown each time.
     */
    private val tipsDialogFragmentDelegate = lazy {
        PermissionTipsDialogFragment.getInstance(
            getString(R.string.ds__camera_permission_title), getString(R.string.ds__camera_permission_detail)
        )
    }
    private val tipsDialogFragment by tipsDialogFragmentDelegate


    private val tipsDialogDelegate = lazy {
        this.createSDCardTipDialog()
    }
    private val tipsDialog by tipsDialogDelegate

    companion object {}

    /**
     * Declaration order matters because lastDocumentIndex stores ordinal values.
     */
    enum class DocumentModel {
        AI, TRANSFER, SCANNER, CLOUD, FAVORITE, ALL
    }



    private val pdfFuncLauncher: ActivityResultLauncher<ToolType> = registerForActivityResult(object : ActivityResultContract<ToolType, List<String>?>() {
        override fun createIntent(context: Context, input: ToolType): Intent {
            val type = toolTypeToFileType(input)
                ?: return FileListActivity.getIntent(context)
            return FileListActivity.getIntent(context, type)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): List<String>? {
            if (resultCode != RESULT_OK) return null
            return intent?.getStringArrayListExtra("extra_result_data_key")
        }
    }) { onPdfFuncResult(it) }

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
    }) { onRemoveWatermarkResult(it) }


    private val chatHisViewModel by chatHisViewModelDelegate


}
