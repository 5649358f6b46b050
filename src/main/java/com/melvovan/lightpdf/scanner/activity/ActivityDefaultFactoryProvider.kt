/*
 * Supplies the activity's default ViewModelProvider.Factory as a function object, read from the
 * activity on every call.
 */
package com.melvovan.lightpdf.scanner.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ActivityDefaultFactoryProvider(
    private val activity: ComponentActivity,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
