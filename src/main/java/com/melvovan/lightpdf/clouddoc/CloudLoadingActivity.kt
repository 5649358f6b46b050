/*
 * Opens a cloud document by finding its download URL, checking whether this user may open it,
 * downloading it and handing the local file to LocalDocumentActivity. The URL and details come
 * either from the extras set by start() or from a VIEW link, whose last path segment becomes the
 * document id. When no URL is known, initData fetches the document info from CloudApi and
 * overwrites the permission, password and file name with the server's values. Network work and the
 * download run on ThreadManager's long pool, and every UI change goes back through runOnUiThread.
 * Each failure either shows a toast and finishes, or shows the no-permission overlay and keeps the
 * screen open.
 */
package com.melvovan.lightpdf.clouddoc

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.pelnemex.common.safeStartActivity
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.common.logger.Logger
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.mvvmframework.BaseViewBindingActivity
import com.bumptech.glide.Glide
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo
import com.melvovan.lightpdf.common.api.CloudApi
import com.melvovan.lightpdf.common.util.DownloadCacheHelper
import com.melvovan.lightpdf.common.util.GlobalData
import com.melvovan.lightpdf.databinding.LightpdfAtivityCloudLoadingBinding
import com.zhy.http.okhttp.api.WXNetworkException
import java.io.File

class CloudLoadingActivity : BaseViewBindingActivity<LightpdfAtivityCloudLoadingBinding>() {
    private val tag = "CloudLoadingActivity"
    private var document: DocumentInfo? = null
    private var fileUrl = ""
    private var fileName = ""
    private var docId = ""
    private var permission: Int = 0
    private var password: String? = null

    private var userId: String? = null


    /**
     * Closes the screen without opening anything when the downloaded file is missing or zero bytes
     * long. Otherwise it opens the file with the stored fileName and password, then finishes so
     * this screen does not stay behind the viewer.
     */
    private fun openFileJump(it: String) {
        val file = File(it)
        if (!file.exists() || file.length() == 0L) {
            finish()
            return
        }
        var filePath = file.absolutePath
        LocalDocumentActivity.openFile(this@CloudLoadingActivity, filePath, fileName, password)
        finish()
    }

    /**
     * A missing string extra becomes an empty string, a missing permission defaults to 0, and a
     * missing password stays null.
     */
    override fun initVariables(intent: Intent) {
        super.initVariables(intent)
        val fileUrl = intent.getStringExtra(EXTRA_URL)
        val projectId = intent.getStringExtra(EXTRA_ID)
        this.fileUrl = fileUrl ?: ""
        this.fileName = intent.getStringExtra(EXTRA_FILE_NAME) ?: ""
        this.docId = projectId ?: ""
        this.permission = intent.getIntExtra(EXTRA_PERMISSION, 0)
        this.password = intent.getStringExtra(EXTRA_PASSWORD)
    }


    override fun initViewModel() {

    }

