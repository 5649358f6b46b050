/*
 * The first choice opens FileListActivity through startActivityAndDoConvert. The second shows a
 * FileImportDialogFragment whose album and file options post JPG_TO_PDF or TRANSFER_TO_PDF to
 * activity.vm.toConvertEvent. Unlike the chat callback, this one posts whole ToolType values, not
 * ordinals.
 */
package com.melvovan.lightpdf.main

import com.melvovan.lightpdf.main.dialogfragment.DocumentAddFunctionDialogFragment
import com.melvovan.lightpdf.main.dialogfragment.FileImportDialogFragment

class DocumentAddImportCallback(private val activity: MainHostComposeActivity) :
    DocumentAddFunctionDialogFragment.DocumentAddFunctionDialogCallback {
    override fun firstClick(): Boolean {
        FileListActivity.startActivityAndDoConvert(activity)
        return true
    }

    override fun secondClick(): Boolean {
        FileImportDialogFragment.getInstance(object : FileImportDialogFragment.ImportDialogCallback {
            override fun openAlbum() {
                activity.vm.toConvertEvent.postValue(MainHostComposeActivity.ToolType.JPG_TO_PDF)
            }

            override fun startFile() {
                activity.vm.toConvertEvent.postValue(MainHostComposeActivity.ToolType.TRANSFER_TO_PDF)
            }
        }).show(activity.supportFragmentManager, null)
        // True is returned as soon as the dialog is shown, before the user has picked either
        // option.
        return true
    }
}
