/*
 * Lets the user pick documents, either from a list that FileViewModel loads after storage access
 * is granted or through the system document picker, and hands back their file paths. initVariables
 * copies the launch extras into the view model and fields, and initView relies on those values
 * when it sets visibility, button text and adapters. initData starts the permission flow, and each
 * path that reaches a grant ends in viewModel.getAllSupportData. The LiveData observers in
 * initViewModel then refill both lists and update the loading state and selection label. Every
 * selection ends in callbackData, which either returns paths (and optional passwords) as the
 * activity result or, in convert mode, forwards them to ConvertTypeActivity.
 */
package com.melvovan.lightpdf.main

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.webkit.MimeTypeMap
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.viewModels
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.safeStartActivity
import com.pelnemex.mvvmframework.BaseViewBindingActivity
import com.drakeet.multitype.MultiTypeAdapter
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.dialog.NormalTipsDialog
import com.melvovan.lightpdf.common.interface_.NormalDialogCallback
import com.melvovan.lightpdf.common.util.DocumentUtil
import com.melvovan.lightpdf.common.util.createSDCardTipDialog
import com.melvovan.lightpdf.common.util.notifyDataSetChangedNoWarning
import com.melvovan.lightpdf.convert.ConvertTypeActivity
import com.melvovan.lightpdf.databinding.LightpdfActivityFileChoiceBinding
import com.melvovan.lightpdf.main.viewbinder.DocumentItemViewBinder
import com.melvovan.lightpdf.main.viewbinder.TitleItemViewBinder
import com.melvovan.lightpdf.main.viewmodel.FileViewModel
import com.melvovan.odbc.model.FileModel
import com.zhy.http.okhttp.model.State
import java.io.Serializable

class FileListActivity : BaseViewBindingActivity<LightpdfActivityFileChoiceBinding>() {

    /**
     * Shared with both item view binders, so taps in the lists change selectedList, passwordMap
     * and the events observed in initViewModel.
     */
    private val viewModel: FileViewModel by viewModels()

    /**
     * Feeds the horizontal rvTitle row with FileViewModel.FileTitleModel category items.
     */
    private val titleAdapter: MultiTypeAdapter = MultiTypeAdapter()

    /**
     * Feeds the vertical rvContent list with FileModel rows for the chosen category.
     */
    private val dataAdapter: MultiTypeAdapter = MultiTypeAdapter()

    /**
     * Set once from the launch extras in initVariables; null keeps the label chosen by the rules
     * in initView.
     */
    private var buttonText: String? = null
    private var isLocal: Boolean = false
    private var needNextConvert: Boolean = false

    /**
     * Lazy so the dialog is built only on the pre-R path; shown while the runtime permission
     * prompt is up and dismissed in onRequestPermissionsResult.
     */
    private val tipsDialog by lazy { createSDCardTipDialog(this) }

    /**
     * A null or empty list means nothing usable was chosen, for example when the picker is
     * cancelled or no URI resolves to a path, so the caller gets RESULT_CANCELED.
     */
    private fun callbackData(dataList: ArrayList<String>?, passwordMap: Map<String, String>? = null) {
        if (dataList.isNullOrEmpty()) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }

        // In convert mode each path is paired with its password, or "" when passwordMap has
        // none. This activity is not finished here; the "toTransfer" observer in initViewModel can
        // close it later.
        if (needNextConvert) {
            // Example: paths [a.pdf, b.pdf] with passwordMap {a.pdf: "123"} give [(a.pdf, "123"),
            // (b.pdf, "")].
            val data = arrayListOf<Pair<String, String>>().apply {
                dataList.forEach {
                    this.add(Pair(it, passwordMap?.get(it) ?: ""))
                }
            }
            ConvertTypeActivity.start(this, data)
            return
        }

        val intent = Intent()
        if (passwordMap != null) {
            // The password map is optional in the result; callers reading RESULT_PASSWORD_KEY must
            // allow it to be absent.
            intent.putExtra(RESULT_PASSWORD_KEY, passwordMap as Serializable)
        }
        intent.putStringArrayListExtra(RESULT_DATA_KEY, dataList)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Sums mSize over every selected file and formats it with DocumentUtil.readableFileSize inside
     * parentheses; with no selection it returns "" so the label shows only the count.
     */
    private fun getSelectedSize(): String {
        if (viewModel.selectedList.isNullOrEmpty()) {
            return ""
        }
        val sizeLong = viewModel.selectedList.sumOf { it.mSize }
        return "(${DocumentUtil.readableFileSize(sizeLong)})"
    }

