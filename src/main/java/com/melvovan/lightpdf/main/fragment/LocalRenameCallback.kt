/*
 * Checks the text typed in the rename dialog for a local document. Only a non-empty name that
 * differs from the current one reaches the fragment view model's renameLocal.
 */
package com.melvovan.lightpdf.main.fragment

import android.view.View
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.db.bean.LocalDocumentInfo
import com.melvovan.lightpdf.user.dialog.CommonEditorDialog

internal class LocalRenameCallback(
    private val v: View,
    private val name: String,
    private val fragment: BaseDocumentFragment,
    private val item: LocalDocumentInfo

) : CommonEditorDialog.PasswordDialogCallback {
    /**
     * Empty text returns the rename-empty message string instead of null.
     */
    override fun onSure(dialog: CommonEditorDialog, text: String): String? {
        if (text.isEmpty()) {
            return v.context.getString(R.string.lightpdf__rename_empty)
        }
        // If the name is "report" and the text is "report", this returns null without renaming.
        if (text == name) {
            return null
        }
        fragment.viewModel.renameLocal(item, text)
        return null
    }

    override fun onCancel(): Boolean {
        return true
    }
}
