/*
 * Lazily supplies CreationExtras for a ViewModel lookup, preferring extras from an optional
 * producer over the activity's own defaults.
 */
package com.melvovan.lightpdf.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class ActivityCreationExtras9(
    private val extrasProducer: (Function0<CreationExtras>)?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {
  override fun invoke(): CreationExtras {
    if (extrasProducer != null) {
      // The producer runs on every invoke, so its result is not cached here.
      val extras: CreationExtras? = extrasProducer()
      if (extras != null) {
        return extras
      }
    }
    // No producer or no extras produced: use the activity's defaults
    return activity.defaultViewModelCreationExtras
  }
}
