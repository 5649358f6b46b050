/*
 * Holds top-level helpers that screens call to share text, use the clipboard, check the
 * distribution channel, start document chat and set a cloud PDF password. Sharing and chat first
 * check account state through GlobalData and show a dialog instead of going on when the user is
 * not allowed. The password flow starts in a dialog, moves to the short thread pool to download,
 * verify and update the document, then goes back to the main thread through safeDo or the main
 * handler to touch UI. safeDo is the shared way to show toasts from background callbacks.
 */
package com.melvovan.lightpdf.common.util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.annotation.MainThread
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.pelnemex.common.HandlerUtil
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.common.safeStartActivity
import com.pelnemex.common.util.ToastUtil
import com.dratalor.accountui.util.AccountStartUtil
import com.dratalor.commondata.LoginDataManager
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.chat.ChatDocActivity
import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo
import com.melvovan.lightpdf.common.CloudDataManager
import com.melvovan.lightpdf.common.api.CloudApi
import com.melvovan.lightpdf.common.dialog.NormalTipsDialog
import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment
import com.melvovan.lightpdf.common.interface_.NormalDialogCallback
import com.melvovan.lightpdf.scanner.bean.CropSingleModel
import com.melvovan.lightpdf.user.dialog.CommonEditorDialog

const val TAG = "CommonUtils"

fun shareTextToOtherApp(context: Context, shareText: String) {
    if (context is Activity) {
        // For an Activity, sharing stops when the account check has shown a dialog. A non-Activity
        // context skips the check and shares at once.
        if (checkShareAccountAndDo(context)) return
    }
    val intent: Intent = Intent(Intent.ACTION_SEND)
    intent.type = "text/plain"
    intent.putExtra(Intent.EXTRA_TEXT, shareText)
    // The chooser is given an empty title.
    val chooser = Intent.createChooser(intent, "")
    safeStartActivity(context, chooser)
}

fun isHuaWeiChannel(): Boolean {
    // Returns false whatever the channel. The appType check is done in isRealHuaWeiChannel.
    return false
}

fun isRealHuaWeiChannel(): Boolean {
    Log.d(
        TAG,
        "isRealHuaWeiChannel: ${AppConfig.meta().appType.contains("huawei", false)}"
    )
    // ignoreCase is false here, so an appType of "HuaWei" does not match, while the samsung check
    // below ignores case.
    return AppConfig.meta().appType.contains("huawei", false)
}

/**
 * 三星渠道不显示AI功能
 */
fun isShowAIFunction(): Boolean {
    return !AppConfig.meta().appType.contains("samsung", true)
}

/**
 * Returns true when it has shown a dialog and the caller must stop. Returns false when the caller
 * may go on. Overseas builds always return false. A logged-out user gets a login prompt; a
 * logged-in user with no telephone gets a phone-bind prompt. Both prompts use the same tips text.
 */
@MainThread
fun checkShareAccountAndDo(context: Activity): Boolean {
    if (AppConfig.distribution().isOverseas) {
        return false
    }

    if (!GlobalData.isLogin()) {
        val dialog = NormalTipsDialog(
            context,
            NormalTipsDialog.NormalDialogModel(
                context.getString(R.string.lightpdf__no_bind_phone_tips),
                context.getString(R.string.lightpdf__go_login),
                context.getString(R.string.lightpdf__cancel)
            ),
            callback = object : NormalDialogCallback {
                override fun onSure() {
                    // AccountStartUtil needs a FragmentActivity, so with a plain Activity the
                    // confirm button does nothing.
                    val activity = context as? FragmentActivity ?: return
                    AccountStartUtil.start(
                        activity,
                        "Android LightPDF"
                    )
                }

                override fun onCancel() {}
            })
        dialog.show()
        return true
    } else if (LoginDataManager.getUserInfo()?.telephone.isNullOrEmpty()) {
        val dialog = NormalTipsDialog(
            context,
            NormalTipsDialog.NormalDialogModel(
                context.getString(R.string.lightpdf__no_bind_phone_tips),
                context.getString(R.string.lightpdf__go_bind),
                context.getString(R.string.lightpdf__cancel)
            ),
            callback = object : NormalDialogCallback {
                override fun onSure() {
                    val activity = context as? FragmentActivity ?: return
                    // A null user id or token is passed as an empty string.
                    AccountStartUtil.startPhoneBind(
                        activity,
                        GlobalData.loginUserId ?: "",
                        GlobalData.loginUserToken ?: ""
                    )
                }

                override fun onCancel() {}
            })
        dialog.show()
        return true
    }
    return false
}

