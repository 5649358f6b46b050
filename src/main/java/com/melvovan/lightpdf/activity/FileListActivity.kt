/*
 * Lets the user choose documents and images and returns their paths to the calling screen as the
 * activity result. On start it gets storage access by the route the API level needs, and only then
 * lets the view model load files. The files arrive in groups and are flattened into one list that
 * holds both files and group headers. Picks made in that list and picks made in the system
 * document picker both end in callbackData. That method drops files above a size cap that depends
 * on VIP status, then writes the remaining paths, a flag saying whether any were dropped, and the
 * VIP flag into the result Intent before finishing. Nested classes supply the settings-screen
 * contract for all-files access and the MIME types handed to the picker.
 */
package com.melvovan.lightpdf.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.webkit.MimeTypeMap
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelnemex.common.business.utils.shell.EggShellUtils
import com.pelnemex.common.isTrue
import com.pelnemex.mvvmframework.BaseViewBindingActivity
import com.drakeet.multitype.MultiTypeAdapter
import com.melvovan.lightpdf.binder.FileItemBinder
import com.melvovan.lightpdf.binder.GroupItemBinder
import com.melvovan.lightpdf.databinding.LightpdfActivityFileListBinding
import com.melvovan.lightpdf.dialog.PermissionDialog
import com.melvovan.lightpdf.listener.DialogActionListener
import com.melvovan.lightpdf.utils.ConfigManager
import com.melvovan.lightpdf.utils.FileUtils
import com.melvovan.lightpdf.viewmodel.FileListViewModel
import com.melvovan.lightpdfcloud.R
import com.melvovan.odbc.model.FileModel
import common.mvvm.model.load.state.LoadState
import java.io.File

class FileListActivity : BaseViewBindingActivity<LightpdfActivityFileListBinding>() {
    private val viewModel: FileListViewModel by viewModels()
    private val adapter = MultiTypeAdapter()
    /**
     * Launched only on Android 11 and above when all-files access is missing; the callback gets
     * the access state read back after the settings screen closes, so loading starts only if the
     * user actually granted it.
     */
    private val permissionsLauncher: ActivityResultLauncher<Boolean> =
        registerForActivityResult(ManageStorageAccessContract()) { suc ->
            // 给了权限就可以处理业务了
            if (suc) {
                viewModel.loadData()
            }
        }

    // 用来获取文件的launcher
    private val launcher = registerForActivityResult(object : ActivityResultContract<Array<String>, List<String>?>() {
        // The wildcard type opens the picker to every file, the input array in EXTRA_MIME_TYPES
        // narrows it to the listed types, and several files may be chosen.
        override fun createIntent(context: Context, input: Array<String>): Intent {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "*/*"
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            intent.putExtra(Intent.EXTRA_MIME_TYPES, input)
            return intent
        }

        // Returns null when the picker was cancelled or gave no Intent, which callbackData treats
        // as a cancel.
        override fun parseResult(resultCode: Int, intent: Intent?): List<String>? {
            if (resultCode != RESULT_OK) {
                return null
            }
            if (intent == null) {
                return null
            }
            // Several picks arrive in clipData and a single pick only in data, so clipData is
            // checked first.
            val clipData = intent.clipData
            val data = intent.data
            val listFile = mutableListOf<String>()
            if (clipData != null) {
                for (i in 0 until clipData.itemCount) {
                    val uri = clipData.getItemAt(i).uri
                    // A URI whose path cannot be resolved is skipped, so the returned list can be
                    // shorter than the selection, or empty.
                    FileUtils.getPathFromUri(this@FileListActivity, uri)
                        ?.let { listFile.add(it) }
                }
            } else {
                if(data != null) {
                    FileUtils.getPathFromUri(this@FileListActivity, data)
                        ?.let { listFile.add(it) }
                }
            }
            return listFile
        }

    }) { list ->
       callbackData(list)
    }

