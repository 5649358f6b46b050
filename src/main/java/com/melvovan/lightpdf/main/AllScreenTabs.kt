/*
 * Draws one Tab per title, reading the selection from activity.selectedTabIndex and writing it
 * back on click through a coroutine on coroutineScope. The title colour uses the same index
 * comparison as the selected flag. Every tab gets a stub interaction source that delivers nothing.
 */
package com.melvovan.lightpdf.main

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.melvovan.lightpdf.theme.LightPDF_blue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch

class AllScreenTabs(
    private val tabs: List<String>,
    private val activity: MainHostComposeActivity,
    private val coroutineScope: CoroutineScope
) {
    @Composable
    operator fun invoke() {
        // An empty tabs list draws nothing. Here index is both the tab's position and the value
        // stored in selectedTabIndex.
        tabs.forEachIndexed { index, title ->
            // 判断当前标签是否被选中
            val selected = activity.selectedTabIndex.value == index
            // 设置背景颜色为白色
            // 在 Tab 的 modifier 中添加 Modifier.background(Color.White) 设置背景颜色为白色
            val modifier = Modifier.background(Color.White)
            Tab(
                // 是否选中
                selected = selected,
                // 点击事件，切换到对应的标签
                onClick = {
                    coroutineScope.launch {
                        // This is saved before the overwrite below so it keeps the old index: on
                        // tab 0, clicking tab 2 leaves lastIndex 0 and selection 2.
                        activity.lastIndex = activity.selectedTabIndex.value
                        activity.selectedTabIndex.value = index
                    }
                },
                // 设置自定义的 Modifier
                modifier = modifier,
                // 显示标题文本
                text = {
                    Text(
                        text = title,
                        color = if (activity.selectedTabIndex.value == index) LightPDF_blue else Color(0x992D2D33),
                        fontSize = 16.sp
                    )
                },
                // 图标内容
                icon = null,
                // 交互式事件的 MutableInteractionSource
                interactionSource = object : MutableInteractionSource {
                    // The interactions flow is always empty, and emit and tryEmit store nothing,
                    // so observers such as the press indication never see an interaction.
                    override val interactions: Flow<Interaction>
                        get() = emptyFlow()

                    override suspend fun emit(interaction: Interaction) = Unit

                    override fun tryEmit(interaction: Interaction): Boolean = true
                }
            )
        }
    }
}
