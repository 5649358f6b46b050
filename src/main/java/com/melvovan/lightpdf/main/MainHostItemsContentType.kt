/*
 * Turns a grid index into the item at that position and returns contentType of that item. An index
 * outside items throws.
 */
package com.melvovan.lightpdf.main

class MainHostItemsContentType(
    private val contentType: Function1<@ParameterName(name = "item") Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType(item)
    }
}
