/*
 * Supplies a content-type function that maps every item to null.
 */
package com.melvovan.lightpdf.ocr

object LanguageDefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?) =  null
}
