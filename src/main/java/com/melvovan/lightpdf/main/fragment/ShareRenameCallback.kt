/*
 * Checks the text typed in the rename dialog for a DocumentInfo. The fragment view model's rename
 * is called only when the text is non-empty and differs from the filename without its last
 * extension.
 */
package com.melvovan.lightpdf.main.fragment

import android.view.View
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo
import com.melvovan.lightpdf.user.dialog.CommonEditorDialog

internal class ShareRenameCallback(
    private val v: View,
    private val item: DocumentInfo,
    private val fragment: BaseDocumentFragment
) : CommonEditorDialog.PasswordDialogCallback {
    override fun onSure(dialog: CommonEditorDialog, text: String): String? {
        if (text.isEmpty()) {
            return v.context.getString(R.string.lightpdf__rename_empty)
        }
        // For example, the filename "a.b.pdf" is compared with "a.b". A filename with no dot is
        // compared whole.
        if (text == item.filename.substringBeforeLast(".")) {  //后缀避免使用.split，获取文件名中包含点的名称会不完整
            return null
        }
        fragment.viewModel.rename(item, text)
        return null
    }

    override fun onCancel(): Boolean {
        return true
    }
}
