/*
 * Base fragment for document lists that turns each item's menu choice into an action: opening,
 * converting, compressing, renaming, deleting, sharing or chatting, for cloud (DocumentInfo) and
 * local (LocalDocumentInfo) files. The share dialogs call back with the tapped view, and a `when`
 * on its id picks the branch. Each branch first uploads a behavior event tagged with mainType and
 * the file kind. For cloud items flagged as needing a password, the action waits until
 * showPasswordDialog has a password. A fragment-scoped view model holds the list, an
 * activity-scoped one holds link-permission state, and shareDialog plus linkPermissionLauncher
 * carry permission changes back into an open link dialog.
 */
package com.melvovan.lightpdf.main.fragment

import android.content.Context
import android.os.Parcelable
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.UiThread
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.pelnemex.common.HandlerUtil
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.mvvmframework.BaseFragment
import com.drakeet.multitype.MultiTypeAdapter
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.chat.viewmodel.ChatHistoryViewModel
import com.melvovan.lightpdf.clouddoc.CloudLoadingActivity
import com.melvovan.lightpdf.clouddoc.viewmodel.CloudPermissionViewModel
import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo
import com.melvovan.lightpdf.common.api.LightPDFToolsApi
import com.melvovan.lightpdf.common.dialog.NormalTipsDialog
import com.melvovan.lightpdf.common.interface_.ViewBinderCallback
import com.melvovan.lightpdf.common.util.showPasswordDialog
import com.melvovan.lightpdf.common.util.uploadUserBehaviorWithSourceAndOtherType
import com.melvovan.lightpdf.convert.ConvertDataManager
import com.melvovan.lightpdf.db.bean.ConvertHistoryBean
import com.melvovan.lightpdf.db.bean.LocalDocumentInfo
import com.melvovan.lightpdf.main.dialogfragment.CloudConvertTypeDialogFragment
import com.melvovan.lightpdf.main.dialogfragment.CloudShareDialogFragment
import com.melvovan.lightpdf.main.dialogfragment.LocalShareDialogFragment
import com.melvovan.lightpdf.main.dialogfragment.ShareLinkDialogFragment
import com.melvovan.lightpdf.main.viewmodel.BaseDocumentViewModel
import com.melvovan.lightpdf.user.dialog.CommonEditorDialog
import java.io.File

abstract class BaseDocumentFragment : BaseFragment() {
    /**
     * Created lazily on first access, so the factory's call to the abstract isSearchFragment()
     * runs after the subclass is fully constructed, and the flag is fixed for this view model's
     * lifetime.
     */
    internal val viewModel: BaseDocumentViewModel by viewModels {
        BaseDocumentViewModel.ViewModeFactory(requireActivity().application, isSearchFragment())
    }

    /**
     * Decides through checkAndDo which of the three actions it receives runs for the
     * chat-with-document branches.
     */
    internal val chatHistoryViewModel: ChatHistoryViewModel by viewModels()

    /**
     * Activity-scoped, so the ShareLinkDialogFragment flow reads the isOwner and nowSetPermission
     * values set in the ll_share branch from the same instance.
     */
    protected val permissionViewModel: CloudPermissionViewModel by activityViewModels()

    protected val adapter = MultiTypeAdapter()
    /**
     * Passed as the third argument to every behavior upload in this class, next to "home_page" and
     * the file kind.
     */
    protected val mainType = "more_menu"

    abstract fun isSearchFragment(): Boolean

    override fun initData() {
    }

    /**
     * Accepts any Parcelable; both LocalDocumentInfo and DocumentInfo items reach here from the
     * share menus. The hideKeyboard post is queued before the dialog is shown, and the dialog is
     * attached to childFragmentManager without a tag.
     */
    fun showConvertDialog(context: Context, item: Parcelable) {
        viewModel.hideKeyboard.postValue(true)
        val dialog =
            CloudConvertTypeDialogFragment.getInstance(item, ConvertDialogCallback(context, this))
        dialog.show(childFragmentManager, null)
    }

    @UiThread
    private fun startConvert(item: Any, otherType: LightPDFToolsApi.OtherType) {
        ConvertDataManager.startConvertTask(listOf(item), otherType, BaseDocumentFragmentStartConvert1)
    }

