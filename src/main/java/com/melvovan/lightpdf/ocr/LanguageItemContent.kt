/*
 * Draws one language row in a lazy list through the activity's LanguageItemView, passing whether
 * the item is not the last entry of the activity's allLanguageList.
 */
package com.melvovan.lightpdf.ocr

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.melvovan.lightpdf.scanner.bean.LanguageSelectBean

class LanguageItemContent(
    private val items: List<LanguageSelectBean>,
    private val activity: OcrLanguageActivity
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // The last-row test uses allLanguageList, not items; an item absent from it gives index -1
        // and therefore true.
        activity.LanguageItemView(item, (activity.allLanguageList.indexOf(item) != activity.allLanguageList.size -1))
    }
}
