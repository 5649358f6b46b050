package com.melvovan.lightpdf.main

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.activity.viewModels
import androidx.annotation.RequiresApi
import androidx.annotation.WorkerThread
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentContainerView
import com.pelnemex.common.business.premission.PermissionTipsDialogFragment
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.logger.Logger
import com.dratalor.commondata.bean.VipInfo
import com.melvovan.lightpdf.chat.viewmodel.ChatHistoryViewModel
import com.melvovan.lightpdf.common.CloudDataManager
import com.melvovan.lightpdf.common.api.LightPDFToolsApi
import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment
import com.melvovan.lightpdf.common.util.DocumentUtil
import com.melvovan.lightpdf.common.util.GlobalData
import com.melvovan.lightpdf.common.util.sandBoxDir
import com.melvovan.lightpdf.convert.ConvertDataManager
import com.melvovan.lightpdf.db.bean.LocalDocumentInfo
import com.melvovan.lightpdf.main.dialogfragment.ConvertTypeDialogFragment
import com.melvovan.lightpdf.main.viewmodel.FileViewModel
import com.melvovan.lightpdf.main.viewmodel.MainHostComposeViewModel
import com.melvovan.lightpdf.scanner.activity.camera.CameraActivity
import com.melvovan.lightpdf.user.vip.viewmodel.VipViewModel
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

/**
 * Main Host Activity using Jetpack Compose
 */
class MainHostComposeActivity : AppCompatActivity() {

    companion object

    private val vm by viewModels<MainHostComposeViewModel>()
    private val vipViewModel by viewModels<VipViewModel>()

    private val showVipIcon: MutableState<Boolean> = mutableStateOf(false)
    /**
     * The screen height in pixels is read lazily because resources are not available at
     * construction.
     */
    private val maxIconBottomHeight by lazy {
        resources.displayMetrics.heightPixels
    }

    // 权限提示框
    private val tipsDialogFragment by lazy {
        PermissionTipsDialogFragment.newInstance()
    }

    // 权限提示框
    private val tipsDialog by lazy {
        PermissionTipsDialogFragment.newInstance()
    }