    private fun hideLoading() {
        viewBinding.includeLoadingLayout.root.visibility = View.GONE
    }

    private fun showLoading() {
        viewBinding.includeLoadingLayout.root.visibility = View.VISIBLE
    }

    /**
     * Opens the all-files-access settings page for this package on Android R and later.
     * parseResult ignores the result code and checks isExternalStorageManager again, so files load
     * only if access was really granted.
     */
    private val permissionsLauncher =
        registerForActivityResult(object : ActivityResultContract<Boolean, Boolean>() {
            @RequiresApi(Build.VERSION_CODES.R)
            override fun createIntent(context: Context, input: Boolean): Intent {
                return Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION).apply {
                    data = Uri.parse("package:${context.packageName}")
                }
            }

            override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Environment.isExternalStorageManager()
                } else false
            }
        }) {
            if (it) {
                viewModel.getAllSupportData()
            }
        }
    /**
     * Fallback for devices that cannot open the per-package page: it opens the general
     * all-files-access list instead, with the same recheck before loading.
     */
    private val permissionsOtherLauncher =
        registerForActivityResult(object : ActivityResultContract<Boolean, Boolean>() {
            @RequiresApi(Build.VERSION_CODES.R)
            override fun createIntent(context: Context, input: Boolean): Intent {
                return Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
            }

            override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Environment.isExternalStorageManager()
                } else false
            }
        }) {
            if (it) {
                viewModel.getAllSupportData()
            }
        }

    /**
     * Loads data at once if access is already held; otherwise asks for it. On R and later that
     * means all-files access, earlier it means runtime read and write permissions.
     */
    private fun requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                viewModel.getAllSupportData()
            } else {
                try {
                    // launch can throw when no activity handles the per-package settings intent;
                    // the catch then tries the general settings screen.
                    permissionsLauncher.launch(true)
                } catch (e: Exception) {
                    permissionsOtherLauncher.launch(true)
                }
            }
        } else {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                viewModel.getAllSupportData()
            } else {
                // The tips dialog is shown alongside the system prompt and dismissed when the
                // permission result arrives.
                tipsDialog.show(supportFragmentManager, null)
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    REQUEST_CODE
                )
            }
        }
    }

    override fun initData() {
        requestPermission()
    }

    override fun initVariables(intent: Intent) {
        super.initVariables(intent)

        // The load type travels as an enum ordinal written by getIntent and is decoded with
        // FileListType.values()[type], so both sides must use the same enum order.
        val type = intent.getIntExtra(
            EXTRA_LOAD_TYPE, FileListType.ALL.ordinal
        )
        isLocal = intent.getBooleanExtra(
            EXTRA_LOCAL_FILE, false
        )
        // A maxNum of 0 is the default when the caller sets no limit.
        val maxNum = intent.getIntExtra(
            EXTRA_MAX_NUM, 0
        )
        val passwordCheck =
            intent.getBooleanExtra(EXTRA_NEED_PASSWORD_CHECK, false)
        viewModel.apply {
            this.maxNum = maxNum
            this.loadListType = FileListType.values()[type]
            this.needPasswordCheck = passwordCheck
        }
        buttonText = intent.getStringExtra(EXTRA_SURE_BUTTON_TEXT)
        needNextConvert = intent.getBooleanExtra(EXTRA_NEED_NEXT_CONVERT, false)
    }

    override fun initView() {
        // The bottom bar with the size label and upload button is hidden only when exactly one
        // file may be picked.
        viewBinding.flBottom.visibility = if (viewModel.maxNum != 1) View.VISIBLE else View.GONE
        viewBinding.tvTitle.setText(
            if (isLocal) {
                R.string.lightpdf__local_file
            } else {
                R.string.lightpdf__choice_file
            }
        )
        titleAdapter.register(FileViewModel.FileTitleModel::class.java, TitleItemViewBinder(viewModel))
        viewBinding.rvContent.layoutManager = LinearLayoutManager(this)
        viewBinding.rvContent.adapter = dataAdapter
        dataAdapter.register(FileModel::class.java, DocumentItemViewBinder(viewModel))

        viewBinding.rvTitle.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        viewBinding.rvTitle.adapter = titleAdapter
        // The category row is shown only for ALL, CHAT_DOC and CONVERT_OTHER; other types list a
        // single kind of file.
        viewBinding.rvTitle.visibility =
            if (viewModel.loadListType == FileListType.ALL || viewModel.loadListType == FileListType.CHAT_DOC || viewModel.loadListType == FileListType.CONVERT_OTHER) View.VISIBLE else View.GONE

        // Label priority: caller text first, then the chat label for CHAT_DOC, then the convert
        // label. Example: startActivityAndDoConvert passes PDF with needPasswordCheck, which meets
        // the last condition and shows the convert label; ALL, or PDF without a password check,
        // keeps the layout's own text.
        if (buttonText != null) {
            viewBinding.tvUpload.setText(buttonText)
        } else if (viewModel.loadListType == FileListType.CHAT_DOC) {
            viewBinding.tvUpload.setText(R.string.lightpdf__start_chating)
        } else if (viewModel.loadListType != FileListType.ALL && (viewModel.loadListType != FileListType.PDF || viewModel.needPasswordCheck || viewModel.loadListType == FileListType.CONVERT_OTHER)) {
            viewBinding.tvUpload.setText(R.string.lightpdf__convert)
        }
        // Sends the paths of all selected files, in selection order, together with any passwords
        // the view model has gathered.
        viewBinding.tvUpload.setOnClickListener {
            if (viewModel.selectedList.isNullOrEmpty()) {
                return@setOnClickListener
            }
            val dataList = arrayListOf<String>()
            viewModel.selectedList.forEach {
                dataList.add(it.mPath)
            }
            callbackData(dataList, viewModel.passwordMap)
        }
        viewBinding.tvCancel.setOnClickListener {
            finish()
        }

        //文件选择调用系统的
        viewBinding.vFile.setOnClickListener {
            // These types fill EXTRA_MIME_TYPES in the picker intent and limit which documents the
            // system picker offers.
            val types = arrayOf(
                MimeType.BMP,
                MimeType.DXF,
                MimeType.DWG,
                MimeType.DOC,
                MimeType.DOCX,
                MimeType.GIF,
                MimeType.JPEG,
                MimeType.PDF,
                MimeType.PNG,
                MimeType.PPT,
                MimeType.PPTX,
                MimeType.XLS,
                MimeType.XLS2,
                MimeType.XLSX
            )
            launcher.launch(types)
        }
        // Starts the label at a count of 0; the changed observer rewrites it with the real count
        // after each selection.
        viewBinding.tvSize.text =
            getString(R.string.lightpdf__selected_file, 0, getSelectedSize())
        // The upload button stays disabled until at least one file is selected.
        viewBinding.tvUpload.isEnabled = !viewModel.selectedList.isNullOrEmpty()
        viewBinding.includeEmptyLayout.ivEmptyIcon.setImageResource(R.drawable.lightpdf__choice_file_empty_icon)
        viewBinding.includeEmptyLayout.tvEmptyDesc.visibility = View.GONE
    }

    private val launcher = registerForActivityResult(object : ActivityResultContract<Array<String>, List<String>?>() {
        override fun createIntent(context: Context, input: Array<String>): Intent {
            return Intent(
                Intent.ACTION_OPEN_DOCUMENT
            ).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "*/*"
                putExtra(
                    Intent.EXTRA_ALLOW_MULTIPLE, true
                )
                putExtra(
                    Intent.EXTRA_MIME_TYPES, input
                )
            }
        }

        // A non-OK result or a null intent gives null. Multiple picks arrive in clipData and a
        // single pick in data. Each URI is turned into a file path by DocumentUtil.getPath, and
        // URIs it cannot resolve are skipped, so the list may be empty.
        override fun parseResult(resultCode: Int, intent: Intent?): List<String>? {
            if (resultCode != RESULT_OK || intent == null) {
                return null
            }
            val clipData = intent.clipData
            val uri = intent.data
            val list = mutableListOf<String>()
            //多选
            if (clipData != null) {
                val count = clipData.itemCount
                for (i in 0 until count) {
                    val item = clipData.getItemAt(i)
                    val path = DocumentUtil.getPath(
                        this@FileListActivity,
                        item.uri
                    )
                    if (path != null) {
                        list.add(path)
                    }
                }

            } else {
                //单选
                if (uri != null) {
                    val path = DocumentUtil.getPath(
                        this@FileListActivity,
                        uri
                    )
                    if (path != null) {
                        list.add(path)
                    }

                }
            }

            return list
        }
    }) { result ->
        val list = arrayListOf<String>().apply {
            // A null result becomes an empty list, which callbackData treats as a cancel. Files
            // from the picker are sent back without any password map.
            result?.forEach {
                add(it)
            }
        }
        callbackData(list)
    }

    override fun initViewModel() {

        // Closes this screen when the "toTransfer" event is posted; convert mode relies on this
        // because callbackData does not finish the activity there.
        LiveEventBus.get().with("toTransfer")
            .myObserve(this, Observer<Any> { finish() })

        // Rebinds the category row whenever the view model publishes a new category list.
        viewModel.dataList.observe(this) {
            titleAdapter.items = it
            titleAdapter.notifyDataSetChangedNoWarning()
        }

        // A full refresh lets the item binders redraw the selected and unselected category states.
        viewModel.selectedTitleModel.observe(this) {
            titleAdapter.notifyDataSetChangedNoWarning()
        }

        // An empty list shows the empty layout with a tip naming the selected category. When that
        // name matches the lightpdf__crop_all string, the name is left out of the tip.
        viewModel.showDataList.observe(this) {
            dataAdapter.items = it
            dataAdapter.notifyDataSetChangedNoWarning()
            viewBinding.includeEmptyLayout.root.visibility =
                if (it.isNullOrEmpty()) View.VISIBLE else View.GONE
            if (it.isNullOrEmpty()) {
                val title = viewModel.selectedTitleModel.value?.name ?: ""
                val titleText =
                    if (title == getString(R.string.lightpdf__crop_all)) "" else title
                viewBinding.includeEmptyLayout.tvEmptyTips.text =
                    getString(R.string.lightpdf__file_selected_empty_tips, titleText)
            }
        }

        // The pair holds the picked FileModel and its password. A null or empty password sends no
        // map; otherwise the map holds that one path and its password.
        viewModel.selectedOneEvent.observe(this) {
            val dataList = arrayListOf<String>()
            dataList.add(it.first.mPath)
            if (it.second.isNullOrEmpty()) {
                callbackData(dataList, null)
            } else {
                callbackData(dataList, mapOf(it.first.mPath to it.second!!))
            }
        }
        // Any state other than State.Loading hides the overlay, including states that are neither
        // loading nor done.
        viewModel.state.observe(this) {
            if (it is State.Loading) {
                showLoading()
            } else {
                hideLoading()
            }
        }
        // Runs on each selection change, re-enabling the button and rewriting the label, for
        // example "2" files plus "(1.5 MB)".
        viewModel.changed.observe(this) {
            viewBinding.tvUpload.isEnabled = !viewModel.selectedList.isNullOrEmpty()
            viewBinding.tvSize.text =
                getString(R.string.lightpdf__selected_file,viewModel.selectedList.size, getSelectedSize())
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Dismissed before the request code is checked, so the tip closes after any permission
        // result.
        tipsDialog.dismiss()
        if (requestCode == REQUEST_CODE) {
            // Re-checks the current grant state instead of reading grantResults, and loads only
            // when both read and write are held.
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                viewModel.getAllSupportData()
            } else {
                // Both choices in this dialog close the screen; without the permissions the list
                // cannot load.
                NormalTipsDialog(
                    this,
                    NormalTipsDialog.NormalDialogModel(
                        getString(R.string.lightpdf__need_permission_tips),
                        getString(R.string.lightpdf__need_permission_sure)
                    ),
                    object : NormalDialogCallback {
                        override fun onCancel() {
                            finish()
                        }

                        override fun onSure() {
                            // Opens this app's system details page in a new task so the user can
                            // grant the permissions by hand; this screen is already finishing.
                            finish()
                            val mIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            mIntent.data = Uri.parse("package:" + this@FileListActivity.packageName)
                            startActivity(mIntent)
                        }
                    }
                ).show()
            }
        }
    }

    /**
     * Each type is looked up from the platform MimeTypeMap by file extension and falls back to the
     * literal string if the platform has no entry. The values are computed once, when the
     * companion object is first used.
     */
    class MimeType {
        companion object {
            val DOC: String =
                MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc") ?: "application/msword"
            val DOCX: String = MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx")
                ?: "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
            val XLS: String = MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls")
                ?: "application/vnd.ms-excel"
            /**
             * A second Excel type offered to the picker next to XLS, with no platform lookup.
             */
            const val XLS2: String = "application/x-excel"
            val XLSX: String = MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx")
                ?: "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
            val PPT: String = MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt")
                ?: "application/vnd.ms-powerpoint"
            val PPTX: String = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx")
                ?: "application/vnd.openxmlformats-officedocument.presentationml.presentation"
            val PDF: String =
                MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf") ?: "application/pdf"
            val PNG: String =
                MimeTypeMap.getSingleton().getMimeTypeFromExtension("png") ?: "image/png"
            val JPEG: String =
                MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpeg") ?: "image/jpeg"
            val GIF: String =
                MimeTypeMap.getSingleton().getMimeTypeFromExtension("gif") ?: "image/gif"
            val BMP: String =
                MimeTypeMap.getSingleton().getMimeTypeFromExtension("bmp") ?: "image/bmp"
            val DXF: String =
                MimeTypeMap.getSingleton().getMimeTypeFromExtension("dxf") ?: "image/dxf"
            val DWG: String =
                MimeTypeMap.getSingleton().getMimeTypeFromExtension("dwg") ?: "image/dwg"
        }
    }

    companion object {
        private const val EXTRA_LOAD_TYPE = "extra_load_type"
        private const val EXTRA_LOCAL_FILE = "extra_local_file"
        private const val EXTRA_MAX_NUM = "extra_max_num"
        private const val EXTRA_NEED_PASSWORD_CHECK = "extra_need_password_check"
        private const val EXTRA_NEED_NEXT_CONVERT = "extra_need_next_convert"
        private const val EXTRA_SURE_BUTTON_TEXT = "extra_sure_button_text"
        /**
         * Request code for the runtime permission prompt; onRequestPermissionsResult acts only on
         * this code.
         */
        const val REQUEST_CODE = 1000

        /**
         * Result extra holding an ArrayList of the chosen file paths.
         */
        const val RESULT_DATA_KEY = "extra_result_data_key"
        /**
         * Result extra holding a Serializable map from file path to password; present only when
         * the view model supplied one.
         */
        const val RESULT_PASSWORD_KEY = "extra_password_key"

        /**
         * Builds the launch intent read back in initVariables. buttonText is added only when not
         * null, so a missing extra keeps the default label rules in initView.
         */
        fun getIntent(
            context: Context,
            loadType: FileListType = FileListType.ALL,
            localFile: Boolean = false,
            maxNum: Int = 0,
            needPasswordCheck: Boolean = false,
            buttonText: String? = null,
            needNextConvert: Boolean = false
        ): Intent {
            val intent = Intent(context, FileListActivity::class.java)
            intent.putExtra(EXTRA_LOAD_TYPE, loadType.ordinal)
            intent.putExtra(EXTRA_LOCAL_FILE, localFile)
            intent.putExtra(EXTRA_MAX_NUM, maxNum)
            intent.putExtra(EXTRA_NEED_PASSWORD_CHECK, needPasswordCheck)
            intent.putExtra(EXTRA_NEED_NEXT_CONVERT, needNextConvert)
            buttonText?.let {
                intent.putExtra(EXTRA_SURE_BUTTON_TEXT, it)
            }
            return intent
        }

        /**
         * Starts PDF-only selection of local files with password checks in convert mode, so chosen
         * files go on to ConvertTypeActivity instead of back to the caller.
         */
        fun startActivityAndDoConvert(context: Context) {
            val intent = getIntent(
                context = context,
                loadType = FileListType.PDF,
                localFile = true,
                needPasswordCheck = true,
                needNextConvert = true
            )
            context.safeStartActivity(
                intent
            )
        }

        /**
         * load type filter
         */
        enum class FileListType {
            //ALL file
            ALL,

            //PDF file
            PDF,

            //Word file
            WORD,

            //Excel file
            EXCEL,

            //PPT file
            PPT,

            //CAD file
            CAD,

            /**
             * CHAT_DOC and CONVERT_OTHER also show the category row; CHAT_DOC also gets the chat
             * label on the upload button.
             */
            CHAT_DOC, CONVERT_OTHER
        }
    }
}
