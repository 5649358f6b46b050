/*
 * Lazily returns the activity's ViewModelStore, so ViewModels obtained through it share that
 * activity's scope.
 */
package com.melvovan.lightpdf.cutout

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class IdPhotoPreviewViewModelStoreProducer(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
