/*
 * Adapts an owner-producing lambda to Function0 and calls it afresh on every invocation, without
 * caching the result.
 */
package com.melvovan.lightpdf.main.fragment

import androidx.lifecycle.ViewModelStoreOwner

class BaseDocumentFragmentViewModelsOwner2(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