    private val blurBitmap by lazy {
        // The bitmap is 1x1 ARGB_8888, which takes 4 bytes.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    }

    // 对话记录
    private val chatHisViewModel by lazy {
        androidx.lifecycle.ViewModelProvider(this)[ChatHistoryViewModel::class.java]
    }

    // 文档Fragment容器
    private val documentFragmentContainer by lazy {
        FragmentContainerView(this)
    }

    // 用户Fragment容器
    private val userFragmentContainer by lazy {
        FragmentContainerView(this)
    }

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
            // The tips dialog is shown alongside the system permission prompt.
            tipsDialogFragment.show(supportFragmentManager, "PermissionTipsDialogFragment")
            // Request code 4098 marks the camera request, as 4097 marks the storage request.
            ActivityCompat.requestPermissions(this, permissions.toTypedArray(), 4098)
        } else {
            CameraActivity.start(this, type)
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun checkStoragePermission(intent: Intent?) {
        // runCatching is inline, so the returns inside it leave checkStoragePermission itself. The
        // intent is handled only when both permissions were already granted.
        runCatching {
            val permissions = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            // True only when every permission in the array is granted.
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
        val action = intent.action ?: return
        if(Intent.ACTION_VIEW==action){
            uploadFileByIntent(intent)
        }
    }

    private fun initData(){
        // 加载工具页数据
        vm.loadFunctionList(this)
        refreshVipInfo()

        // A file opened from another app arrives as an ACTION_VIEW launch intent and is uploaded
        // at startup.
        if (Intent.ACTION_VIEW == intent.action) {
            uploadFileByIntent(intent)
        }
    }


    private fun isImgFile(path: String): Boolean {
        // Matching is case-insensitive and has no dot, so "a.JPG" matches and so does any name
        // merely ending in "png".
        return path.endsWith("jpg", true)
                || path.endsWith("png", true)
                || path.endsWith("jpeg", true)
    }

    internal fun checkPathIsSupport(path: String): Boolean {
        var isSupport = false
        // Every suffix is checked with no early exit; the result is true if any one matches.
        FileViewModel.fileSuffixArray.forEach {
            if (path.endsWith(it, true)) {
                isSupport = true
                Log.d("MainHostComposeActivity", "checkPathIsSupport suffix:$it path:$path")
            }
        }
        return isSupport
    }

    private fun refreshVipInfo() {
        vipViewModel.refreshVipInfo()

        // 检查 VIP 剩余时间
        vipViewModel.getVipInfoLiveData().observe(this) { vipInfo ->
            checkShowVipIcon(vipInfo)
        }
    }

    private fun checkShowVipIcon(vipInfo: VipInfo) {
        val day = vipInfo.remainedSeconds / (60 * 60)
        showVipIcon.value = true
    }

    internal fun convertToPDF(pathList: List<String>?, isMerge: Boolean) {
        pathList ?: return

        var allImg = true
        pathList.forEach {
            if (!isImgFile(it)) {
                allImg = false
            }
        }
        // Only VIP users or a single image skip the prompt. One jpg converts directly; two jpgs
        // give IMAGE_LIMIT; one docx gives CONVERT_PAGE; a docx plus a jpg gives
        // CONVERT_MULTI_PAGE.
        if (!GlobalData.isVip && ((pathList.size > 1 && allImg) || !allImg)) {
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
                // The dialog callback reruns the whole conversion with merging off, so it passes
                // through the VIP check again.
                convertToPDF(pathList, false)
            }
            dialog.show(supportFragmentManager, null)
        } else {
            val taskList = mutableListOf<LocalDocumentInfo>()
            pathList.forEach {
                val file = File(it)

                // A fresh UUID per file keeps tasks distinct even when the same path appears
                // twice. lastModified() gives 0 for a missing file.
                val task = LocalDocumentInfo(
                    UUID.randomUUID().toString(), file.absolutePath,
                    file.lastModified(), 0, null, 0
                )
                taskList.add(task)
            }
            ConvertDataManager.startConvertTask(taskList, null) { }
        }
    }

    internal fun convertPDTToOther(pdfList: List<Pair<String, String>>?, type: LightPDFToolsApi.OtherType) {
        pdfList ?: return

        // Every PDF-to-other conversion is gated for non-VIP users, even a single file.
        if (!GlobalData.isVip) {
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
        try {
            // A null stream returns the same value as the catch block, so callers see one failure
            // result.
            val inputStream = contentResolver.openInputStream(uri) ?: return ""
            val dir = File(sandBoxDir)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val filePath = dir.absolutePath
            val finalFileName = DocumentUtil.getFinalFileName(filePath, fileName)
            val targetFile = File(dir, finalFileName ?: "")
            Logger.d("file---", "start copy file path:${targetFile.absolutePath}")
            val fos = FileOutputStream(targetFile)
            // The copy uses a 100 KB buffer, which is 102,400 bytes per read.
            val bytes = ByteArray(1024 * 100)
            while (true) {
                val read = inputStream.read(bytes)
                if (-1 == read) {
                    break
                }
                // Only `read` bytes are written because the final chunk is usually shorter than
                // the buffer.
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

    private fun onFileSelected(result: List<String>?) {
        if (result.isNullOrEmpty()) {
            return
        }
        // The last argument is true only while an import callback is pending.
        CloudDataManager.uploadPathList(this, result, vm.importNextBlock!=null)
        if (vm.importNextBlock!=null){
            vm.importNextBlock?.invoke()
            vm.importNextBlock = null
        }else{
            LiveEventBus.get().with("toDocument").postValue(0)
        }
    }

    private fun onConvertOtherResult(result: List<Pair<String, String>>?) {
        result ?: return
        // The first entry decides the direction for the whole list, so a mixed list follows
        // whatever the first path is.
        val suffix = result.getOrNull(0) ?: return
        if (suffix.first.endsWith(".pdf", true)) {
            // PDF_TO_OTHER lets the user pick the target format. Other tool types map to a fixed
            // format, and if the mapping gives null nothing is converted.
            if (vm.toConvertEvent.value == ToolType.PDF_TO_OTHER) {
                val fragment =
                    ConvertTypeDialogFragment.getInstance { type -> convertPDTToOther(result, type) }
                fragment.show(supportFragmentManager, null)
            } else {
                convertPDTToOther(result, toolTypeToOtherType(vm.toConvertEvent.value) ?: return)
            }
        } else {
            // Passwords are dropped because image or office sources are converted to PDF without
            // one.
            convertToPDF(result.map { it.first }, false)
        }
    }

}
