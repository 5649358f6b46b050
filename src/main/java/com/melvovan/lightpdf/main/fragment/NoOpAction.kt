/*
 * A shared action that does nothing, for callbacks that need no response.
 */
package com.melvovan.lightpdf.main.fragment

object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
