/*
 * Returns the viewModelStore of the lazily resolved owner. Reading ownerDelegate.value produces
 * that owner first if the Lazy has not yet done so.
 */
package com.melvovan.lightpdf.main.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class BaseDocumentFragmentViewModelsStore3(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
