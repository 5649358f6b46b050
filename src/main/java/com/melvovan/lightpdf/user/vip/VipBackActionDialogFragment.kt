/*
 * Shows the back-action VIP offer dialog. A price set before the binding is inflated waits in
 * priceText and is applied in initViews; afterwards it goes straight to the price view. The
 * background tap asks buyListener to start buying and dismisses according to isTrue on its answer;
 * close tells the listener and dismisses.
 */
package com.melvovan.lightpdf.user.vip

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.pelnemex.common.isTrue
import com.pelnemex.documentscan.main.BaseActionDialogFragment
import com.melvovan.lightpdf.common.util.sizeTransform
import com.melvovan.lightpdf.databinding.LightpdfVipActionDialogFragmentBinding

/**
 * @description vip弹框
 */
class VipBackActionDialogFragment :
    BaseActionDialogFragment<LightpdfVipActionDialogFragmentBinding>() {
    /**
     * Set when the binding is inflated; until then setPriceText cannot touch viewBinding and
     * stores the text instead.
     */
    private var isInit = false
    private var priceText: String? = null

    override fun initViewBinding(inflater: LayoutInflater, group: ViewGroup?): LightpdfVipActionDialogFragmentBinding {
        isInit = true
        return LightpdfVipActionDialogFragmentBinding.inflate(inflater, group, false)
    }

    override fun setPriceText(text: String) {
        if (isInit) {
            viewBinding.tvPrice.text = text
        } else {
            priceText = text
        }
    }

    /**
     * Same preference key as the overseas dialog, so both variants share one stored record.
     */
    override val showKey: String
        get() = "sp_show_action_vip_back_time_key"

    override fun marginHorizontal(): Int {
        return 0
    }

    override fun initViews() {
        val p = viewBinding.tvPrice.layoutParams as? ConstraintLayout.LayoutParams
        p?.run {
            bottomMargin = sizeTransform(68)
        }
        viewBinding.tvPrice.isVisible = true
        priceText?.let {
            viewBinding.tvPrice.text = it
        }
        viewBinding.ivActionBg.setOnClickListener {
            if(isTrue(buyListener?.startBuy(), true)){
                dismiss()
            }
        }
        viewBinding.ivClose.setOnClickListener {
            buyListener?.close()
            dismiss()
        }
    }
}
