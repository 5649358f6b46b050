/*
 * Provides a base activity that passes launch and new intents to an overridable initVariables
 * hook, gets view models from the application-wide factory, and shows or hides the soft keyboard.
 * It also manages one lazily created loading dialog. The dialog reference is shared by
 * showLoadingDialog, hideLoadingDialog, changeLoadingDialogProgress and onDestroy: showing builds
 * it through initLoadingDialog only when none exists, and hiding dismisses and drops it.
 * Cancelling the dialog reaches onCancelDialog through the listener set in initLoadingDialog.
 */
package com.pelnemex.mvvmframework

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.pelnemex.mvvmframework.dialog.BaseCancelDialogInterface
import com.pelnemex.mvvmframework.dialog.BaseProgressDialogInterface
import com.pelnemex.mvvmframework.dialog.LoadingDialog
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Null until the first showLoadingDialog, and null again after hide or destroy, so the next
     * show builds a fresh dialog.
     */
    private var mLoadingDialog: BaseProgressDialogInterface? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // initVariables runs before super.onCreate, so overrides must not touch views or the
        // window.
        if (getIntent() != null) {
            initVariables(getIntent())
        }
        super.onCreate(savedInstanceState)
    }

    open fun initVariables(intent: Intent) {

    }

    fun changeLoadingDialogProgress(progress: String) {
        mLoadingDialog?.setProgress(progress)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissed directly, because hideLoadingDialog's finishing/destroyed guard returns early
        // during destroy.
        mLoadingDialog?.dismissDialog()
        mLoadingDialog = null
        hideLoadingDialog()
    }

    open fun onCancelDialog() {}

    protected fun vmFactory(): ViewModelProvider.Factory? {
        return MVVMApplication.viewModelFactory
    }

    fun <T : BaseViewModel> vm(owner: ViewModelStoreOwner, vmClass: Class<T>): T? {
        // Returns null when there is no factory yet; otherwise the provider is scoped to owner,
        // which decides which store keeps the instance.
        val provider = ViewModelProvider(owner, vmFactory() ?: return null)
        return provider.get(vmClass)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent != null) {
            // getIntent() is not replaced here, so only initVariables sees the new intent.
            initVariables(intent)
        }
    }

    /**
     * 关闭键盘
     */
    fun closeKeyBord() {
        Log.d("TAG", "closeKeyBord")
        val systemService = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Falls back to the decor view's token when no view has focus.
        val windowToken = currentFocus?.windowToken ?: window.decorView.windowToken
        systemService.hideSoftInputFromWindow(windowToken, 0)
    }

    /**
     * 开启键盘
     */
    fun openKeyBord(mEditText: EditText) {
        Log.d("TAG", "openKeyBord")
        val imm = mEditText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Focus comes first because showSoftInput acts on the focused view.
        mEditText.requestFocus()
        imm.showSoftInput(mEditText, 0)
    }

    open fun showLoadingDialog(notice: String?, cancelable: Boolean, showCancel: Boolean = false) {
        if (isFinishing || isDestroyed) {
            return
        }

        // An already visible dialog is left unchanged, even if notice or cancelable differ.
        if (mLoadingDialog?.isShowingDialog() == true) {
            return
        }
        if (mLoadingDialog == null) {
            // notice and showCancel only take effect when a dialog is built here; cancelable is
            // reapplied on every show.
            mLoadingDialog = initLoadingDialog(notice, cancelable, showCancel)
        }
        mLoadingDialog?.setDialogCancelable(cancelable)
        mLoadingDialog?.showDialog()
    }

    open fun hideLoadingDialog() {
        if (isFinishing || isDestroyed) {
            return
        }

        mLoadingDialog?.dismissDialog()
        mLoadingDialog = null
    }

    open fun initLoadingDialog(notice: String?, cancelable: Boolean, showCancel: Boolean): BaseProgressDialogInterface {
        return LoadingDialog(this).apply {
            // The cancelable argument is not forwarded; showLoadingDialog applies it afterwards
            // with setDialogCancelable.
            setParams(notice ?: "", true, showCancel)
            setListener(object : BaseCancelDialogInterface.CancelListener {
                override fun onCancel() {
                    this@BaseActivity.onCancelDialog()
                }
            })
        }
    }
}
