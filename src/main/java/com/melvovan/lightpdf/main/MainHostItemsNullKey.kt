/*
 * Content-type function that returns null for every item, whatever its type.
 */
package com.melvovan.lightpdf.main

object MainHostItemsNullKey : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
