/*
 * A no-argument action whose invoke does nothing when called.
 */
package com.melvovan.lightpdf.main.fragment

internal object OpenFileAction : () -> Unit {
    override fun invoke() {}
}