    /**
     * Maps the tapped format row to a conversion target; an id outside the six listed rows is
     * ignored and nothing is converted.
     */
    fun typeDialogItemClick(view: View, item: Any) {
        when (view.id) {

            R.id.ll_jpg -> {
                startConvert(item, LightPDFToolsApi.OtherType.ToJPG)
            }

            R.id.ll_png -> {
                startConvert(item, LightPDFToolsApi.OtherType.ToPNG)
            }

            R.id.ll_txt -> {
                startConvert(item, LightPDFToolsApi.OtherType.ToTxt)
            }

            R.id.ll_word -> {
                startConvert(item, LightPDFToolsApi.OtherType.ToWord)
            }

            R.id.ll_excel -> {
                startConvert(item, LightPDFToolsApi.OtherType.ToExcel)
            }

            R.id.ll_ppt -> {
                startConvert(item, LightPDFToolsApi.OtherType.ToPPT)
            }
        }
    }

    /**
     * Only need_password == 1 combined with a null or empty saved password goes through the
     * dialog. For example, need_password 1 with password "abc" opens straight away, and
     * need_password 0 never prompts, whatever the password field holds.
     */
    fun openFile(item: DocumentInfo, context: Context) {
        // 需要密码但尚未保存密码时，先弹出密码框
        if (item.need_password == 1) {
            if (item.password.isNullOrEmpty()) {
                // The callback first stores the verified item through updateItem, so the list
                // keeps the password. Posting to the main handler then keeps the dismissal and the
                // activity start on the main thread, whichever thread runs the callback.
                showPasswordDialog(context, item, OpenFileAction) { tmpData, dialog ->
                    //密码校验成功后，更新列表数据
                    viewModel.updateItem(tmpData)
                    HandlerUtil.getMainHandler().post {
                        dialog.dismiss()
                        CloudLoadingActivity.start(
                            context,
                            "",
                            tmpData.filename,
                            tmpData.document_id, tmpData.permission, tmpData.password
                        )
                    }
                }
                // Without this return the activity would also start a second time below with the
                // original item, which has no password.
                return
            }
        }
        // Uses the same empty second argument as the password branch; only the item's own fields
        // differ.
        CloudLoadingActivity.start(
            context, "", item.filename,
            item.document_id, item.permission, item.password
        )
    }

