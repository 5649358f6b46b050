/*
 * Binds file rows in a picker list and handles taps for both single and multi selection, keeping
 * the selection in the shared FileViewModel. maxNum sets the mode: 1 posts the tapped file through
 * selectedOneEvent, 0 allows any number, and other values cap the selected list. When
 * needPasswordCheck is set, a locked PDF first opens a password dialog, and the check runs on a
 * background pool. On success the password is cached in passwordMap by path, so the same file is
 * not asked for again.
 */
package com.melvovan.lightpdf.main.viewbinder

import android.content.Context
import android.view.View
import com.pelnemex.common.HandlerUtil
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.mvvmframework.viewbinder.ViewBindingBinder
import com.pelnemex.mvvmframework.viewbinder.ViewBindingHolder
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.util.DocumentUtil
import com.melvovan.lightpdf.common.util.getResIdBySuffix
import com.melvovan.lightpdf.common.util.notifyDataSetChangedNoWarning
import com.melvovan.lightpdf.databinding.LightpdfFileChoiceItemBinding
import com.melvovan.lightpdf.main.viewmodel.FileViewModel
import com.melvovan.lightpdf.user.dialog.CommonEditorDialog
import com.melvovan.odbc.model.FileModel

class DocumentItemViewBinder(private val viewModel: FileViewModel) :
    ViewBindingBinder<FileModel, LightpdfFileChoiceItemBinding>() {
    override fun onBindViewHolder(
        holder: ViewBindingHolder<LightpdfFileChoiceItemBinding>,
        item: FileModel
    ) {
        holder.viewBinding.apply {
            // The icon is chosen by the lowercased extension, for example "Doc.PDF" gives "pdf"; a
            // path without a dot yields the whole path.
            ivThumbnail.setImageResource(
                getResIdBySuffix(item.mPath.substringAfterLast(".").lowercase())
            )
            tvName.text = item.mShowName
            tvDate.text =
                DocumentUtil.getCloudDateFormat(
                    root.context,
                    item.mModifiedDate * 1000
                )
            tvSize.text = DocumentUtil.readableFileSize(item.mSize)
            // INVISIBLE rather than GONE keeps the checkbox's space, so rows line up in both
            // modes.
            ivCheckBox.visibility =
                if (viewModel.maxNum == 1) View.INVISIBLE else View.VISIBLE
            ivCheckBox.isSelected = viewModel.selectedList.contains(item)

            root.setOnClickListener {
                if (viewModel.maxNum == 1) {
                    if (viewModel.needPasswordCheck && checkPasswordAndShowDialog(
                            it.context,
                            item.mPath
                        ) {
                            // Here it is the entered password, not the view, so the event carries
                            // it; the plain path below sends null instead.
                            viewModel.selectedOneEvent.postValue(Pair(item, it))
                        }
                    ) {
                        return@setOnClickListener
                    }
                    viewModel.selectedOneEvent.postValue(Pair(item, null))
                    return@setOnClickListener
                }
                // A selected item can always be removed, but a new one is added only below the
                // cap. With maxNum 3 and three already chosen, a fourth tap adds nothing yet still
                // refreshes and posts changed.
                if (viewModel.selectedList.contains(item)) {
                    viewModel.selectedList.remove(item)
                } else if (viewModel.maxNum == 0 || viewModel.selectedList.size < viewModel.maxNum) {
                    if (viewModel.needPasswordCheck && checkPasswordAndShowDialog(
                            it.context,
                            item.mPath
                        ) {
                            // This runs after the dialog succeeds, so it repeats the add, refresh
                            // and notify that the early return skipped.
                            viewModel.passwordMap[item.mPath] = it
                            viewModel.selectedList.add(item)
                            adapter.notifyDataSetChangedNoWarning()
                            viewModel.changed.postValue(true)
                        }
                    ) {
                        return@setOnClickListener
                    }
                    viewModel.selectedList.add(item)
                }
                // A full refresh rebinds every row, so all checkboxes update after a change.
                adapter.notifyDataSetChangedNoWarning()
                viewModel.changed.postValue(true)
            }
        }
    }

    /**
     * Returns true only when a dialog was shown and the caller must wait for sucBlock. It returns
     * false for a cached path or a file without a password, so the caller goes on at once.
     */
    private fun checkPasswordAndShowDialog(
        context: Context,
        path: String,
        sucBlock: (String) -> Unit
    ): Boolean {
        if (viewModel.passwordMap.containsKey(path)) {
            return false
        }
        if (DocumentUtil.checkPDFFileHasPassword(path)) {
            val unLockDialog = CommonEditorDialog(
                context,
                object : CommonEditorDialog.PasswordDialogCallback {
                    override fun onSure(dialog: CommonEditorDialog, text: String): String {
                        // Empty input returns a prompt message instead of starting the check.
                        if (text.isEmpty()) {
                            return context.getString(R.string.lightpdf__please_input_password)
                        }
                        // The file check runs off the main thread, and each result is posted back
                        // because dismissing, sucBlock and the error text all touch views.
                        ThreadManager.getShortPool().execute {
                            if (DocumentUtil.checkPasswordSuc(path, text)) {
                                //请在主线程修改界面
                                HandlerUtil.getMainHandler().post {
                                    dialog.dismiss()
                                    sucBlock.invoke(text)
                                }
                            } else {
                                HandlerUtil.getMainHandler().post {
                                    dialog.changeErrorText(
                                        context
                                            .getString(R.string.lightpdf__logout_password_error)
                                    )
                                }
                            }
                        }
                        return ""
                    }

                    override fun onCancel(): Boolean {
                        return true
                    }

                }, context.getString(R.string.lightpdf__lock_file_dialog_title), true
            )
            unLockDialog.show()
            return true
        }
        return false
    }
}
