/*
 * Builds the export-format lazy list content, with one item per format, a null content type for
 * each, and rows drawn by the activity's FormatItemView.
 */
package com.melvovan.lightpdf.ocr

import androidx.compose.foundation.lazy.LazyListScope

class ExportFormatLazyColumnContent(
    private val list: List<OcrLanguageActivity.OcrExportFormat>,
    private val activity: OcrLanguageActivity
): (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        // With key null, items are identified by position. The second FormatItemView argument is
        // false only when the item's first occurrence is the last index: for three distinct
        // formats, indexes 0 and 1 get true and index 2 gets false.
        lazyListScope.items(
            count = list.size,
            key = null,
            contentType = ExportFormatItemContentType(ExportFormatDefaultContentType, list),
            itemContent = { index ->
                val item = list[index]
                activity.FormatItemView(item, (list.indexOf(item) != list.size -1))
            }
        )
    }
}
