/*
 * Starts converting a single file to PDF when the VIP tips dialog calls back. The first path
 * becomes a new document record with a random id and no password. It is queued through the convert
 * manager with no target type. A missing-token failure redirects to sign-in.
 */
package com.melvovan.lightpdf.main

import android.util.Log
import com.dratalor.accountui.util.AccountStartUtil
import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment
import com.melvovan.lightpdf.convert.ConvertDataManager
import com.melvovan.lightpdf.db.bean.LocalDocumentInfo
import java.io.File
import java.util.UUID

class ConvertToPdfCallback(private val dataList: List<String>,
                           private val activity: MainHostComposeActivity) : (VipTipsDialogFragment) -> Unit{
    override fun invoke(p1: VipTipsDialogFragment) {
        try {
            // An empty list or a missing file returns silently, and any extra paths are ignored.
            val path = dataList.getOrNull(0) ?: return
            val file = File(path)
            if (!file.exists()) return
            val localDoc = LocalDocumentInfo(
                UUID.randomUUID().toString(),
                file.absolutePath,
                file.lastModified(),
                0,
                null,
                0
            )
            ConvertDataManager.startConvertTask(
                listOf(localDoc),
                null, ConvertToPdfTransferAction()
            )
        } catch (e: Exception) {
            Log.e("MainHostComposeActivity", "start upload error", e)
            if (e.message == "token is null!") {
                AccountStartUtil.start(activity, "Android LightPDF")
                return
            }
        }
    }
}
