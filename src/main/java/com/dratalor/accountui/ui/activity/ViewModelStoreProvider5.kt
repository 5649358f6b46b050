/*
 * Supplies the activity's ViewModelStore, so ViewModels are scoped to that activity.
 */
package com.dratalor.accountui.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider5(private val activity: ComponentActivity) : (() -> ViewModelStore) {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
