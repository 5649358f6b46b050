/*
 * Supplies ViewModel creation extras. It returns the producer's result, and falls back to the
 * activity's default extras when the producer is null or returns null.
 */
package com.dratalor.accountui.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelExtrasProvider6(private val extrasProducer: (() -> CreationExtras?)?,
                               private val activity: ComponentActivity) : (() -> CreationExtras) {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