    // 处理回调
    private fun callbackData(list: List<String>?) {
        // Null or empty input, from a cancelled picker or from URIs that all failed to resolve,
        // ends the screen with RESULT_CANCELED and no data.
        if(list.isNullOrEmpty()) {
            this.setResult(RESULT_CANCELED)
            this.finish()
            return
        }
        // A copy is filtered so the list passed in stays untouched.
        val filterListSize: MutableList<String> = list.toMutableList()
        // 移除超过大小限制的文件，并记录是否有移除
        val hasBigData =
            if (ConfigManager.userInfo?.isVip.isTrue()) {
                // removeAll returns true when at least one element matched, and that becomes
                // hasBigData; the VIP cap is 1024 * 1024 * 1024 = 1,073,741,824 bytes.
                filterListSize.removeAll {
                    // File.length() gives 0 for a path that does not exist, so such paths stay in
                    // the list.
                    File(it).length() > 1024 * 1024 * 1024
                }
            } else {
                // Other users are capped at 20 * 1024 * 1024 = 20,971,520 bytes; for example, a 25
                // MB file is removed and hasBigData becomes true, while a 20 MB file stays.
                filterListSize.removeAll {
                    File(it).length() > 20 * 1024 * 1024
                }
            }
        // If every file was over the cap, RESULT_OK is still returned, with an empty list and the
        // flag set.
        val data = Intent()
        data.putStringArrayListExtra(
            RESULT_DATA_KEY,
            filterListSize as? java.util.ArrayList<String>
        )
        data.putExtra(
            RESULT_TIPS_KEY,
            hasBigData
        )
        data.putExtra(
            RESULT_IS_VIP,
            ConfigManager.userInfo?.isVip.isTrue()
        )
        setResult(
            RESULT_OK,
            data
        )
        this@FileListActivity.finish()
    }

    companion object {
        /**
         * Request code for the runtime storage permission request, matched again in
         * onRequestPermissionsResult.
         */
        const val REQUEST_CODE = 1000
        /**
         * Keys of the result Intent extras written by callbackData and read by the caller.
         */
        const val RESULT_DATA_KEY = "extra_result_data_key"
        const val RESULT_TIPS_KEY = "extra_tips_key"
        const val RESULT_IS_VIP = "extra_vip_key"
    }

