/*
 * Base for the account screens: it locks them to portrait unless isSupportLandscape allows
 * rotation, and it supplies LoadingDialog as the progress dialog. Showing the loading dialog is
 * delayed by one second, and hiding it cancels that pending show.
 */
package com.dratalor.accountui.ui.activity

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.viewbinding.ViewBinding

import com.pelnemex.account.utils.isSupportLandscape
import com.pelnemex.mvvmframework.BaseViewBindingActivity
import com.pelnemex.mvvmframework.dialog.BaseProgressDialogInterface
import com.dratalor.accountui.ui.dialog.LoadingDialog

abstract class BaseAccountActivity<T : ViewBinding> : BaseViewBindingActivity<T>() {

    private var runnable: Runnable? = null

    /**
     * The callback reports every message as handled; only posted runnables are used.
     */
    private val handler = Handler(Looper.getMainLooper()) {
        true
    }

    /**
     * For example, a show followed by a hide within 1000 ms removes the runnable, so no dialog
     * ever appears.
     */
    override fun showLoadingDialog(message: String?, cancelable: Boolean, dismissable: Boolean) {
        // Any pending runnable is dropped, and a new one is built with the arguments of this call.
        runnable?.let {
            handler.removeCallbacks(it)
        }
        runnable = Runnable {
            super.showLoadingDialog(message, cancelable, dismissable)
        }
        runnable?.let {
            handler.postDelayed(it, 1000)
        }
    }

    /**
     * Removing the pending runnable stops a delayed show from appearing after the hide.
     */
    override fun hideLoadingDialog() {
        super.hideLoadingDialog()
        runnable?.let {
            handler.removeCallbacks(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        //根据类型来判断应该横屏还是竖屏
        requestedOrientation = if ((this.isSupportLandscape())) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
    }

    override fun initLoadingDialog(
        message: String?,
        cancelable: Boolean,
        dismissable: Boolean
    ): BaseProgressDialogInterface {
        val dialog = LoadingDialog(this)
        // Cancelable is always passed as true here, whatever value the caller gave.
        dialog.setParams(message, true, dismissable)
        return dialog
    }
}
