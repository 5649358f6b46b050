/*
 * Draws a white full-screen surface holding a small blue marker box, centered above a horizontal
 * row of eleven text labels with a spacer at each end. The spacer width comes from the display's
 * real pixel width minus the measured pixel width of the first label, halved and converted to dp.
 * Tapping a label starts a coroutine that scrolls the row so that label becomes the first item. A
 * separate object holds a preview that renders an empty theme.
 */
package com.melvovan.lightpdf.scanner.activity.camera

import android.content.Context
import android.graphics.Paint
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelnemex.common.dp2px
import com.pelnemex.common.px2dp
import com.melvovan.lightpdf.theme.LightPDFComposeTheme
import com.melvovan.lightpdf.theme.LightPDF_blue
import com.melvovan.lightpdf.theme.LightPDF_white
import kotlinx.coroutines.launch

@Composable
fun Test() {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = LightPDF_white
    ) {
        // Built inside the Surface content lambda, so it is rebuilt on every recomposition; 0..10
        // is inclusive, giving eleven entries from "testtettt:0" to "testtettt:10".
        val list = ArrayList<String>()
        for (i in 0..10) {
            list.add("testtettt:${i}")
        }

        // Remembered so the scroll position survives recomposition; the LazyRow and every click
        // handler share this one state.
        val listState = rememberLazyListState()
        // Needed because scrollToItem is a suspend function and cannot run directly inside the
        // click callback.
        val scope = rememberCoroutineScope()

        Column {
            Box(modifier = Modifier
                .width(20.dp)
                .height(10.dp)
                .align(Alignment.CenterHorizontally)
                .background(
                    LightPDF_blue)
            )

            val paint = Paint()
            paint.textSize = dp2px(15).toFloat()
            // Only the first label is measured, with the paint's text size set from dp2px(15).
            val width = paint.measureText(list[0])
            val metrics = DisplayMetrics()
            val wm = LocalContext.current.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            // Real metrics give the full display size in pixels, which is then compared with the
            // measured text width.
            wm.defaultDisplay.getRealMetrics(metrics)
            val screenWidth = metrics.widthPixels
            // Leading/trailing spacer so the first item's text is centered on screen
            val marginStart = px2dp((screenWidth - width) / 2)
            // Worked example: with screenWidth 1080 and width 300, (1080 - 300) / 2 = 390 px is
            // passed to px2dp.
            Log.d("test","screenWidth:${screenWidth} width:${width} marginStart:${marginStart}")
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp),
                state = listState,
            ) {
                item{
                    Spacer(modifier = Modifier.width(marginStart.dp))
                }
                items(items = list) { item ->
                    Text(
                        text = item,
                        modifier = Modifier
                            .padding(horizontal = 10.dp)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                // The leading spacer occupies index 0, so label i sits at row
                                // index i + 1; tapping "testtettt:3" scrolls to index 4.
                                val index = list.indexOf(item) + 1
                                scope.launch {
                                    listState.scrollToItem(index)
                                }
                            },
                        fontSize = 15.sp
                    )
                }

                // Mirrors the leading spacer, so the row has equal padding of marginStart dp at
                // both ends.
                item{
                    Spacer(modifier = Modifier.width(marginStart.dp))
                }
            }
        }

    }
}

/**
 * Holds only a preview function; its theme block has no content, so the preview shows nothing from
 * Test().
 */
object Test {

    @Preview
    @Composable
    fun PreviewTestUI() {
        LightPDFComposeTheme {
        }
    }
}
