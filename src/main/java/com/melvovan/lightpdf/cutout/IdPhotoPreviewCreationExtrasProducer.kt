/*
 * Lazily supplies ViewModel creation extras, preferring an optional caller-given producer over the
 * activity's default extras.
 */
package com.melvovan.lightpdf.cutout

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class IdPhotoPreviewCreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity,
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // The activity fallback is used only when no producer was passed in.
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
