/*
 * Supplies ViewModel creation extras from the given producer when present, otherwise from the
 * activity's default creation extras.
 */
package com.melvovan.lightpdf.scanner.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class OcrTextActivityViewModelExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras = extrasProducer?.invoke()
        ?: activity.defaultViewModelCreationExtras
}
