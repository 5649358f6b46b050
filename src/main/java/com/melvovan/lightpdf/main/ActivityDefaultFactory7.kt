/*
 * Lazily returns the activity's default ViewModelProvider.Factory, read at each invoke rather than
 * when this object is built.
 */
package com.melvovan.lightpdf.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class ActivityDefaultFactory7(
    private val activity: ComponentActivity
) : Function0<ViewModelProvider.Factory> {
  override fun invoke(): ViewModelProvider.Factory {
    return activity.defaultViewModelProviderFactory
  }
}
