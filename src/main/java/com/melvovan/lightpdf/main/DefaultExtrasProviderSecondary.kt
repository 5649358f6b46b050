/*
 * Returns ViewModel creation extras; since the producer's result type is non-null, the activity's
 * defaults are used only when no producer was passed.
 */
package com.melvovan.lightpdf.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class DefaultExtrasProviderSecondary(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
