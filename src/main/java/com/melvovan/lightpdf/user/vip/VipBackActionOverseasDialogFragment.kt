/*
 * English-language variant of the back-action VIP dialog: same price buffering between
 * setPriceText and initViews and same buy and close handling, but with its own layout binding, an
 * overseas background image set in code and a larger price bottom margin.
 */
package com.melvovan.lightpdf.user.vip

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.pelnemex.common.isTrue
import com.pelnemex.documentscan.main.BaseActionDialogFragment
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.util.sizeTransform
import com.melvovan.lightpdf.databinding.LightpdfMainEnActionDialogFragmentBinding

/**
 * @description 英文版vip弹框
 */
class VipBackActionOverseasDialogFragment :
    BaseActionDialogFragment<LightpdfMainEnActionDialogFragmentBinding>() {
    /**
     * Flips in initViewBinding; before that, setPriceText saves the text for initViews rather than
     * reaching the unbuilt binding.
     */
    private var isInit = false
    private var priceText: String? = null

    override fun initViewBinding(inflater: LayoutInflater, group: ViewGroup?): LightpdfMainEnActionDialogFragmentBinding {
        isInit = true
        return LightpdfMainEnActionDialogFragmentBinding.inflate(inflater, group, false)
    }

    override fun setPriceText(text: String) {
        if (isInit) {
            viewBinding.tvPrice.text = text
        } else {
            priceText = text
        }
    }

    /**
     * Shares the key with VipBackActionDialogFragment, so either variant reads and writes the same
     * stored entry.
     */
    override val showKey: String
        get() = "sp_show_action_vip_back_time_key"

    override fun marginHorizontal(): Int {
        return 0
    }

    override fun initViews() {
        val p = viewBinding.tvPrice.layoutParams as? ConstraintLayout.LayoutParams
        p?.run {
            // 80 here against 68 in the domestic dialog; sizeTransform converts this value before
            // it becomes the margin.
            bottomMargin = sizeTransform(80)
        }
        priceText?.let {
            viewBinding.tvPrice.text = it
        }
        viewBinding.tvPrice.isVisible = true
        viewBinding.ivActionBg.setImageResource(R.drawable.ds__action_vip_back_dialog_overseas_bg)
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