    /**
     * 获取权限
     */
    private fun requestPermission() {
        // Android 11 and above need all-files access through a settings screen, and Android 6 to
        // 10 use the runtime read and write permissions. Older versions grant these at install, so
        // loading starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                viewModel.loadData()
            } else {
                permissionsLauncher.launch(true)
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                viewModel.loadData()
            } else {
                // The answer comes back in onRequestPermissionsResult under REQUEST_CODE.
                ActivityCompat.requestPermissions(
                    this, arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    REQUEST_CODE
                )
            }
        } else {
            viewModel.loadData()
        }
    }

    /**
     * Data loading waits until requestPermission has settled storage access.
     */
    override fun initData() {
        requestPermission()
    }

    override fun initView() {
        // Files and group headers share one adapter, and each type is drawn by its own binder,
        // which receives the view model.
        adapter.register(FileModel::class.java, FileItemBinder(viewModel))
        adapter.register(FileListViewModel.FileGroup::class.java, GroupItemBinder(viewModel))
        viewBinding.rvData.layoutManager = LinearLayoutManager(this)
        viewBinding.rvData.adapter = adapter
        viewBinding.tvUpload.setOnClickListener {
            // 为空不做反应
            if (viewModel.selectedList.isEmpty()) {
                return@setOnClickListener
            }
            // Selected files are returned by path and pass through the same size filter as picker
            // results.
            val map = viewModel.selectedList.map { file -> file.mPath }
            callbackData(map)
        }
        viewBinding.ivBack.setOnClickListener {
            finish()
        }
        viewBinding.ivFolder.setOnClickListener {
            // Files chosen here bypass the list and go straight through parseResult to
            // callbackData. The extra literal Excel type sits beside the looked-up xls and xlsx
            // types, so files labelled with it also show up.
            launcher.launch(
                arrayOf(
                    MimeTypes.getBmpMimeType(),
                    MimeTypes.getDxfMimeType(),
                    MimeTypes.getDwgMimeType(),
                    MimeTypes.getDocMimeType(),
                    MimeTypes.getDocxMimeType(),
                    MimeTypes.getGifMimeType(),
                    MimeTypes.getJpegMimeType(),
                    MimeTypes.getPdfMimeType(),
                    MimeTypes.getPngMimeType(),
                    MimeTypes.getPptMimeType(),
                    MimeTypes.getPptxMimeType(),
                    MimeTypes.getXlsMimeType(),
                    "application/x-excel",
                    MimeTypes.getXlsxMimeType()
                )
            )
        }
        // 设置默认的选中文件数显示
        viewBinding.tvSize.text = getString(R.string.lightpdf__selected_file_size, 0)

        // 设置模式默认状态
        viewBinding.ivBottomBar.isEnabled = viewModel.selectedList.isNotEmpty()
        // The upload controls start disabled while nothing is selected, and are set again on each
        // selection change.
        viewBinding.tvUpload.isEnabled = viewModel.selectedList.isNotEmpty()
        // 点击进入彩蛋
        viewBinding.tvSize.setOnClickListener {
            EggShellUtils.openEggShell(it.context)
        }
    }

    override fun initViewModel() {
        // The flattened list starts with all group headers, then the first group's files are
        // inserted at index 1, right after its header, so only that group shows its files. For
        // groups A and B, where A holds f1 and f2, the list becomes A, f1, f2, B.
        viewModel.groupLiveData.observe(this) {
            val list = mutableListOf<Any>()
            list.addAll(it)
            val fileGroup = it.getOrNull(0) as FileListViewModel.FileGroup?
            fileGroup?.fileList?.let { listGroup ->
                list.addAll(1, listGroup)
            }
            viewModel.showListLiveData.postValue(list)
        }
        // Each new list replaces the adapter items and redraws the whole list.
        viewModel.showListLiveData.observe(this, Observer {
            adapter.items = it
            adapter.notifyDataSetChanged()
        })
        viewModel.loadStateLiveData.observe(this) {
            // The loading dialog shows only during the loading state, and any other state hides
            // it.
            if(it is LoadState.LoadingState ) {
                showLoadingDialog("", false)
            } else {
                hideLoadingDialog()
            }
        }
        // Recomputes the counter and the total byte size of the selection on each change. With
        // nothing selected only the count title is shown; otherwise the formatted total is
        // appended after a dash.
        viewModel.selectChangeLiveData.observe(this) {
            val defaultTitle =
                getString(R.string.lightpdf__selected_file_size, viewModel.selectedList.size)
            viewBinding.ivBottomBar.isEnabled = viewModel.selectedList.isNotEmpty()
            viewBinding.tvUpload.isEnabled = viewModel.selectedList.isNotEmpty()
            var totalSize = 0L
            viewModel.selectedList.forEach { file -> totalSize += file.mSize }
            viewBinding.tvSize.text = if (viewModel.selectedList.size != 0) {
                "$defaultTitle-${FileUtils.formatFileSize(totalSize)}"
            } else {
                defaultTitle
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Both permissions are checked again rather than reading grantResults, so loading starts
        // only when each one is held.
        if(requestCode == REQUEST_CODE) {
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                viewModel.loadData()
            } else {
                // On refusal a dialog offers the app's settings page, and both of its actions
                // close this screen.
                val permissionDialogConfig = PermissionDialog.PermissionDialogConfig(
                    getString(R.string.lightpdf__need_permission_tips),
                    getString(R.string.lightpdf__need_permission_sure)
                )
                val dialog = PermissionDialog(
                    this, permissionDialogConfig,
                    object : DialogActionListener {
                        override fun onConfirm() {
                            // The activity finishes before the app details page is started with
                            // FLAG_ACTIVITY_NEW_TASK.
                            this@FileListActivity.finish()
                            val intent =
                                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    data = Uri.parse("package:$packageName")
                                }
                            startActivity(intent)
                        }

                        override fun onCancel() {
                            this@FileListActivity.finish()
                        }
                    }
                )
                dialog.show()
            }
        }
    }

    // 跳转到所有文件访问权限设置页，返回时检查是否已授权
    class ManageStorageAccessContract : ActivityResultContract<Boolean, Boolean>() {
        override fun createIntent(context: Context, input: Boolean): Intent =
            createManageAllFilesIntent(context, input)

        /**
         * The package URI points the settings screen at this app's own all-files access entry.
         */
        fun createManageAllFilesIntent(context: Context, input: Boolean): Intent =
            Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION).apply {
                data = Uri.parse("package:${context.packageName}")
            }

        /**
         * The result code is not used; access is read back from
         * Environment.isExternalStorageManager, and below Android 11 the result is false.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Environment.isExternalStorageManager()
            } else {
                false
            }
        }
    }

    /**
     * Each type is looked up once from the platform MimeTypeMap when the companion is first used,
     * and falls back to the literal type when the platform has no mapping for that extension.
     */
    class MimeTypes {
        companion object MimeTypesCompanion {

            private val docMimeType =
                MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc") ?: "application/msword"

            private val docxMimeType =
                MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx")
                    ?: "application/vnd.openxmlformats-officedocument.wordprocessingml.document"

            private val xlsMimeType =
                MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls") ?: "application/vnd.ms-excel"

            private val xlsxMimeType =
                MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx")
                    ?: "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"

            private val pptMimeType =
                MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt") ?: "application/vnd.ms-powerpoint"

            private val pptxMimeType =
                MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx")
                    ?: "application/vnd.openxmlformats-officedocument.presentationml.presentation"

            private val pdfMimeType =
                MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf") ?: "application/pdf"

            private val pngMimeType =
                MimeTypeMap.getSingleton().getMimeTypeFromExtension("png") ?: "image/png"

            private val jpegMimeType =
                MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpeg") ?: "image/jpeg"

            private val gifMimeType =
                MimeTypeMap.getSingleton().getMimeTypeFromExtension("gif") ?: "image/gif"

            private val bmpMimeType =
                MimeTypeMap.getSingleton().getMimeTypeFromExtension("bmp") ?: "image/bmp"

            private val dxfMimeType =
                MimeTypeMap.getSingleton().getMimeTypeFromExtension("dxf") ?: "image/dxf"

            private val dwgMimeType =
                MimeTypeMap.getSingleton().getMimeTypeFromExtension("dwg") ?: "image/dwg"

            /**
             * The getters return the cached values, and the picker launch in initView is their
             * shown caller.
             */
            fun getDocMimeType(): String {
                return docMimeType
            }

            fun getDocxMimeType(): String {
                return docxMimeType
            }

            fun getXlsMimeType(): String {
                return xlsMimeType
            }

            fun getXlsxMimeType(): String {
                return xlsxMimeType
            }

            fun getPptMimeType(): String {
                return pptMimeType
            }

            fun getPptxMimeType(): String {
                return pptxMimeType
            }

            fun getPdfMimeType(): String {
                return pdfMimeType
            }

            fun getPngMimeType(): String {
                return pngMimeType
            }

            fun getJpegMimeType(): String {
                return jpegMimeType
            }

            fun getGifMimeType(): String {
                return gifMimeType
            }

            fun getBmpMimeType(): String {
                return bmpMimeType
            }

            fun getDxfMimeType(): String {
                return dxfMimeType
            }

            fun getDwgMimeType(): String {
                return dwgMimeType
            }
        }
    }

}
