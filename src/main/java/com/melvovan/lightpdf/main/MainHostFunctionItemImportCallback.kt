/*
 * Maps the import dialog's choices onto conversion requests. Album posts JPG_TO_PDF and file posts
 * TRANSFER_TO_PDF to the view model's toConvertEvent.
 */
package com.melvovan.lightpdf.main

import com.melvovan.lightpdf.main.dialogfragment.FileImportDialogFragment

class MainHostFunctionItemImportCallback(private val activity: MainHostComposeActivity) :
    FileImportDialogFragment.ImportDialogCallback {
    override fun openAlbum() {
        activity.vm.toConvertEvent.postValue(MainHostComposeActivity.ToolType.JPG_TO_PDF)
    }

    override fun startFile() {
        activity.vm.toConvertEvent.postValue(MainHostComposeActivity.ToolType.TRANSFER_TO_PDF)
    }
}
