package com.melvovan.lightpdf.main.fragment

/**
 * No-argument action object; calling invoke has no effect.
 */
internal object ShareNoOpAction : () -> Unit {
    override fun invoke() {}
}
