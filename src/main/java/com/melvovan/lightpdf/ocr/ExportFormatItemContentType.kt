/*
 * Turns an item-to-content-type function into an index lookup over a fixed item list.
 */
package com.melvovan.lightpdf.ocr

class ExportFormatItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>
): (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
