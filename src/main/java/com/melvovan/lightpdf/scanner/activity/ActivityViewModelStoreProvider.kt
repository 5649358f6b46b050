/*
 * Function object that returns the given activity's ViewModelStore, read again on every call.
 */
package com.melvovan.lightpdf.scanner.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(
    private val activity: ComponentActivity,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