    override fun initView() {
        Glide.with(viewBinding.ivLoadingAnimation)
            .asGif()
            .load(R.drawable.lightpdf__loading)
            .into(viewBinding.ivLoadingAnimation)
        viewBinding.ivBack.setOnClickListener { finish() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only VIEW intents go through startLink. Launches made by start() carry no action and
        // rely on the fields that initVariables fills.
        if (Intent.ACTION_VIEW == intent.action) {
            startLink(intent)
        }
    }

    /**
     * A link that arrives while this activity is reused starts loading again with the new document
     * id.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (Intent.ACTION_VIEW == intent?.action) {
            startLink(intent)
        }
    }

    /**
     * For example, the path "/doc/abc123" gives the docId "abc123". A path ending in "/" gives an
     * empty id, and the screen closes.
     */
    private fun startLink(intent: Intent?) {
        intent?.data?.run {
            val host = this.host
            val path = this.path ?: ""
            docId = path.substringAfterLast("/")
            Logger.d(tag, "host:$host path:${this.path} docId:$docId")
            if (docId.isEmpty()) {
                finish()
                return
            }
            initData()
        }
    }

    override fun initData() {
        // Copies the id at call time, so the background task keeps using it even if a later link
        // changes the field.
        val nowDocId = docId
        Logger.d(tag, "initData docId:$nowDocId")
        if (nowDocId.isEmpty()) return
        ThreadManager.getLongPool().execute {
            // This local copy gets the fetched URL, while the fileUrl field keeps the value from
            // the extras.
            var fileUrl = this.fileUrl
            // A URL passed in through the extras counts as allowed. A fetched document is allowed
            // only when this device's user (signed in, else anonymous) owns it, unless its permission
            // is nonzero.
            var notify = fileUrl.isNotEmpty()
            // The server is asked only when the extras gave no URL.
            if (fileUrl.isEmpty()) {
                try {
                    val info = CloudApi().getDocumentInfo(nowDocId)
                    Logger.d(tag, "info:$info")
                    document = info
                    permission = info.permission
                    password = info.password
                    fileName = info.filename
                    fileUrl = info.file_url
                    userId = "${info.user_id}"
                    // Both ids are compared as strings, because user_id is turned into text with a
                    // string template.
                    notify = (GlobalData.getUserId() == "${info.user_id}")
                } catch (e: Exception) {
                    e.printStackTrace()
                    // WXNetworkException status 14123 shows the no-permission overlay and leaves
                    // the activity open. Any other status shows the file error toast and finishes.
                    // Any other exception shows the general loading error and finishes.
                    if (e is WXNetworkException) {
                        if (e.status == 14123) {
                            runOnUiThread { viewBinding.flNoPermission.visibility = View.VISIBLE }
                        } else {
                            runOnUiThread {
                                ToastUtil.showCenter(
                                    this@CloudLoadingActivity, getString(
                                        R.string.lightpdf__loading_file_error
                                    )
                                )
                                finish()
                            }
                        }
                        return@execute
                    } else {
                        runOnUiThread {
                            ToastUtil.showCenter(
                                this@CloudLoadingActivity, getString(
                                    R.string.lightpdf__loading_error
                                )
                            )
                            finish()
                        }
                        return@execute
                    }

                }
            }
            // Covers fetched info whose file_url is empty.
            if (fileUrl.isEmpty()) {
                runOnUiThread {
                    ToastUtil.showCenter(
                        this@CloudLoadingActivity, getString(
                            R.string.lightpdf__loading_file_error
                        )
                    )
                    finish()
                }
                return@execute
            }
            // For example, a fetched document owned by another user with permission equal to
            // PERMISSION_NONE shows the overlay. The owner passes whatever the permission is. A
            // URL from the extras also passes, because notify starts as true.
            if (!notify && permission == CloudApi.PERMISSION_NONE) {
                runOnUiThread {
                    viewBinding.flNoPermission.visibility = View.VISIBLE
                }
                return@execute
            }
            // The download helper is created with the document id. Its success callback opens the
            // downloaded file on the UI thread, and its failure callback shows a toast and
            // finishes.
            DownloadCacheHelper(nowDocId).download(fileUrl, { dstFilePath ->
                runOnUiThread {
                    openFileJump(dstFilePath)
                }
            }, { e ->
                e.printStackTrace()
                runOnUiThread {
                    ToastUtil.showCenter(
                        this@CloudLoadingActivity, getString(
                            R.string.lightpdf__loading_error
                        )
                    )
                    finish()
                }
            })
        }
    }

    companion object {
        private const val EXTRA_URL = "extra_url"
        private const val EXTRA_ID = "extra_id"
        private const val EXTRA_FILE_NAME = "extra_file_name"
        private const val EXTRA_PERMISSION = "extra_permission"
        private const val EXTRA_PASSWORD = "extra_password"
        /**
         * Builds an explicit intent with every extra. It has no VIEW action, so loading depends on
         * initVariables and initData rather than startLink. A null password is stored as a null
         * extra and reads back as null.
         */
        fun start(
            context: Context,
            fileUrl: String,
            fileName: String,
            documentId: String,
            permission: Int,
            password: String? = null
        ) {
            val intent = Intent(context, CloudLoadingActivity::class.java)
            intent.putExtra(EXTRA_FILE_NAME, fileName)
            intent.putExtra(EXTRA_URL, fileUrl)
            intent.putExtra(EXTRA_ID, documentId)
            intent.putExtra(EXTRA_PERMISSION, permission)
            intent.putExtra(EXTRA_PASSWORD, password)
            context.safeStartActivity(intent)
        }
    }
}
