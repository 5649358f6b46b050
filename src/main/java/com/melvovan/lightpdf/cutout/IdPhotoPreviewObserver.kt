/*
 * Adapts a Kotlin lambda into a LiveData Observer that hands each changed value straight to the
 * lambda.
 */
package com.melvovan.lightpdf.cutout

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class IdPhotoPreviewObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    /**
     * Adapters wrapping equal lambdas compare equal, and hashCode agrees, so removing an observer
     * can match another wrapper of the same lambda.
     */
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int = getFunctionDelegate().hashCode()

    override fun onChanged(value: Any?) = function.invoke(value)
}
