/*
 * Handles the import dialog's two choices. Album opens the gallery and passes the picked paths to
 * MainHostDocumentOpenAlbumUpload. File launches the activity's upload launcher with false.
 */
package com.melvovan.lightpdf.main

import com.melvovan.lightpdf.common.util.openGallery
import com.melvovan.lightpdf.main.dialogfragment.FileImportDialogFragment

class MainHostDocumentImportCallback(private val activity: MainHostComposeActivity) :
    FileImportDialogFragment.ImportDialogCallback {
    override fun openAlbum() {
        openGallery(activity, successBlock = MainHostDocumentOpenAlbumUpload(activity))
    }

    override fun startFile() {
        activity.uploadOpenLauncher.launch(false)
    }
}
