/*
 * Returns the activity's default ViewModelProvider.Factory, read at each call rather than when
 * this provider is built.
 */
package com.melvovan.lightpdf.scanner.activity.camera

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * viewmodel create时，用于提供 ViewModelProvider.Factory
 */
class ViewModelFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
       return activity.defaultViewModelProviderFactory
    }
}
