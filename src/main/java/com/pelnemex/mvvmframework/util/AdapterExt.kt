/*
 * Lets a MultiTypeAdapter register a binder, inferring the item class from the type argument.
 */
package com.pelnemex.mvvmframework.util

import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter

inline fun <reified T> MultiTypeAdapter.registerBinder(binder: ItemViewBinder<T, *>){
    this.register(T::class.java, binder)
}
