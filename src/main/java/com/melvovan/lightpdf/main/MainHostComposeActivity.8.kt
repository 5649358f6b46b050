package com.melvovan.lightpdf.main

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.MutableState
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.common.event.LiveEventBus
import com.dratalor.commondata.VipDataManager
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.clouddoc.LocalDocumentActivity
import com.melvovan.lightpdf.common.CloudDataManager
import com.melvovan.lightpdf.common.api.LightPDFToolsApi
import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment
import com.melvovan.lightpdf.common.util.GlobalData
import com.melvovan.lightpdf.common.util.safeDo
import com.melvovan.lightpdf.convert.ConvertDataManager
import com.melvovan.lightpdf.db.bean.ConvertHistoryBean
import com.melvovan.lightpdf.db.bean.LocalDocumentInfo
import com.melvovan.lightpdf.main.FileListActivity.Companion.FileListType
import com.melvovan.lightpdf.main.fragment.ChatHistoryFragment
import com.melvovan.lightpdf.main.fragment.FavoriteFragment
import com.melvovan.lightpdf.main.fragment.LastDocumentFragment
import com.melvovan.lightpdf.ocr.OcrLanguageActivity
import com.melvovan.lightpdf.user.dialog.CommonEditorDialog
import java.io.File
import java.util.UUID

/**
 * Activity that hosts the main compose screen.
 */
class MainHostComposeActivity : AppCompatActivity() {
    companion object {
        const val PERMISSION_REQUEST_CODE = 1000
    }

    /**
     * Only used on Android 11 and above, matching the version branch in requestPermission.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    private lateinit var permissionsLauncher: ActivityResultLauncher<Boolean>
    @RequiresApi(Build.VERSION_CODES.R)
    private lateinit var permissionsOtherLauncher: ActivityResultLauncher<Boolean>

    private var requestPermissionBlock: (() -> Unit)? = null

    private lateinit var fileSelectedLauncher: ActivityResultLauncher<Boolean>
    private var upload = false
    private lateinit var vipText: MutableState<String>

    private lateinit var showVipIcon: MutableState<Boolean>

    internal lateinit var favoriteFragment: FavoriteFragment
    internal lateinit var cloudFragment: LastDocumentFragment
    internal lateinit var aiHistoryFragment: ChatHistoryFragment

    /**
     * A denial does nothing, and the stored action stays in place until the next requestPermission
     * call replaces it.
     */
    private fun onPermissionsResult(activity: MainHostComposeActivity, isGranted: Boolean) {
        if (isGranted) {
            activity.requestPermissionBlock?.invoke()
        }
    }

    private fun onPermissionsOtherResult(activity: MainHostComposeActivity, isGranted: Boolean) {
        if (isGranted) {
            activity.requestPermissionBlock?.invoke()
        }
    }

