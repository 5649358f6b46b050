/*
 * Turns a plain function into a LiveData Observer that passes each new value straight to that
 * function.
 */
package com.melvovan.lightpdf.scanner.activity.camera

import androidx.lifecycle.Observer

/**
 * 将函数包装为 Observer
 */
class ObserverAdapter(private val function: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        function(value)
    }

    /**
     * Equality and the hash follow the wrapped function, so two adapters built around the same
     * function instance match wherever observers are compared by equals.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || function == (other as? ObserverAdapter)?.function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
