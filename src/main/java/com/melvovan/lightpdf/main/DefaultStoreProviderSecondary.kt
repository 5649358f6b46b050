/*
 * Supplies the activity's ViewModelStore when invoked, tying created ViewModels to that activity's
 * store.
 */
package com.melvovan.lightpdf.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class DefaultStoreProviderSecondary(private val activity: ComponentActivity): Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