    private fun onPdfFuncResult(activity: MainHostComposeActivity, it: List<Pair<String, String>>?) {
        if (it == null) {
            return
        }
        // A null tool event ends handling, so a file result with no pending tool is dropped.
        when (activity.vm.toPDFFuncEvent.value ?: return) {
            ToolType.OCR_FILE -> {
                val fileList = mutableListOf<ConvertHistoryBean>()
                it.forEach { path ->
                    fileList.add(ConvertHistoryBean.pathToBean(path.first, path.second))
                }
                OcrLanguageActivity.startByLocalList(activity, fileList)
            }

            ToolType.MERGE_PDF -> {
                // Merging is limited for non-VIP users whatever the file count, so even one file
                // shows the tips dialog.
                if (!GlobalData.isVip()) {
                    VipTipsDialogFragment.getInstanceByType(
                        activity,
                        VipTipsDialogFragment.Companion.LimitType.MERGE_MULTI, action = MergeMultiVipAction(it)
                    ).show(activity.supportFragmentManager, null)
                    return
                }
                ConvertDataManager.mergePDFWithPath(it)
                // Posted only after the merge task is queued, so the transfer screen opens with
                // the task already listed.
                LiveEventBus.get().with("toTransfer").postValue(0)
            }

            ToolType.COMPRESS_PDF -> {
                // Non-VIP users may compress a single file; two or more files show the limit
                // dialog instead.
                if (!GlobalData.isVip() && it.size > 1) {
                    VipTipsDialogFragment.getInstanceByType(
                        activity,
                        VipTipsDialogFragment.Companion.LimitType.COMPRESS_MULTI,
                        action = CompressMultiVipAction(it)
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

    internal fun refreshView() {
        // Each fragment is refreshed only when attached, since a detached one has no view to load
        // into.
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

    private fun refreshVipInfo() {
        // The label is set before the login check, so logged-out users still get the correct
        // button text.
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
        // With no cached VIP info, a fetch is started and the label and icon are left as they are
        // for now.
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

    private fun onRemoveWatermarkResult(activity: MainHostComposeActivity, it: MutableList<Pair<String, String?>>?) {
        val it = it ?: return
        val fileList = mutableListOf<LocalDocumentInfo>()
        it.forEach { path: Pair<String, String?> ->
            val file = File(path.first)
            fileList.add(
                LocalDocumentInfo(
                    UUID.randomUUID().toString(),
                    file.absolutePath,
                    file.lastModified(),
                    !path.second.isNullOrEmpty(), path.second, 0
                )
            )
        }
        // The built list is handed to the dialog action, so the task can start after purchase
        // without selecting the files again.
        if (!GlobalData.isVip()) {
            VipTipsDialogFragment.getInstanceByType(
                activity,
                if (it.size > 1) VipTipsDialogFragment.Companion.LimitType.REMOVE_WATERMARK_MULTI_LIMIT else VipTipsDialogFragment.Companion.LimitType.REMOVE_WATERMARK_LIMIT,
                action = RemoveWatermarkVipAction(fileList)
            ).show(activity.supportFragmentManager, null)
            return
        }
        ConvertDataManager.startRemoveWatermarkTask(fileList, RemoveWatermarkTaskCallback)
    }

    //请求权限
    private fun requestPermission(permissionBlock: () -> Unit) {
        // Stored before any launch so that the permission result callbacks can run the same action
        // once access is granted.
        requestPermissionBlock = permissionBlock
        // From Android 11 (R) on, all-files access is checked with isExternalStorageManager
        // instead of the runtime storage permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                permissionBlock.invoke()
            } else {
                // If the first launcher throws, the second launcher is tried with the same input.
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
            // The tips dialog is shown alongside the system permission prompt; the result is
            // matched by PERMISSION_REQUEST_CODE.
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

    internal fun showInputLinkDialog(context: Context) {
        CommonEditorDialog(
            context,
            InputLinkAction(context, this),
            getString(R.string.lightpdf__input_link),
            false,
            "",
            getString(R.string.lightpdf__input_link_hint)
        ).show()
    }

    private fun startImportFile() {
        fileSelectedLauncher.launch(true)
    }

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

            // All single-target PDF conversions pick from the PDF file list.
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
     * Accepts null and returns null for any tool that is not a PDF-to-format conversion.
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

    private fun uploadFileByIntent(intent: Intent) {
        // Work runs on the single "copyFile" pool, so intents are handled one at a time, in order.
        ThreadManager.getSinglePool("copyFile").execute {
            val uri = intent.data ?: return@execute
            val host = uri.host
            Log.d("MainHostComposeActivity", "uploadFileByIntent host:$host")
            // Links with this host are ignored here.
            if (host == "lightpdf.com") {
                return@execute
            }
            // A non-VIP user who already has cloud documents is sent to the VIP action instead of
            // uploading.
            if (!GlobalData.isVip() && CloudDataManager.getList().isNotEmpty()) {
                this@MainHostComposeActivity.safeDo(UploadFileByIntentVipAction(this@MainHostComposeActivity))
                return@execute
            }
            requestPermission(UploadFileByIntentPermissionAction(this@MainHostComposeActivity, uri))
        }
    }

    private fun uploadOpenLauncher(activity: MainHostComposeActivity, r: List<Pair<String, String?>>?) {
        // Only the first selected entry is used; a null or empty result does nothing.
        r?.getOrNull(0)?.let {
            val path = it.first
            val password = it.second
            val file = File(path)
            // The upload flag chooses between uploading to the cloud and opening the file locally.
            if (activity.upload) {
                LiveEventBus.get().with("toDocument").postValue(0)
                activity.runOnUiThread { CloudDataManager.uploadPathList(activity, listOf(path), dialog = true) }
            } else {
                activity.runOnUiThread {
                    LocalDocumentActivity.openFile(activity, path, file.name, password)
                }
            }
        }
    }
}
