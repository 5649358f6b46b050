/*
 * Produces an offset with x fixed at 0 and y taken from the animated Dp state, rounded to pixels.
 * For example, 10.4dp at density 2 becomes 21px.
 */
package com.melvovan.lightpdf.main

import androidx.compose.runtime.State
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset

class MainHostMainScreenOffsetLambda(private val animatedOffset: State<Dp>) :
    Function1<Density, IntOffset> {
    override fun invoke(density: Density): IntOffset {
        return IntOffset(
            0,
            with(density) { animatedOffset.value.roundToPx() }
        )
    }
}
