/*
 * Provides a base fragment that passes its arguments to initVariables on creation and runs the
 * abstract initData once per view lifetime. It also gets view models from the application factory,
 * toggles the keyboard for a given EditText, and manages one lazily created loading dialog.
 * mHasCalledInitData links onResume and onDestroyView: resume sets it before calling initData, and
 * destroying the view clears it, so the next view runs initData again. Unlike the activity, hiding
 * keeps the dialog object, so later shows reuse it with its first notice.
 */
package com.pelnemex.mvvmframework

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.pelnemex.mvvmframework.dialog.BaseCancelDialogInterface
import com.pelnemex.mvvmframework.dialog.BaseProgressDialogInterface
import com.pelnemex.mvvmframework.dialog.LoadingDialog
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel

abstract class BaseFragment : Fragment() {

    /**
     * True once initData has run for the current view.
     */
    private var mHasCalledInitData: Boolean = false

    private var mLoadingDialog: BaseProgressDialogInterface? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments is null when none were set, so overrides must accept a null bundle.
        initVariables(arguments)
    }

    open fun initVariables(bundle: Bundle?) {

    }

    protected abstract fun initData()

    open fun onCancelDialog() {}

    @CallSuper
    override fun onDestroyView() {
        super.onDestroyView()
        // Reset so a view recreated from the back stack runs initData again on its next resume.
        mHasCalledInitData = false
        // The reference is kept, so a later showLoadingDialog reuses this dialog object.
        if (mLoadingDialog?.isShowingDialog() == true) {
            mLoadingDialog?.dismissDialog()
        }
    }

    protected fun vmFactory(): ViewModelProvider.Factory? {
        return MVVMApplication.viewModelFactory
    }

    protected fun <T : BaseViewModel> vm(owner: ViewModelStoreOwner, vmClass: Class<T>): T? {
        // Passing the activity as owner shares the instance with other fragments; passing this
        // fragment scopes it here.
        val provider = ViewModelProvider(owner, vmFactory() ?: return null)
        return provider.get(vmClass)
    }

    protected fun changeLoadingDialogProgress(progress: String) {
        mLoadingDialog?.setProgress(progress)
    }

    override fun onResume() {
        super.onResume()
        // Example: returning from another screen resumes the same view with the flag already true,
        // so initData is skipped.
        if (!mHasCalledInitData) {
            mHasCalledInitData = true
            initData()
        }
    }

    /**
     * 关闭键盘
     */
    fun closeKeyBord(mEditText: EditText) {
        Log.d("TAG1", "closeKeyBord")
        // Clearing both flags stops the field from taking focus until openKeyBord sets them back.
        mEditText.isFocusable = false
        mEditText.isFocusableInTouchMode = false
        val imm = mEditText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(mEditText.windowToken, 0)
    }

    /**
     * 开启键盘
     */
    fun openKeyBord(mEditText: EditText) {
        Log.d("TAG1", "openKeyBord")
        val imm = mEditText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Restored before requestFocus, which fails on a view that cannot take focus in touch
        // mode.
        mEditText.isFocusable = true
        mEditText.isFocusableInTouchMode = true
        mEditText.requestFocus()
        mEditText.findFocus()
        imm.showSoftInput(mEditText, 0)
    }

    open fun showLoadingDialog(notice: String?, cancelable: Boolean, showCancel: Boolean = false) {
        // A null activity gives null != false, which is true, so a detached fragment returns here.
        if (activity?.isFinishing != false || activity?.isDestroyed != false) {
            return
        }

        if (mLoadingDialog?.isShowingDialog() == true) {
            return
        }
        if (mLoadingDialog == null) {
            // Because hiding keeps the dialog, notice and showCancel from later calls are ignored.
            mLoadingDialog = initLoadingDialog(notice, cancelable, showCancel)
        }
        mLoadingDialog?.setDialogCancelable(cancelable)
        mLoadingDialog?.showDialog()
    }

    open fun hideLoadingDialog() {
        if (activity?.isFinishing != false || activity?.isDestroyed != false) {
            return
        }

        mLoadingDialog?.dismissDialog()
    }

    open fun initLoadingDialog(notice: String?, cancelable: Boolean, showCancel: Boolean): BaseProgressDialogInterface {
        // context is non-null here, since showLoadingDialog already returned if there was no host
        // activity.
        return LoadingDialog(context).apply {
            setParams(notice ?: "", true, showCancel)
            setListener(object : BaseCancelDialogInterface.CancelListener {
                override fun onCancel() {
                    this@BaseFragment.onCancelDialog()
                }
            })
        }
    }
}
