/*
 * Binds one goods item into a VIP product card and turns a tap on the card into a selection stored
 * in the shared VipViewModel. On bind it fills the title, description, price and tag, and shows or
 * hides parts according to period type, subscription flag and distribution region. The card is
 * marked selected when the item equals viewModel.selectedInfo. A tap sets selectedInfo and
 * nowPayGoods, posts itemChanged, then redraws the whole adapter.
 */
package com.melvovan.lightpdf.user.vip

import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.mvvmframework.viewbinder.ViewBindingBinder
import com.pelnemex.mvvmframework.viewbinder.ViewBindingHolder
import com.pelnemex.payment.bean.GoodsData
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.util.GlobalData
import com.melvovan.lightpdf.common.util.notifyDataSetChangedNoWarning
import com.melvovan.lightpdf.databinding.LightpdfVipItemBinding
import com.melvovan.lightpdf.user.vip.viewmodel.VipViewModel
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

class VipProductViewBinder(private val viewModel: VipViewModel): ViewBindingBinder<GoodsData, LightpdfVipItemBinding>() {
    override fun onBindViewHolder(
        holder: ViewBindingHolder<LightpdfVipItemBinding>,
        item: GoodsData
    ) {
        val viewBinding = holder.viewBinding
        viewBinding.tvTitle.text = item.shortName
        // Overseas yearly subscriptions use lightpdf__vip_years2, and every other item uses
        // lightpdf__vip_years; both are formatted with priceDetailDesc.
        viewBinding.tvDesc.text =
            if ("yearly" == item.periodType && item.isSubscription && AppConfig.distribution().isOverseas()) {
                viewBinding.root.context.getString(
                    R.string.lightpdf__vip_years2,
                    item.priceDetailDesc
                )
            } else {
                viewBinding.root.context.getString(
                    R.string.lightpdf__vip_years,
                    item.priceDetailDesc
                )
            }
        // Shows only when priceDetailDesc has text and the period is not monthly, daily or weekly:
        // a yearly item with text shows it, and a weekly item never does.
        viewBinding.tvDesc.isVisible = !item.priceDetailDesc.isNullOrEmpty() &&
                item.periodType != "monthly" &&
                item.periodType != "daily" &&
                item.periodType != "weekly"
        val decimalFormat = DecimalFormat("#.##")
        val symbols = DecimalFormatSymbols()
        symbols.decimalSeparator = '.'
        decimalFormat.decimalFormatSymbols = symbols
        viewBinding.tvPrice.setText(
            item.priceText
        )
        // isInvisible sets INVISIBLE rather than GONE, so the unit stays hidden but still takes up
        // its space in the layout.
        viewBinding.tvPriceUnit.isInvisible = true
        // The tag always needs productDesc text. A yearly subscription also needs a non-mainland
        // distribution and canFreeTry, while any other item needs only the text.
        viewBinding.tvTag.isVisible = !item.productDesc.isNullOrEmpty() &&
                (!item.isSubscription ||
                        item.periodType != "yearly" ||
                        (!AppConfig.distribution()
                            .isMainland() && GlobalData.canFreeTry()))
        viewBinding.tvTag.text = item.productDesc
        // The check compares the item with selectedInfo by equality, so only the matching card
        // gets the selected state and a visible shadow.
        viewBinding.slAll.isSelected = viewModel.selectedInfo == item
        viewBinding.slAll.setShadowHidden(viewModel.selectedInfo != item)
        viewBinding.slAll.setOnClickListener {
            viewModel.selectedInfo = item
            // Subscriptions map monthly to MONTH, daily and weekly to WEEK, and yearly or any
            // unknown period to YEAR; items that are not subscriptions get NORMAL.
            if (item.isSubscription) when (item.periodType) {
                "monthly" -> {
                    viewModel.nowPayGoods = VipActivity.PayGoodsType.MONTH
                }

                "daily", "weekly" -> {
                    viewModel.nowPayGoods = VipActivity.PayGoodsType.WEEK
                }

                "yearly" -> {
                    viewModel.nowPayGoods = VipActivity.PayGoodsType.YEAR
                }

                else -> {
                    viewModel.nowPayGoods = VipActivity.PayGoodsType.YEAR
                }
            } else viewModel.nowPayGoods = VipActivity.PayGoodsType.NORMAL
            viewModel.itemChanged.postValue(true)
            // A full refresh is needed because the card that was selected before must also rebind
            // to drop its highlight.
            adapter.notifyDataSetChangedNoWarning()
        }
    }

}
