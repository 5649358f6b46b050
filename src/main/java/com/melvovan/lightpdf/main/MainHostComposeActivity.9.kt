package com.melvovan.lightpdf.main

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.with
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import com.pelnemex.common.px2dp
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.theme.LightPDF_blue
import kotlinx.coroutines.launch

class MainHostComposeActivity : AppCompatActivity() {

    companion object

    /**
     * Kept in the activity, so the selection is not reset by recomposition. It starts on the home
     * tab.
     */
    private val selectedTabIndex: MutableState<Int> = mutableStateOf(0)

    private var lastIndex = 0

    private var allScreenHeight = 0

    // Root layout: the selected page above a divider and the bottom tab row.
    @Composable
    fun AllScreen() {
        Column(
            modifier = Modifier.fillMaxSize()
                .onGloballyPositioned {
                    // Updated on every layout pass, converted from pixels by px2dp.
                    allScreenHeight = px2dp(it.size.height.toFloat())
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // Moving to a higher index slides the new page in from the right and the old one out
            // to the left; a lower or equal index does the opposite. SizeTransform(clip = false)
            // lets pages draw outside the bounds while the size changes. weight(1f) gives the page
            // all height left after the divider, the 50dp tab row and the 12dp spacer.
            AnimatedContent(
                targetState = selectedTabIndex.value,
                modifier = Modifier.weight(1f).fillMaxWidth(),
                transitionSpec = {
                    if (targetState > lastIndex) {
                        (
                            slideInHorizontally(initialOffsetX = { width -> width }) + fadeIn()
                             with slideOutHorizontally(targetOffsetX = { width -> -width }) + fadeOut()
                            )
                            .using(
                                SizeTransform(clip = false)
                            )
                    } else {
                        (
                            slideInHorizontally(initialOffsetX = { width -> -width }) + fadeIn()
                                    with slideOutHorizontally(targetOffsetX = { width -> width }) + fadeOut()
                            )
                            .using(
                                SizeTransform(clip = false)
                            )
                    }

                }
            ) {
                // These indices must match the order of the titles in tabs; any other value falls
                // back to the home page.
                when (it) {
                    1 -> DocumentViewScreen()
                    2 -> MineViewScreen()
                    else -> MainScreen()
                }

            }

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(Color(0xFFE9E9E9))
            )

            val tabs = listOf(
                getString(R.string.lightpdf__home_page),
                getString(R.string.lightpdf__main_bottom_tab_document),
                getString(R.string.lightpdf__main_bottom_tab_mine)
            )

            val coroutineScope = rememberCoroutineScope()
            // The indicator reads tabPositions[selectedTabIndex.value], so the index must stay
            // within 0..2.
            TabRow(
                selectedTabIndex = selectedTabIndex.value,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp),
                backgroundColor = Color.White,
                indicator = { tabPositions ->
                    val currentTabPosition = tabPositions[selectedTabIndex.value]
                    TabRowDefaults.Indicator(
                        modifier = Modifier.composed {
                            // Only the left edge animates; the width snaps to the new tab at once.
                            val indicatorOffset by animateDpAsState(targetValue = currentTabPosition.left)
                            fillMaxWidth()
                                .wrapContentSize(Alignment.BottomStart)
                                .offset(x = indicatorOffset)
                                .width(currentTabPosition.width)
                        },
                        height = 3.dp,
                        color = LightPDF_blue
                    )
                },
                divider = {
                },
                tabs = {
                    tabs.forEachIndexed { index, title ->
                        Tab(
                            selected = selectedTabIndex.value == index,
                            onClick = {
                                coroutineScope.launch {
                                    // Record the old index before switching, because the
                                    // transition spec compares the new target with lastIndex to
                                    // choose the slide direction. Reversing these two lines would
                                    // compare the target with itself and always slide as if moving
                                    // backwards.
                                    lastIndex = selectedTabIndex.value
                                    selectedTabIndex.value = index
                                }
                            },
                            text = { Text(text = title) }
                        )
                    }
                }
            )

            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(12.dp)
                    .background(Color.White)
            )


        }
    }
}
