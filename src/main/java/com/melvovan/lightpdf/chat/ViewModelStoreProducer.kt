/*
 * Returns the activity's ViewModelStore, read at each invocation rather than captured when the
 * producer is constructed.
 */
package com.melvovan.lightpdf.chat

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProducer(private val activity: ComponentActivity):
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
