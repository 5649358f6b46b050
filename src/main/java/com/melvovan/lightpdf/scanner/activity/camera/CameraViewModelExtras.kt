/*
 * Supplies view-model creation extras, preferring the optional producer's result and otherwise
 * using the activity's defaults.
 */
package com.melvovan.lightpdf.scanner.activity.camera

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CameraViewModelExtras(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {

    /**
     * A missing producer and a producer returning null both fall back to the defaults.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras

}