    /**
     * Local-file menu; unlike the cloud menu it needs no password checks and works from the file
     * on disk.
     */
    fun showLocalShareDialog(item: LocalDocumentInfo) {
        viewModel.hideKeyboard.postValue(true)
        val dialog =
            LocalShareDialogFragment.getInstance(
                item,
                object : ViewBinderCallback<LocalDocumentInfo> {
                    override fun onClick(view: View, item: LocalDocumentInfo) {
                        when (view.id) {
                            R.id.ll_rename -> {
                                uploadUserBehaviorWithSourceAndOtherType(
                                    "click_rename",
                                    "home_page",
                                    mainType,
                                    "local_file"
                                )
                                // Takes the file name from the path and drops the last extension:
                                // "/docs/a.b.pdf" gives "a.b", and a name with no dot stays whole.
                                val fileName = item.realFilePath
                                    .let { File(it).name }.substringBeforeLast(".")
                                val renameDialog = CommonEditorDialog(
                                    view.context,
                                    LocalRenameCallback(view, fileName, this@BaseDocumentFragment, item),
                                    getString(R.string.lightpdf__rename),
                                    false,
                                    fileName
                                )
                                renameDialog.show()
                            }

                            R.id.ll_delete -> {
                                uploadUserBehaviorWithSourceAndOtherType(
                                    "click_delete",
                                    "home_page",
                                    mainType,
                                    "local_file"
                                )
                                // Deletion waits for the user to confirm; LocalDeleteCallback gets
                                // the fragment and the item for that step.
                                NormalTipsDialog(
                                    view.context,
                                    NormalTipsDialog.NormalDialogModel(
                                        getString(R.string.lightpdf__delete_tips),
                                        getString(R.string.lightpdf__dialog_ok),
                                        getString(R.string.lightpdf__cancel),
                                    ),
                                    LocalDeleteCallback(this@BaseDocumentFragment, item)
                                ).show()
                            }

                            R.id.ll_convert -> {
                                uploadUserBehaviorWithSourceAndOtherType(
                                    "click_convert",
                                    "home_page",
                                    mainType,
                                    "local_file"
                                )
                                showConvertDialog(view.context, item)
                            }

                            R.id.ll_chat_doc -> {
                                uploadUserBehaviorWithSourceAndOtherType(
                                    "click_chat_doc",
                                    "home_page",
                                    mainType,
                                    "local_file"
                                )
                                // If the fragment is detached the branch stops here, after the
                                // behavior event has already been uploaded.
                                val context = this@BaseDocumentFragment.context ?: return
                                // Hands over one action per outcome, each built with the fragment
                                // and the context; the view model picks which one runs.
                                chatHistoryViewModel.checkAndDo(
                                    LocalShareChatAction(context, this@BaseDocumentFragment, item),
                                    LocalShareChatLimitAction(context, this@BaseDocumentFragment),
                                    ShowNetworkErrorAction(context, this@BaseDocumentFragment)
                                )
                            }
                            R.id.ll_zip -> {
                                uploadUserBehaviorWithSourceAndOtherType(
                                    "click_compress_pdf",
                                    "home_page",
                                    mainType,
                                    "local_file"
                                )
                                val file = File(item.realFilePath)
                                // A file missing from disk ends the branch silently; the
                                // compression is not queued, but the click event was already sent.
                                if (!file.exists()) return
                                // Builds the history entry from the file's own metadata, with 0L
                                // as the first argument, so compression starts from the current
                                // size and modification time.
                                val mCurConvertList = ConvertHistoryBean(
                                    0L,
                                    path = item.realFilePath,
                                    showName = file.name,
                                    lastUpdateTime = file.lastModified(),
                                    size = file.length()
                                )
                                ConvertDataManager.compressLocalPDF(mCurConvertList)
                                // Posts 0 on the "toTransfer" event channel right after queueing,
                                // the same signal the cloud compress branch sends.
                                LiveEventBus.get().with("toTransfer").postValue(0)
                            }
                        }
                    }
                })
        dialog.show(childFragmentManager, null)
    }

    /**
     * Holds the most recently shown link dialog so the launcher result below can refresh it; each
     * ll_share tap replaces it.
     */
    private var shareDialog: ShareLinkDialogFragment? = null
    /**
     * Registered while the fragment object is constructed, as the activity-result API requires it
     * to happen before the fragment is created. A null result is ignored. The dialog refresh runs
     * on the callback's thread, while the list update goes to a background short pool.
     */
    val linkPermissionLauncher: ActivityResultLauncher<DocumentInfo> =
        registerForActivityResult(LinkPermissionContract()) { newFileInfo ->
            newFileInfo ?: return@registerForActivityResult
            //更新分享窗的状态
            shareDialog?.refreshViewWithPermission(newFileInfo.permission)
            //更新列表数据
            ThreadManager.getShortPool().execute {
                viewModel.updateItem(newFileInfo)
            }
        }

