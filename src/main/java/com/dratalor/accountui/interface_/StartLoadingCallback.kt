package com.dratalor.accountui.interface_

/**
 * Two calls, one to show and one to hide a loading view; neither returns state.
 */
interface StartLoadingCallback {
    /**
     * show loading view
     */
    fun showLoading()

    /**
     * hide loading view
     */
    fun hideLoading()
}
