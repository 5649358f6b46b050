/*
 * Turns an item-to-key function into an index lookup over a fixed item list.
 */
package com.melvovan.lightpdf.ocr

class LanguageItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any>
): (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
