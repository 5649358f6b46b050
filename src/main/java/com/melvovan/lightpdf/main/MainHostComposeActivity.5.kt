package com.melvovan.lightpdf.main

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.common.dp2px
import com.pelnemex.common.px2dp
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.util.checkPDFPasswordAndStartChat
import com.melvovan.lightpdf.common.util.getNavigationBarHeight
import com.melvovan.lightpdf.theme.lightPDF_white
import com.melvovan.lightpdf.user.vip.VipActivity

class MainHostComposeActivity : AppCompatActivity() {

    private var maxTopMargin = 300
    private val minTopMargin = 300
    private val topHeight: MutableState<Int> = mutableStateOf(300)

    @Composable
    private fun TitleBar() {

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 9.dp)
                .height(44.dp)
                .padding(horizontal = 16.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            Image(
                painter = painterResource(id = R.drawable.lightpdf__main_page_home_logo),
                contentDescription = "",
                modifier = Modifier.align(Alignment.CenterStart)
            )

            // showVipIcon and vipText are Compose state, so changing them redraws this badge.
            if (showVipIcon.value) {
                Row(
                    modifier = Modifier
                        .wrapContentWidth()
                        .height(32.dp)
                        .background(
                            brush = Brush.linearGradient(
                                colors = listOf(
                                    Color(0xFFFE1739),
                                    Color(0xFFFE575C)
                                )
                            ),
                            shape = RoundedCornerShape(8.dp)
                        )
                        .padding(horizontal = 12.dp)
                        .align(Alignment.CenterEnd)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        )
                        {
                            VipActivity.startActivity(this@MainHostComposeActivity, "home_page")
                        },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.lightpdf__main_page_home_vip_icon),
                        contentDescription = "",
                        modifier = Modifier.align(Alignment.CenterVertically)
                    )
                    Spacer(Modifier.width(6.dp))
                    Text(
                        modifier = Modifier
                            .align(Alignment.CenterVertically),
                        text = vipText.value,
                        color = lightPDF_white,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }
    }

    private val maxIconSize =
        dp2px(62).toInt()

    private val minIconSize =
        dp2px(32).toInt()

    /**
     * Starts at full size so the header is drawn expanded before any resize.
     */
    private val midIconSize: MutableState<Int> = mutableStateOf(maxIconSize)

    private val bitmapAlpha: MutableState<Float> = mutableStateOf(1f)

    private val showVipIcon: MutableState<Boolean> = mutableStateOf(false)

    private val vipText = mutableStateOf("")

    /**
     * Defaults used until calculateTopHeightDp measures a full row and replaces them.
     */
    private val testH1 = mutableStateOf(220)
    private val testH2 = mutableStateOf(200)
    private val testH3 = mutableStateOf(200)
    private val testH4 = mutableStateOf(110)

    private fun calculateTopHeightDp(data: List<ToolData>) {

        // The screen size is converted to dp, so the row heights below are also in dp.
        var screenHeight = px2dp(AppConfig.screen().screenHeight)

        // Width of one of three columns in dp after 24 dp is taken off. A 360 dp wide screen gives
        // 112, leaving a 100 dp content width after the padding.
        val rowWidth = (px2dp(AppConfig.screen().screenWidth) - 24) / 3

        val paddingHorizontal = 12
        val contentWidth = rowWidth - paddingHorizontal
        val fontSize = 12

        var h1 = 0
        var h2 = 0
        var h3 = 0
        var h4 = 0

        // Each row holds three tools and is measured only when all three exist. Missing rows stay
        // at 0 here and keep their default test height.
        if (data.size > 2) {
            // A row is as tall as its tallest wrapped name plus a fixed extra: 92 for the first
            // row and 80 for the others.
            h1 = listOf(
                calculateTextHeight(
                    data[0].toolName,
                    fontSize,
                    contentWidth
                ),
                calculateTextHeight(data[1].toolName, fontSize, contentWidth),
                calculateTextHeight(data[2].toolName, fontSize, contentWidth)
            ).max() + 92
            testH1.value = h1
        }

        if (data.size > 5) {
            h2 = listOf(
                calculateTextHeight(
                    data[3].toolName,
                    fontSize,
                    contentWidth
                ),
                calculateTextHeight(data[4].toolName, fontSize, contentWidth),
                calculateTextHeight(data[5].toolName, fontSize, contentWidth)
            ).max() + 80
            testH2.value = h2
        }

        if (data.size > 8) {
            h3 = listOf(
                calculateTextHeight(
                    data[6].toolName,
                    fontSize,
                    contentWidth
                ),
                calculateTextHeight(data[7].toolName, fontSize, contentWidth),
                calculateTextHeight(data[8].toolName, fontSize, contentWidth)
            ).max() + 80
            testH3.value = h3
        }

        if (data.size > 11) {
            h4 = listOf(
                calculateTextHeight(
                    data[9].toolName,
                    fontSize,
                    contentWidth
                ),
                calculateTextHeight(
                    data[10].toolName,
                    fontSize,
                    contentWidth
                ),
                calculateTextHeight(
                    data[11].toolName,
                    fontSize,
                    contentWidth
                )
            ).max() + 80
            testH4.value = h4
        }

        val iconHeight = maxIconSize + getMaxIconBottomHeight() + 22
        val navigationBarHeight = px2dp(getNavigationBarHeight(this))

        screenHeight -= 62
        val restHeight = screenHeight - h1 - h2
        // Space left for the top area in dp; if too small, leave half of the third row visible instead
        val h = restHeight - h3 - h4 / 2 - iconHeight - navigationBarHeight
        val l = if (h < 150) {
            restHeight - h3 / 2 - iconHeight - navigationBarHeight
        } else {
            h
        }
        // Both are set to the same value, so the next changeIconSize call gives value 1, the full
        // icon size and alpha 0.
        maxTopMargin = l
        topHeight.value = l
    }

    private fun changeIconSize() {
        val tSize = maxTopMargin - topHeight.value
        // Maps topHeight onto 0..1 between the two margins. For example, with maxTopMargin 400 and
        // topHeight 350, tSize is 50 and value is 1 - 50 / 100 = 0.5, so the icon sits halfway
        // between minIconSize and maxIconSize.
        val value = 1 - tSize * 1.0f / (maxTopMargin - minTopMargin)
        val newSize = minIconSize + (maxIconSize - minIconSize) * value

        midIconSize.value = newSize.toInt()
        // Alpha runs opposite to size: 0 at the full icon size, 1 at the smallest.
        bitmapAlpha.value = 1 - value
    }

    companion object {
        /**
         * A null result does nothing, so a cancelled pick starts no chat.
         */
        private fun chatDocLauncher(activity: MainHostComposeActivity, data: List<Uri>?) {
            if (data == null) return
            // The password check uses the fragment manager, so it is sent to the UI thread.
            // runOnUiThread runs it at once when the caller is already on that thread.
            activity.runOnUiThread {
                checkPDFPasswordAndStartChat(
                    activity,
                    activity.supportFragmentManager,
                    data
                )
            }
        }
    }
}