//Bool类型转换为字符串
fun Boolean.toIntStr(): String {
    // Gives "1" for true and "0" for false.
    return if (this) "1" else "0"
}

fun String.removeTrailingNewline(): String {
    // Removes only one "\n", so "a\n\n" becomes "a\n". A "\r\n" ending keeps its "\r".
    return if (this.endsWith("\n")) {
        this.substring(0, this.length - 1)
    } else {
        this
    }
}

/**
 * 从剪贴板获取文本
 */
fun getClipboardText(context: Context): String? {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // Returns null when there is no clip or the clip has no items.
    val clipData = clipboard.primaryClip ?: return null

    if (clipData.itemCount > 0) {
        val item = clipData.getItemAt(0)
        // Only the first item is read. coerceToText also turns URI or intent items into text.
        return item?.coerceToText(context)?.toString()
    }
    return null
}

/**
 * Counts crop pages per filter event name, with counts kept as strings for event parameters. For
 * example, models with events A, A, B give {A:"2", B:"1"}.
 */
fun getFilterEventParamsFromCropList(list: List<CropSingleModel>): Map<String, String> {
    // 统计滤镜类型和对应个数
    val filterInfo = mutableMapOf<String, String>()
    list.forEach { model ->
        if (filterInfo.containsKey(model.filterType.event)) {
            // The stored count is always written by this loop as a number, so the early return
            // only covers a value that will not parse.
            var count = filterInfo[model.filterType.event]?.toIntOrNull() ?: return@forEach
            count += 1
            filterInfo[model.filterType.event] = count.toString()
        } else {
            filterInfo[model.filterType.event] = "1"
        }
    }
    return filterInfo
}

/**
 * 主线程执行，若当前已经主线程则直接执行
 */
fun safeDo(context: Context, block: () -> Unit) {
    // Runs the block at once on the context's main looper thread. From any other thread it is
    // posted, so the block may not have run when safeDo returns.
    if (Thread.currentThread().id == context.mainLooper.thread.id) {
        block()
    } else {
        HandlerUtil.getMainHandler().post { block() }
    }
}

fun copyToClipboard(context: Context, data: String?) {
    // A null value is ignored, with no copy and no toast.
    data?.apply {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Label", this)
        clipboard.setPrimaryClip(clip)
        safeDo(context) {
            // The toast goes through safeDo so copying also works from a background thread.
            ToastUtil.showCenter(context, context.getString(R.string.lightpdf__copy_suc_tips))
        }
    }
}

//去掉编号后缀的文档名
fun String.withoutCornerLabel(): String {
    // The contains checks are a quick pre-filter. The regex removes every bracketed number of one
    // or two digits, so "Report[3].pdf" becomes "Report.pdf" while "Doc[123]" stays as it is.
    return if (this.contains("[") && this.contains("]")) this.replace(
        Regex("""\[(\d{1,2})]"""),
        ""
    ) else this
}

fun checkPDFPasswordAndStartChat(
    context: Context, fragmentManager: FragmentManager, pathList: List<ChatDocActivity.ChatDocFile>,
    doSuc: (() -> Unit)? = null
) {
    // The checks run in order: a non-VIP with more than one file gets the multi-file limit dialog.
    // The PDF check below is reached only with one file or none.
    if (!GlobalData.isVip() && pathList.size > 1) {
        VipTipsDialogFragment.getInstanceByType(
            context,
            VipTipsDialogFragment.Companion.LimitType.CHAT_MULTI_LIMIT
        ) {
            // do nothing
        }.show(
            fragmentManager,
            "VipTipsDialogFragment"
        )
        return
    }

    // For a non-VIP, an empty list also fails here, because getOrNull gives null and null != true.
    if (!GlobalData.isVip()
        && pathList.getOrNull(0)?.pathOrUrl?.endsWith(".pdf", true) != true
    ) {
        VipTipsDialogFragment.getInstanceByType(
            context,
            VipTipsDialogFragment.Companion.LimitType.CHAT_PDF_LIMIT
        ) {
            // do nothing
        }.show(
            fragmentManager,
            "VipTipsDialogFragment"
        )
        return
    }

    // More than one file gets a generic title. One file gets its path's name without the suffix,
    // and a VIP's empty list gets the name of "".
    val fileName: String = if (pathList.size > 1) {
        context.getString(R.string.lightpdf__chat_multi_title)
    } else {
        getFileNameWithoutSuffix(pathList.getOrNull(0)?.pathOrUrl ?: "")
    }

    ChatDocActivity.start(
        context,
        fileName,
        pathList
    )

    // doSuc runs only after the chat screen has been started, never when a limit dialog was shown.
    doSuc?.invoke()
}

