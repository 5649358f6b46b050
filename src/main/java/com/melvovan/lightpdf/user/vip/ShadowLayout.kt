package com.melvovan.lightpdf.user.vip

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.pelnemex.common.dp2px

/**
 * 会员商品卡片：选中时带阴影（抬高），未选中时无阴影。
 * Product card of the membership screen: raised with a shadow when selected, flat otherwise.
 */
class ShadowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    fun setShadowHidden(hidden: Boolean) {
        elevation = if (hidden) 0f else dp2px(6).toFloat()
    }
}
