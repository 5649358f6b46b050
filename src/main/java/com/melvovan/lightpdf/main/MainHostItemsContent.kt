/*
 * Draws one lazy-grid cell by taking the ToolData at the given index and rendering it through the
 * activity's FunctionItem. Change checks for the scope and the index are folded into a dirty mask,
 * and the cell is skipped when that mask shows nothing new and the composer is skipping.
 */
package com.melvovan.lightpdf.main

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

class MainHostItemsContent(
    private val items: List<MainHostComposeActivity.ToolData>,
    private val activity: MainHostComposeActivity
) : Function4<LazyGridItemScope, Int, Composer, Int, Unit> {
    @Composable
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        var dirty = changed
        if (changed and 0xe == 0) {
            dirty = (if (composer.changed(scope)) 4 else 2) or changed
        }
        if (changed and 0x70 == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // 146 is 2 + 16 + 128. An unchanged scope gives 2 and an unchanged index gives 16, but the
        // 128 bit can only come in through changed.
        if (dirty and 0x2db == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    699646206, dirty, -1,
                    "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:390)"
                )
            }
            // The index must be inside items, or the lookup throws.
            val data = items[index]
            // The flag argument is always 0x40, because (dirty and 0xe) shr 3 is 0 or 1, and and
            // 0xe then clears it.
            activity.FunctionItem(data, composer, (dirty and 0xe) shr 3 and 0xe or 0x40)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
