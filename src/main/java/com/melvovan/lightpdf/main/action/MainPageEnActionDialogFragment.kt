/*
 * Shows a dialog without a countdown. Tapping the background image opens VipActivity and
 * dismisses, and the close button only dismisses. View inflation and setup are supplied through
 * the BaseActionDialogFragment hooks initViewBinding and initViews.
 */
package com.melvovan.lightpdf.main.action

import android.view.LayoutInflater
import android.view.ViewGroup
import com.pelnemex.documentscan.main.BaseActionDialogFragment
import com.melvovan.lightpdf.databinding.LightpdfMainEnActionDialogFragmentBinding
import com.melvovan.lightpdf.user.vip.VipActivity

class MainPageEnActionDialogFragment : BaseActionDialogFragment<LightpdfMainEnActionDialogFragmentBinding>() {

    override fun initViews() {
        // The activity is started before dismiss, using the clicked view's context.
        viewBinding.ivActionBg.setOnClickListener {
            VipActivity.startActivity(it.context, "")
            dismiss()
        }
        viewBinding.ivClose.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Inflates with attachToParent set to false, so the root comes back unattached to container.
     */
    override fun initViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): LightpdfMainEnActionDialogFragmentBinding = LightpdfMainEnActionDialogFragmentBinding.inflate(
        inflater, container, false
    )
}
