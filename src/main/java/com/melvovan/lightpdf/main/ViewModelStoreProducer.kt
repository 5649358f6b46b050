/*
 * Returns the activity's ViewModelStore only when invoked, so the store is fetched lazily rather
 * than at construction.
 */
package com.melvovan.lightpdf.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProducer(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
