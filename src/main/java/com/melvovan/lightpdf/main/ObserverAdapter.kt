/*
 * Turns a plain function into an Observer that forwards every changed value to it.
 */
package com.melvovan.lightpdf.main

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ObserverAdapter(private val function: (Any?) -> Unit) : Observer<Any?>,
    FunctionAdapter {
    override fun onChanged(obj: Any?) {
        function(obj)
    }

    /**
     * Equality and hash follow the wrapped function, so two adapters wrapping one function are
     * equal.
     */
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter &&
                functionDelegate == other.functionDelegate

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int = functionDelegate.hashCode()
}
