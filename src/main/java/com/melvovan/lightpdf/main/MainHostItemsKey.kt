/*
 * Index-to-item adapter for keys: it returns key applied to items[index], so the index must be in
 * range.
 */
package com.melvovan.lightpdf.main

class MainHostItemsKey(
    private val key: Function1<@ParameterName(name = "item") Any?, Any>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any {
        val item = items[index]
        return key(item)
    }
}
