/*
 * Answers a span query by index by passing the same scope and the item at that index to span. The
 * span's GridItemSpan is returned unchanged, and an index out of range throws.
 */
package com.melvovan.lightpdf.main

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class MainHostItemsSpan(
    private val span: Function2<LazyGridItemSpanScope, Any?, GridItemSpan>,
    private val items: List<Any?>
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        val item = items[index]
        return span(scope, item)
    }
}
