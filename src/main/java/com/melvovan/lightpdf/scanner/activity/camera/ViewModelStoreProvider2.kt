/*
 * Returns the activity's ViewModelStore at each call, so ViewModels are looked up in the
 * activity's own store.
 */
package com.melvovan.lightpdf.scanner.activity.camera

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * viewmodel create时，用于提供 ViewModelStore
 */
class ViewModelStoreProvider2(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
