/*
 * Hands out the host activity's ViewModelStore, so a fragment shares ViewModels scoped to its
 * activity; this fails if the fragment is detached.
 */
package com.melvovan.lightpdf.main.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
