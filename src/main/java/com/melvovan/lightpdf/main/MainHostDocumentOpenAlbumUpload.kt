/*
 * Gives the activity and the gallery path list, unchanged and unfiltered, to
 * CloudDataManager.uploadPathList.
 */
package com.melvovan.lightpdf.main

import com.melvovan.lightpdf.common.CloudDataManager

/**
 * Uploads album picks to the cloud.
 */
class MainHostDocumentOpenAlbumUpload(private val activity: MainHostComposeActivity) :
    Function1<List<String>, Unit> {
    override fun invoke(pathList: List<String>) {
        CloudDataManager.uploadPathList(
            activity, pathList
        )
    }
}