/**
 * 从FileListActivity回调结果解析
 */
fun fileListActivityCallbackParse(resultCode: Int, result: Intent?): List<ChatDocActivity.ChatDocFile>? {
    // Returns null for a cancelled result or a missing intent. Otherwise it returns a list, which
    // is empty when the paths extra is missing.
    if (resultCode != Activity.RESULT_OK) return null
    if (result == null) return null
    // 获取返回的文件
    val pathList = result.getStringArrayListExtra("extra_result_data_key")
    // Passwords are keyed by the same path or URL strings as the list entries.
    val passwordMap = result.getSerializableExtra("extra_password_key") as? Map<String, Any>
    Log.d(TAG, "fileListActivityCallbackParse map:${passwordMap?.keys} list:${pathList}")

    return ArrayList<ChatDocActivity.ChatDocFile>().apply {
        pathList?.forEach { urlOrPath ->
            val pass = passwordMap?.get(urlOrPath) as? String
            // Logs only whether a password exists, never its value.
            Log.d(TAG, "fileListActivityCallbackParse password:${if (pass != null) "***" else null}")
            val fileName = getFileNameWithoutSuffix(urlOrPath)
            this.add(
                ChatDocActivity.ChatDocFile(
                    urlOrPath,
                    password = pass,
                    fileName = fileName
                )
            )
        }
    }
}


/**
 * The dialog stays open while the password is checked in the background. A wrong password shows
 * inline error text. A failed download or update shows a network toast. sucBlock gets the updated
 * document and the dialog to close or reuse.
 */
fun showPasswordDialog(
    context: Context,
    document: DocumentInfo,
    cancelBlock: () -> Unit,
    sucBlock: (DocumentInfo, CommonEditorDialog) -> Unit
) {
    CommonEditorDialog(context, object :
        CommonEditorDialog.PasswordDialogCallback {
        override fun onCancel(): Boolean {
            cancelBlock()
            return true
        }

        override fun onSure(dialog: CommonEditorDialog, text: String): String {
            // Empty input returns the prompt text at once. Any other input returns "" after the
            // background work has been queued.
            if (text.isEmpty()) {
                return context.getString(R.string.lightpdf__please_input_password)
            }

            ThreadManager.getShortPool().execute {
                // The download helper is created for this document's id.
                val textPdfManager = DownloadCacheHelper(document.document_id)
                textPdfManager.download(document.file_url, { localPath ->
                    if (DocumentUtil.checkPasswordSuc(
                            localPath,
                            text
                        )
                    ) {
                        try {
                            if (CloudApi().changePassword(
                                    document.document_id,
                                    text
                                )
                            ) {
                                // The local copy and the cache are updated only after the server
                                // accepts the change. sucBlock is then called from the download
                                // callback, not posted to the main thread.
                                document.password = text
                                CloudDataManager.updateDocumentInfo(document)
                                sucBlock(document, dialog)
                            } else {
                                safeDo(context) {
                                    ToastUtil.showCenter(
                                        context,
                                        context.getString(R.string.lightpdf__network_error)
                                    )
                                }
                            }
                        } catch (e: Exception) {
                            // An exception from the server call gives the same network-error toast
                            // as a false result.
                            e.printStackTrace()
                            safeDo(context) {
                                ToastUtil.showCenter(
                                    context,
                                    context.getString(R.string.lightpdf__network_error)
                                )
                            }
                        }
                    } else {
                        // A wrong password is shown as error text inside the dialog rather than as
                        // a toast.
                        HandlerUtil.getMainHandler().post {
                            val string = context.getString(
                                R.string.lightpdf__logout_password_error
                            )
                            dialog.changeErrorText(
                                string
                            )
                        }
                    }

                }, {
                    // The second callback handles a failed download.
                    safeDo(context) {
                        ToastUtil.showCenter(
                            context,
                            context.getString(R.string.lightpdf__network_error)
                        )
                    }
                })
            }
            return ""
        }

    }, context.getString(R.string.lightpdf__lock_file_dialog_title), true
    ).show()
}
