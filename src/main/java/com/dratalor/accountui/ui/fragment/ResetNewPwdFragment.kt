/*
 * Collects a new password for an account reset and submits it with the token and user id that were
 * set beforehand through the chained setters. Submission checks that the field is not empty, that
 * its length is 6–20 and that the network is connected, then calls
 * AccountResetViewModel.resetAccountPwd. A success on liveData shows a toast and then either logs
 * in and notifies, or opens phone-password login on mainland builds, before going back. Error
 * states are shown by ErrorToastHelper. setHasValidates must be called before the view is created,
 * because initView reads it once.
 */
package com.dratalor.accountui.ui.fragment

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.viewModels
import com.pelnemex.account.event.LoginStateEvent
import com.pelnemex.account.helper.loginFailLogDueNetwork
import com.pelnemex.account.utils.ErrorToastHelper
import com.pelnemex.account.utils.isLocalCN
import com.pelnemex.account.utils.loginSuccessAndyNotify
import com.pelnemex.account.viewmodel.AccountResetViewModel
import com.pelnemex.common.network.NetWorkUtil
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.mvvmframework.BaseFragment
import com.dratalor.account.main.R
import com.dratalor.account.main.databinding.WxaccountFragmentResetPwdBinding
import com.dratalor.accountui.ui.activity.AccountLoginActivity
import com.dratalor.accountui.util.ClickUtil
import com.dratalor.accountui.util.invisiblePwd
import com.dratalor.accountui.util.isPwdVisible
import com.dratalor.accountui.util.setActionListener
import com.dratalor.accountui.util.visiblePwd
import com.zhy.http.okhttp.model.State

class ResetNewPwdFragment : BaseFragment() {

    private lateinit var viewBinding: WxaccountFragmentResetPwdBinding
    private val accountResetViewModel by viewModels<AccountResetViewModel>()
    /**
     * Evaluated once, when the fragment is constructed, and reused for every success callback.
     */
    private val isMainland = isLocalCN()

    var token = ""
    var userId = ""
    /**
     * Read in initView while the view is created and again on each success, so it decides both the
     * title and what happens after the reset.
     */
    private var hasValidate = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = WxaccountFragmentResetPwdBinding.inflate(inflater)
        // initView runs before initViewModel, so the click handlers exist before any result can
        // arrive.
        initView()
        initViewModel()
        return viewBinding.root
    }

    private fun initView() {
        if (hasValidate) {
            viewBinding.tvTitle.setText(R.string.account_center_enterNewPassword) //更新已有密码
        }

        viewBinding.tvSubmit.setOnClickListener {
            // Rapid repeat taps are dropped, so only one reset request is sent.
            if (ClickUtil.isFastClick()) return@setOnClickListener
            val pwd: String = viewBinding.etPassword.text.toString()
            if (TextUtils.isEmpty(pwd)) {
                ToastUtil.showSafe(context, R.string.account_password_empty)
                return@setOnClickListener
            } else if (pwd.length < 6 || pwd.length > 20) {
                ToastUtil.showSafe(context, R.string.account__password_invalid)
                return@setOnClickListener
            }
            if (!NetWorkUtil.isConnectNet(context)) {
                ToastUtil.show(context, R.string.account_not_net)
                loginFailLogDueNetwork("ResetNewPwdFragment", "accountReset")
                return@setOnClickListener
            }

            // Only reached after every local check passes; the result arrives through the liveData
            // and state observers.
            accountResetViewModel.resetAccountPwd(token, userId, pwd)
        }

        viewBinding.ivSetPwdIcon.setOnClickListener {
            // The selected state is set to the opposite of the current visibility before toggling,
            // so a selected icon means the password is now shown.
            viewBinding.ivSetPwdIcon.isSelected = !viewBinding.etPassword.isPwdVisible()
            if (viewBinding.etPassword.isPwdVisible()) {
                viewBinding.etPassword.invisiblePwd()
            } else {
                viewBinding.etPassword.visiblePwd()
            }
        }
        viewBinding.ivSetPwdIcon.isSelected = false
        viewBinding.etPassword.typeface = Typeface.DEFAULT
        // The keyboard action reuses the submit button's click path, so the same validation
        // applies.
        viewBinding.etPassword.setActionListener {
            viewBinding.tvSubmit.performClick()
        }

        viewBinding.etPassword.setHintTextColor(resources.getColor(R.color.account__gray_8C8B99_50))
    }

    private fun initViewModel() {
        accountResetViewModel.liveData.observe(viewLifecycleOwner) { userInfo ->//修改密码成功
            ToastUtil.showSafe(context, R.string.account_change_password_success)
            activity?.let {
                if (hasValidate) {  //已验证则直接登录并通知
                    // The user info from the reset is passed on with the "cipherUpdate" source
                    // tag.
                    loginSuccessAndyNotify(LoginStateEvent.LoginSuccess(userInfo!!, "cipherUpdate"))
                } else if (isMainland) {  //跳转到手机密码登录
                    AccountLoginActivity.start(it, "phonepassword")
                }
                // Runs after either branch, and also when neither applies, so the fragment always
                // leaves once the reset succeeds.
                it.onBackPressed()
            }
        }

        accountResetViewModel.state.observe(viewLifecycleOwner) { state ->
            if (state is State.Error) {
                // If the fragment has no context, no toast is shown.
                ErrorToastHelper.doStateError(context ?: return@observe, state,
                    ErrorToastHelper.RequestErrorType.RESET_PWD)
            }
        }
    }

    fun openKeyBord() {
        activity?.let {
            // Calls the BaseFragment overload, then also asks InputMethodManager directly to show
            // the soft keyboard on the password field.
            openKeyBord(viewBinding.etPassword)
            val inputMethodManager = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(viewBinding.etPassword, 0)
        }
    }

    fun setHasValidates(hasValidate: Boolean) {
        this.hasValidate = hasValidate
    }

    override fun initData() {
    }

    /**
     * Returns this so the setters can be chained when the fragment is built.
     */
    fun setToken(token: String): ResetNewPwdFragment {
        this.token = token
        return this
    }

    fun setUserId(userId: String): ResetNewPwdFragment {
        this.userId = userId
        return this
    }

}
