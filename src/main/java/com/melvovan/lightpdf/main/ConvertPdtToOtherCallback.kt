/*
 * Starts converting a PDF into another format when the VIP tips dialog invokes it. Only the first
 * (path, password) pair is used. It becomes a new document record with a random id, which goes to
 * the convert manager with the chosen target type. A missing-token failure sends the user to
 * account sign-in.
 */
package com.melvovan.lightpdf.main

import android.util.Log
import com.dratalor.accountui.util.AccountStartUtil
import com.melvovan.lightpdf.common.api.LightPDFToolsApi
import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment
import com.melvovan.lightpdf.convert.ConvertDataManager
import com.melvovan.lightpdf.db.bean.LocalDocumentInfo
import java.io.File
import java.util.UUID

class ConvertPdtToOtherCallback(
    private val dataList: MutableList<Pair<String, String?>>,
    private val otherType: LightPDFToolsApi.OtherType,
    private val activity: MainHostComposeActivity
) : (VipTipsDialogFragment) -> Unit{
    override fun invoke(p1: VipTipsDialogFragment) {
         try {
            // An empty list or a file no longer on disk returns without feedback, and any later
            // pairs are ignored.
            val pair = dataList.getOrNull(0) ?: return
            val file = File(pair.first)
            if (!file.exists()) return
            val localDoc = LocalDocumentInfo(
                UUID.randomUUID().toString(),
                file.absolutePath,
                file.lastModified(),
                0,
                pair.second,
                0
            )
            ConvertDataManager.startConvertTask(
                listOf(localDoc),
                otherType, ConvertPdtToOtherTransferAction()
            )
        } catch (e: Exception) {
            Log.e("MainHostComposeActivity", "start upload error", e)
            // The exact message text is matched, so every other failure is only logged.
            if (e.message == "token is null!") {
                AccountStartUtil.start(activity, "Android LightPDF")
                return
            }
        }
    }
}
