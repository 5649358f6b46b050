/*
 * Returns the same fragment it was constructed with on every invocation and holds no other state.
 */
package com.melvovan.lightpdf.main.fragment

import androidx.fragment.app.Fragment

class BaseDocumentFragmentViewModelsFragment6(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment {
        return fragment
    }
}