    /**
     * Cloud-file menu. The convert, chat and compress branches all use the same gate:
     * need_password == 1 with no saved password opens the password dialog and returns early.
     */
    fun showShareDialog(item: DocumentInfo) {
        viewModel.hideKeyboard.postValue(true)
        val dialog =
            CloudShareDialogFragment.getInstance(
                item,
                object : ViewBinderCallback<DocumentInfo> {
                    override fun onClick(view: View, item: DocumentInfo) {
                        when (view.id) {

                            R.id.ll_favorite -> {
                                uploadUserBehaviorWithSourceAndOtherType(
                                    "click_favorite",
                                    "home_page",
                                    mainType,
                                    "cloud_file"
                                )
                                // Favorite changes go straight to the view model, with no
                                // confirmation dialog.
                                viewModel.favoriteItem(item)
                            }

                            R.id.ll_rename -> {
                                uploadUserBehaviorWithSourceAndOtherType(
                                    "click_rename",
                                    "home_page",
                                    mainType,
                                    "cloud_file"
                                )
                                // Prefills the editor with the cloud filename minus its last
                                // extension, as the local rename does with the path.
                                val renameDialog = CommonEditorDialog(
                                    view.context,
                                    ShareRenameCallback(view, item, this@BaseDocumentFragment),
                                    getString(R.string.lightpdf__rename),
                                    false,
                                    item.filename.substringBeforeLast(".")
                                )
                                renameDialog.show()
                            }

                            R.id.ll_delete -> {
                                uploadUserBehaviorWithSourceAndOtherType(
                                    "click_delete",
                                    "home_page",
                                    mainType,
                                    "cloud_file"
                                )
                                NormalTipsDialog(
                                    view.context,
                                    NormalTipsDialog.NormalDialogModel(
                                        getString(R.string.lightpdf__delete_tips),
                                        getString(R.string.lightpdf__dialog_ok),
                                        getString(R.string.lightpdf__cancel),
                                    ),
                                    ShareDeleteCallback(this@BaseDocumentFragment, item)
                                ).show()
                            }

                            R.id.ll_share -> {
                                uploadUserBehaviorWithSourceAndOtherType(
                                    "click_share",
                                    "home_page",
                                    mainType,
                                    "cloud_file"
                                )
                                // Both values are written before the link dialog is created so
                                // that it reads this item's permission and owner status.
                                permissionViewModel.isOwner = true
                                permissionViewModel.nowSetPermission = item.permission
                                shareDialog = ShareLinkDialogFragment.getInstance(
                                    item,
                                    DocumentItemClickCallback(this@BaseDocumentFragment)
                                )
                                // Safe-call on the field just assigned; the field is kept so later
                                // permission results can reach this dialog.
                                shareDialog?.show(childFragmentManager, null)
                            }

                            R.id.ll_convert -> {
                                uploadUserBehaviorWithSourceAndOtherType(
                                    "click_convert",
                                    "home_page",
                                    mainType,
                                    "cloud_file"
                                )
                                // On the early return the convert dialog is not shown here;
                                // ShareUpdateAction gets the view for the follow-up after the
                                // password step.
                                if (item.need_password == 1) {
                                    if (item.password.isNullOrEmpty()) {
                                        showPasswordDialog(
                                            view.context,
                                            item,
                                            ShareNoOpAction, ShareUpdateAction(this@BaseDocumentFragment, view)
                                        )
                                        return
                                    }
                                }
                                showConvertDialog(view.context, item)
                            }

                            R.id.ll_chat_doc -> {
                                uploadUserBehaviorWithSourceAndOtherType(
                                    "click_chat_doc",
                                    "home_page",
                                    mainType,
                                    "cloud_file"
                                )
                                // Same gate as convert, but with ShareDialogConfirmHandler as the
                                // follow-up, so chat does not start from this branch until the
                                // password step is done.
                                if (item.need_password == 1) {
                                    if (item.password.isNullOrEmpty()) {
                                        showPasswordDialog(
                                            view.context,
                                            item,
                                            ShareNoOpAltAction, ShareDialogConfirmHandler(this@BaseDocumentFragment)
                                        )
                                        return
                                    }
                                }
                                // Checked only after the password gate, so a detached fragment
                                // stops here without a chat check.
                                val context = this@BaseDocumentFragment.context ?: return
                                chatHistoryViewModel.checkAndDo(
                                    OpenChatDocDirectAction(context, item),
                                    ShowVipTipsOnlyAction(context, this@BaseDocumentFragment),
                                    NetworkErrorToastAction(context, this@BaseDocumentFragment)
                                )
                            }
                            R.id.ll_zip -> {
                                uploadUserBehaviorWithSourceAndOtherType(
                                    "click_compress_pdf",
                                    "home_page",
                                    mainType,
                                    "cloud_file"
                                )
                                // Third use of the password gate; ShareCompressAction handles what
                                // follows the password step.
                                if (item.need_password == 1) {
                                    if (item.password.isNullOrEmpty()) {
                                        showPasswordDialog(
                                            view.context,
                                            item,
                                            NoOpAction, ShareCompressAction
                                        )
                                        return
                                    }
                                }
                                // Queues compression of the cloud item, then signals "toTransfer"
                                // exactly as the local branch does.
                                ConvertDataManager.compressPDF(item)
                                LiveEventBus.get().with("toTransfer").postValue(0)
                            }
                        }
                    }
                })
        dialog.show(childFragmentManager, null)
    }
    /**
     * Left to subclasses, which decide how the empty-list state looks.
     */
    abstract fun showNoData()
    abstract fun hideNoData()
}
