/*
 * Supplies a content-type function that maps every item to null.
 */
package com.melvovan.lightpdf.ocr

object ExportFormatDefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?) =  null
}
