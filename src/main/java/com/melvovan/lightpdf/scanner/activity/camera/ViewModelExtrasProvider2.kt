/*
 * Supplies CreationExtras when a ViewModel is created: the caller's producer is used if one is
 * given, otherwise the activity's default extras are used.
 */
package com.melvovan.lightpdf.scanner.activity.camera

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * viewmodel create时，用于提供 CreationExtras
 */
class ViewModelExtrasProvider2(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
