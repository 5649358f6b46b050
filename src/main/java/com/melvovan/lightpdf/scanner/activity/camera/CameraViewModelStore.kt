/*
 * Returns the activity's view-model store, read from the activity on each call rather than held.
 */
package com.melvovan.lightpdf.scanner.activity.camera

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class CameraViewModelStore(
    private val activity: ComponentActivity
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore =
        activity.viewModelStore

}
