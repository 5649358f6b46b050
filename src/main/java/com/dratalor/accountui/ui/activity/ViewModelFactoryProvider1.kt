/*
 * Supplies the activity's default ViewModel factory, read again on every invoke instead of being
 * cached.
 */
package com.dratalor.accountui.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider1(private val activity: ComponentActivity) : (() -> ViewModelProvider.Factory) {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
