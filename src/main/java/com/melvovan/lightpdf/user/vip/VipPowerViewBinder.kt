/*
 * Binds one VIP benefit row: the item's drawable goes into the icon view and its string resource
 * into the text view, with no click handling.
 */
package com.melvovan.lightpdf.user.vip

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.pelnemex.mvvmframework.viewbinder.ViewBindingBinder
import com.pelnemex.mvvmframework.viewbinder.ViewBindingHolder
import com.melvovan.lightpdf.databinding.LightpdfVipPowerItemBinding

/**
 * @description vip权益
 */
class VipPowerViewBinder :
    ViewBindingBinder<VipPowerViewBinder.VipPowerItem, LightpdfVipPowerItemBinding>() {

    /**
     * Both fields are resource IDs, not loaded values; as a data class, items with equal IDs
     * compare equal.
     */
    data class VipPowerItem(@DrawableRes val icon: Int, @StringRes val textResId: Int)

    override fun onBindViewHolder(
        holder: ViewBindingHolder<LightpdfVipPowerItemBinding>,
        item: VipPowerItem,
    ) {
        holder.viewBinding.apply {
            ivIcon.setImageResource(item.icon)
            tvText.setText(item.textResId)
        }
    }
}
