package com.melvovan.lightpdf.main.fragment

/**
 * Another no-argument action object, with an invoke that does nothing.
 */
internal object ShareNoOpAltAction : () -> Unit {
    override fun invoke() {}
}
