package com.melvovan.lightpdf.main

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelnemex.common.px2dp
import com.pelnemex.mvvmframework.util.StatusBarUtil
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.theme.LightPDF_title_black
import kotlinx.coroutines.launch

class MainHostComposeActivity : AppCompatActivity() {
    private val minIconSize = 34
    private val maxIconSize = 72
    /**
     * Starts 10 below maxIconSize. It sets both the middle icon size and the row height, so all
     * three labels move with it.
     */
    private val midIconSize = mutableStateOf(maxIconSize - 10)
    private val minTopMargin = 0
    private var maxTopMargin = 300
    /**
     * Starts fully expanded. Values are treated as dp where they are used.
     */
    private val topHeight = mutableStateOf(maxTopMargin)

    private val functionList = mutableStateListOf<ToolData>()

    private val bitmapAlpha = mutableStateOf(1.0f)

    private val showTestHeight = mutableStateOf(false)

    private val testH1 = mutableStateOf(0)
    private val testH2 = mutableStateOf(0)
    private val testH3 = mutableStateOf(0)
    private val testH4 = mutableStateOf(0)

    companion object

    @Composable
    fun MainScreen() {
        // distance from either end of the top area within which a fling snaps it there
        val threshold = (maxTopMargin - minTopMargin) * 0.1f

        // Children are layered in order: background, blurred copy, title bar, scrolling area, then
        // the debug overlay on top.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.linearGradient(
                        colors = listOf(Color(0xffffffff), Color(0xfff1f2f6))
                    )
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // 背景
            Image(
                painter = painterResource(id = R.drawable.lightpdf__main_page_home_bg),
                contentDescription = "",
                modifier = Modifier.fillMaxWidth()
                    .aspectRatio(0.78451884f)
            )
            // 背景 高斯模糊
            val bitmap = getBlurBitmap()
            // Drawn at the same width and aspect ratio as the background, so it lies exactly over
            // it. At alpha 0 it is not composed at all.
            bitmap?.let {
                if (bitmapAlpha.value > 0) {
                    Image(
                        bitmap = it.asImageBitmap(),
                        contentDescription = "",
                        modifier = Modifier.fillMaxWidth()
                            .aspectRatio(0.78451884f)
                            .alpha(bitmapAlpha.value)
                    )
                }
            }

            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Status bar height is converted from px to dp, then 9 dp of gap is added above
                // the title bar.
                val top = px2dp(StatusBarUtil.getStatusBarHeight(this@MainHostComposeActivity))
                Spacer(modifier = Modifier.height((top+9f).dp))
                TitleBar()
            }

            // 可滑动的部分
            val topHeightAnim: Dp by animateDpAsState(targetValue = topHeight.value.dp, label = "")
            val scrollState = rememberLazyGridState()

            // NestedScrollConnection scope
            val scope = rememberCoroutineScope()
            // Built once and kept across recompositions. It reads topHeight, maxTopMargin and
            // scrollState live, but keeps the threshold value from the first composition.
            val ccc = remember {
                object : NestedScrollConnection {
                    override fun onPostScroll(
                        consumed: Offset,
                        available: Offset,
                        source: NestedScrollSource,
                    ): Offset {
                        // Only touch drags reach here. Fling leftovers are handled by the fling
                        // callbacks below.
                        if (source == NestedScrollSource.Drag) {
                            // Runs only while the top area is strictly between collapsed and
                            // expanded. At 0 or maxTopMargin the leftover drag is not taken here
                            // and passes to the parent.
                            if (topHeight.value in (minTopMargin + 1) until maxTopMargin) {
                                // The leftover scroll the grid could not use moves the top area.
                                // Example: 150 with +20 left over becomes 170.
                                val newHeight = (topHeight.value.toFloat() + available.y).coerceIn(
                                    minTopMargin.toFloat(),
                                    maxTopMargin.toFloat()
                                )
                                // The reported consumption comes from the float result, while the
                                // stored height is truncated to Int on the next line.
                                val consumedY = newHeight - topHeight.value.toFloat()
                                topHeight.value = newHeight.toInt()
                                changeIconSize()
                                return Offset(x = 0f, y = consumedY)
                            }
                        }
                        return Offset.Zero
                    }

                    override fun onPreScroll(
                        available: Offset,
                        source: NestedScrollSource,
                    ): Offset {
                        // Downward drag while the grid is at its very top: the top area grows
                        // first and the grid gets only what is left. Example: topHeight 290 and a
                        // drag of +25 gives 300 (clamped), returns 10, and the grid receives 15.
                        if (available.y > 0 && topHeight.value < maxTopMargin && scrollState.firstVisibleItemIndex == 0 && scrollState.firstVisibleItemScrollOffset == 0) {
                            val newHeight = (topHeight.value + available.y).coerceIn(
                                minTopMargin.toFloat(),
                                maxTopMargin.toFloat()
                            )
                            val consumedY = newHeight - topHeight.value
                            topHeight.value = newHeight.toInt()
                            changeIconSize()
                            return Offset(x = 0f, y = consumedY)
                        }
                        // Upward movement always shrinks the top area before the grid scrolls,
                        // whatever the grid's position. Example: topHeight 10 and available.y -25
                        // clamps to 0, returns -10, and the grid gets the remaining -15.
                        if (available.y < 0 && topHeight.value > minTopMargin) {
                            val newHeight = (topHeight.value + available.y).coerceIn(
                                minTopMargin.toFloat(),
                                maxTopMargin.toFloat()
                            )
                            val consumedY = newHeight - topHeight.value
                            topHeight.value = newHeight.toInt()
                            changeIconSize()
                            return Offset(x = 0f, y = consumedY)
                        }
                        return Offset.Zero
                    }

                    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
                        Log.d("MainHostComposeActivity", "onPostFling available:${available.y}")
                        // The snap runs in a coroutine, so the height change lands after this
                        // callback has returned.
                        scope.launch {
                            // snap the top area to the nearer end once it is within the threshold
                            if (available.y > 0 && maxTopMargin - topHeight.value < threshold) {
                                topHeight.value = maxTopMargin
                                changeIconSize()
                            } else if (available.y < 0 && topHeight.value - minTopMargin < threshold) {
                                topHeight.value = minTopMargin
                                changeIconSize()
                            }
                        }
                        // The default implementation returns Velocity.Zero, so the fling is not
                        // consumed and the grid still flings.
                        return super.onPostFling(consumed, available)
                    }

                    override suspend fun onPreFling(available: Velocity): Velocity {
                        Log.d("MainHostComposeActivity", "onPreFling available:${available.y}")
                        // Same snap rule as onPostFling, applied before the grid uses the fling.
                        scope.launch {
                            // snap the top area to the nearer end once it is within the threshold
                            if (available.y > 0 && maxTopMargin - topHeight.value < threshold) {
                                topHeight.value = maxTopMargin
                                changeIconSize()
                            } else if (available.y < 0 && topHeight.value - minTopMargin < threshold) {
                                topHeight.value = minTopMargin
                                changeIconSize()
                            }
                        }
                        // The default returns Velocity.Zero, so the snap does not take any
                        // velocity away from the grid's own fling.
                        return super.onPreFling(available)
                    }
                }
            }

            // The whole scrolling area is pushed down by the animated top height. nestedScroll
            // lets the connection see the grid's scroll before and after the grid does.
            Column(
                modifier = Modifier
                    .offset { IntOffset(x = 0, y = topHeightAnim.roundToPx()) }
                    .nestedScroll(ccc)
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // 三个大图标
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height((midIconSize.value + getMaxIconBottomHeight()).dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Both side boxes have 6 dp horizontal padding and the middle one has none,
                    // which gives the middle icon slightly more width.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .padding(horizontal = 6.dp)
                            .clickable(
                                interactionSource = remember {
                                    MutableInteractionSource()
                                },
                                indication = null,
                            ) {
                                // The first big icon posts a ToolType itself, while the other two
                                // post the ordinal of their ToolType.
                                vm.toConvertEvent.postValue(ToolType.PDF_TO_OTHER)
                            }
                        ,
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Side icons stay at minIconSize. Only the middle icon's size follows
                        // midIconSize.
                        ShadowImage(
                            painter = painterResource(R.drawable.lightpdf__main_host_transfer_icon),
                            modifier = Modifier
                                .padding(bottom = getMaxIconBottomHeight().dp)
                                .align(Alignment.BottomCenter)
                                .size(minIconSize.dp),
                            contentDescription = "",
                        )
                        // The label sits 12 dp below the middle icon's height, so all three labels
                        // line up even though the side icons are smaller.
                        Text(
                            text = stringResource(id = R.string.lightpdf__main_function_transfer),
                            modifier = Modifier
                                .padding(top = (midIconSize.value + 12).dp)
                                .align(Alignment.TopCenter),
                            color = LightPDF_title_black,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center,
                            lineHeight = 14.sp
                        )
                    }

                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .clickable(
                                interactionSource = remember {
                                    MutableInteractionSource()
                                },
                                indication = null,
                            ) {
                                vm.chatDocEvent.postValue(ToolType.CHAT_DOC.ordinal)
                            }
                        ,
                        contentAlignment = Alignment.TopStart
                    ) {
                        ShadowImage(
                            painter = painterResource(R.drawable.lightpdf__main_host_chat_icon),
                            modifier = Modifier
                                .padding(bottom = getMaxIconBottomHeight().dp)
                                .align(Alignment.BottomCenter)
                                .size(midIconSize.value.dp),
                            contentDescription = "",
                        )
                        Text(
                            text = stringResource(id = R.string.lightpdf__chat_doc),
                            modifier = Modifier
                                .padding(top = (midIconSize.value + 12).dp)
                                .align(Alignment.TopCenter),
                            color = LightPDF_title_black,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center,
                            lineHeight = 14.sp
                        )
                    }

                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .padding(horizontal = 6.dp)
                            .clickable(
                                interactionSource = remember {
                                    MutableInteractionSource()
                                },
                                indication = null,
                            ) {
                                vm.toScanEvent.postValue(ToolType.SMART_SCAN.ordinal)
                            }
                        ,
                        contentAlignment = Alignment.TopStart
                    ) {
                        ShadowImage(
                            painter = painterResource(R.drawable.lightpdf__main_host_scanner_icon),
                            modifier = Modifier
                                .padding(bottom = getMaxIconBottomHeight().dp)
                                .align(Alignment.BottomCenter)
                                .size(minIconSize.dp),
                            contentDescription = "",
                        )
                        Text(
                            text = stringResource(id = R.string.lightpdf__scan_pdf),
                            modifier = Modifier
                                .padding(top = (midIconSize.value + 12).dp)
                                .align(Alignment.TopCenter),
                            color = LightPDF_title_black,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center,
                            lineHeight = 14.sp
                        )
                    }
                }

                // This 22 dp gap is also drawn by the debug overlay, so changing one needs the
                // other changed to match.
                Spacer(modifier = Modifier
                    .fillMaxWidth()
                    .height(22.dp))
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 12.dp)
                        .background(
                            color = Color.White,
                            RoundedCornerShape(12.dp, 12.dp, 0.dp, 0.dp)
                        ),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Fixed three columns. The 100 dp bottom padding keeps the last row clear of
                    // the bottom of the screen.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(3),
                        modifier = Modifier.fillMaxWidth().padding(bottom = 100.dp),
                        state = scrollState,
                        contentPadding = PaddingValues(vertical = 12.dp)
                    ) {
                        items(functionList) { data ->
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(6.dp)
                                    .clickable(
                                        interactionSource = remember {
                                            MutableInteractionSource()
                                        },
                                        indication = null,
                                    ) {
                                        vm.toConvertEvent.postValue(data.tool)
                                    }
                                ,
                                contentAlignment = Alignment.TopCenter
                            ) {
                                // The icon is 44 dp, matching the label's top padding, so the
                                // label always starts just below the icon.
                                ShadowImage(painter = painterResource(id = data.icon), modifier = Modifier.size(44.dp))

                                Text(
                                    modifier = Modifier.padding(top = 44.dp),
                                    text = stringResource(id = data.title),
                                    color = LightPDF_title_black,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Normal,
                                    textAlign = TextAlign.Center,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis
                                )
                            }
                        }
                    }
                }
            }

            // Debug overlay. It shows the status bar band and the maxTopMargin band from the top,
            // and stacks the icon, gap and test heights from the bottom.
            if (showTestHeight.value) {
                val testHeight = StatusBarUtil.getStatusBarHeight(this@MainHostComposeActivity)
                val testHeightDp = px2dp(testHeight)
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(testHeightDp.dp)
                        .align(Alignment.TopCenter)
                        .background(Color(0x7fff0000))
                )
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(maxTopMargin.dp)
                        .align(Alignment.TopCenter)
                        .background(Color(0x7f000000))
                )
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(maxIconSize.dp)
                            .background(Color(0x7f_ffff00))
                    )
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(getMaxIconBottomHeight().dp)
                            .background(Color(0x7f_ff_00_ff))
                    )
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(22.dp)
                            .background(Color(0x7f_00_00_ff))
                    )
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(testH1.value.dp)
                            .background(Color(0x7f_00ffff))
                    )
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(testH2.value.dp)
                            .background(Color(0x7f_0000f0))
                    )
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(testH3.value.dp)
                            .background(Color(0x7fff0000))
                    )
                    // Only half of testH4 is drawn.
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height((testH4.value / 2).dp)
                            .background(Color(0x7f_00ff00))
                    )
                }
            }
        }
    }
}
