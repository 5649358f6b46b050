/*
 * Lazily supplies a ViewModel factory by reading the activity's default factory each time it is
 * invoked.
 */
package com.melvovan.lightpdf.cutout

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class IdPhotoPreviewViewModelFactoryProducer(private val activity: ComponentActivity) :
    Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
