/*
 * Supplies CreationExtras lazily: the given producer wins when present, otherwise the activity's
 * default extras are read at call time.
 */
package com.melvovan.lightpdf.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The fallback applies only when no producer was passed, since the producer itself returns
        // non-null extras.
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
