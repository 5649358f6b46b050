/*
 * Builds an animated Modifier for a rounded bar one fifth as wide as the current tab and centred
 * under it; the width and the start position each tween over 250 ms.
 */
package com.melvovan.lightpdf.main

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.TabPosition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.melvovan.lightpdf.theme.LightPDF_blue

class TabIndicatorModifier(private val currentTabPosition: TabPosition) {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // For example, with left 100dp and width 80dp, the start target is 100 + 40 - 8 = 132dp
        // and the bar is 16dp wide, spanning 132–148dp around the tab centre at 140dp. The start
        // uses this animated width, so the centring follows the width mid-animation.
        val indicatorWidth by animateDpAsState(
            targetValue = currentTabPosition.width,
            animationSpec = tween(durationMillis = 250, easing = FastOutSlowInEasing), label = ""
        )
        // 指示器宽度为标签宽度的20%，并在标签内居中
        val indicatorStart by animateDpAsState(
            targetValue = currentTabPosition.left.value.dp + indicatorWidth.value.dp / 2f - (indicatorWidth.value.dp * 0.2f) / 2f,
            animationSpec = tween(durationMillis = 250, easing = FastOutSlowInEasing), label = ""
        )
        // fillMaxWidth then wrapContentSize(BottomStart) pins the bar to the bottom-left, so the x
        // offset counts from the left edge and y -8dp lifts the bar above the bottom.
        return modifier
            .fillMaxWidth()
            .wrapContentSize(Alignment.BottomStart)
            .offset(x = indicatorStart, y = -(8).dp)
            .width(indicatorWidth.value.dp * 0.2f)
            .background(LightPDF_blue, RoundedCornerShape(10.dp)) // 圆角10表示胶囊形
    }
}
