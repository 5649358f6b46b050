/*
 * Draws a slider on a Compose Canvas and converts touch positions into values. Both pointer
 * handlers map an x position into range using the same end inset and clamp, and the draw block
 * maps values back to x with the inverse formula. A drag reports a value at its start and on every
 * move, then calls finished on end or cancel. A tap reports one value and finishes straight away.
 * The pressed flag, set only while dragging, switches the thumb to its halo and border colours.
 */
package com.melvovan.lightpdf.common.weight

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp

/**
 * 滑杆颜色：轨道（已选/未选）、滑块及按下时的边框和底色。
 * Seeker colours: the active and inactive track, the thumb, and while dragging its border and halo.
 */
class DefaultSeekerColor(
    val activeTrackColor: Color,
    val inactiveTrackColor: Color,
    val selectBorderColor: Color,
    val thumbColor: Color,
    val textColor: Color,
    val selectTextColor: Color,
    val selectBackColor: Color
)

/**
 * 滑杆尺寸：滑块边框宽、轨道高、轨道两端留白、滑块半径。
 * Seeker sizes: the thumb's border width, the track height, the inset at the track ends and the
 * thumb radius.
 */
class DefaultSeekerDimensions(
    val thumbSize: Dp,
    val trackSize: Dp,
    val trackInnerPadding: Dp,
    val trackBorder: Dp
)

/**
 * 画布绘制的滑杆：拖动或点按改值（onValueChange），松手时回调 onValueChangeFinished。
 * selectPostString 大于 range 起点时在轨道上标出该位置。
 * A slider drawn on a canvas: dragging or tapping reports values in range through onValueChange,
 * lifting the finger calls onValueChangeFinished. A selectPostString above range.start is marked on
 * the track.
 */
@Composable
fun Seeker(
    modifier: Modifier = Modifier,
    value: Float,
    range: ClosedFloatingPointRange<Float>,
    selectPostString: Float = range.start,
    onValueChange: (Float) -> Unit,
    onValueChangeFinished: () -> Unit,
    color: DefaultSeekerColor,
    dimensions: DefaultSeekerDimensions
) {
    /**
     * The pointerInput blocks restart only when range changes; reading these updated states lets
     * them call the latest callbacks.
     */
    val change by rememberUpdatedState(onValueChange)
    val finished by rememberUpdatedState(onValueChangeFinished)
    var pressed by remember { mutableStateOf(false) }
    /**
     * Width of the range; for 0f..100f it is 100.
     */
    val span = range.endInclusive - range.start
    Canvas(
        modifier = modifier
            .fillMaxWidth()
            .height(dimensions.trackBorder * 2)
            .pointerInput(range) {
                // Inset at each end of the track; both x=pad and x=width-pad map to the range
                // ends.
                val pad = dimensions.trackBorder.toPx() + dimensions.trackInnerPadding.toPx()
                fun toValue(x: Float): Float {
                    // Worked example: width 300, pad 20, x 150 gives 130/260 = 0.5, so in 0..100
                    // the value is 50. Any x before pad clamps to range.start.
                    val ratio = ((x - pad) / (size.width - 2 * pad)).coerceIn(0f, 1f)
                    return range.start + ratio * span
                }
                detectDragGestures(
                    onDragStart = { pressed = true; change(toValue(it.x)) },
                    onDragEnd = { pressed = false; finished() },
                    onDragCancel = { pressed = false; finished() }
                ) { pointer, _ -> change(toValue(pointer.position.x)) }
            }
            .pointerInput(range) {
                val pad = dimensions.trackBorder.toPx() + dimensions.trackInnerPadding.toPx()
                // Taps never set pressed, so no halo is drawn; the value and finished are reported
                // together.
                detectTapGestures {
                    val ratio = ((it.x - pad) / (size.width - 2 * pad)).coerceIn(0f, 1f)
                    change(range.start + ratio * span)
                    finished()
                }
            }
    ) {
        val pad = dimensions.trackBorder.toPx() + dimensions.trackInnerPadding.toPx()
        val y = size.height / 2
        val end = size.width - pad
        // Inverse of toValue: with the same numbers, value 50 gives 20 + 260 × 0.5 = 150.
        fun xOf(v: Float) = pad + (end - pad) * ((v - range.start) / span).coerceIn(0f, 1f)
        val track = dimensions.trackSize.toPx()
        // The inactive line spans the whole track, and the active line is drawn over it up to the
        // thumb.
        drawLine(color.inactiveTrackColor, Offset(pad, y), Offset(end, y), track, StrokeCap.Round)
        drawLine(color.activeTrackColor, Offset(pad, y), Offset(xOf(value), y), track, StrokeCap.Round)
        // The marker's radius equals the track thickness; it is drawn only above range.start, so
        // the default argument shows no marker.
        if (selectPostString > range.start) {
            drawCircle(color.selectTextColor, track, Offset(xOf(selectPostString), y))
        }
        val radius = dimensions.trackBorder.toPx()
        val center = Offset(xOf(value), y)
        // Drawing order is halo, then thumb fill at 0.8 of the radius, then the ring on top.
        if (pressed) drawCircle(color.selectBackColor.copy(alpha = 0.2f), radius, center)
        drawCircle(color.thumbColor, radius * 0.8f, center)
        drawCircle(
            if (pressed) color.selectBorderColor else color.textColor,
            radius * 0.8f, center, style = Stroke(dimensions.thumbSize.toPx())
        )
    }
}
