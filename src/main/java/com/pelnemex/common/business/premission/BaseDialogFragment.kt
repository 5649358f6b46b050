/*
 * Base dialog fragment that runs onStart and dismiss inside runCatching, so their exceptions are
 * dropped instead of crashing. dismiss always goes through dismissAllowingStateLoss, and show
 * first detaches this instance before showing it again.
 */
package com.pelnemex.common.business.premission

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager

abstract class BaseDialogFragment: AppCompatDialogFragment() {

    private fun safeCall(call:() -> Unit) {
        kotlin.runCatching {
            call.invoke()
        }
    }

    override fun onStart() {
        safeCall {
            super.onStart()
        }
    }

    override fun dismiss() {
        safeCall {
            super.dismissAllowingStateLoss()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        runCatching {
            // Removes any earlier attachment of this same instance and flushes it at once, so the
            // show below adds a detached fragment; failures here are ignored.
            val ft = manager.beginTransaction().remove(this)
            ft.commitAllowingStateLoss()
            manager.executePendingTransactions()
        }

        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
        }
    }
}
