/*
 * Handles a tap on an item in the conversion type dialog. VIP users go straight to
 * fragment.typeDialogItemClick. Everyone else first sees a VIP tips dialog whose lambda makes that
 * same call.
 */
package com.melvovan.lightpdf.main.fragment

import android.content.Context
import android.view.View
import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment
import com.melvovan.lightpdf.common.util.GlobalData
import com.melvovan.lightpdf.main.dialogfragment.CloudConvertTypeDialogFragment

internal class ConvertDialogCallback(
    private val context: Context,
    private val fragment: BaseDocumentFragment
) : CloudConvertTypeDialogFragment.ViewBinderCallback<Any> {
    override fun onClick(
        v: View,
        item: Any,
        dialogFragment: CloudConvertTypeDialogFragment
    ) {
        //去转换
        if (!GlobalData.isVip()) {
            // The lambda keeps v and item, so when the dialog invokes it the click goes on with
            // the same selection.
            val dialog = VipTipsDialogFragment.getInstanceByType(
                context, VipTipsDialogFragment.Companion.LimitType.CONVERT_PAGE
            ) { fragment.typeDialogItemClick(v, item) }
            dialog.show(fragment.childFragmentManager, "aaa")
            return
        }
        fragment.typeDialogItemClick(v, item)
    }
}
