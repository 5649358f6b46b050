/*
 * Returns the host activity's default ViewModel factory, so a fragment's ViewModels are built the
 * way the activity would build them.
 */
package com.melvovan.lightpdf.main.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
