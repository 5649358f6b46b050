/*
 * Runs the password reset by email: the user enters an email, requests a captcha, then submits the
 * captcha with a new password. onCreateView inflates the binding, then initView wires the input
 * listeners and observeViewModels subscribes to LiveData. The captcha view model sends the code
 * and drives the send button's countdown. The reset view model validates the input and performs
 * the reset. Both the text watcher and the countdown observer read captchaViewModel.countDown,
 * which decides whether the send button can be enabled.
 */
package com.dratalor.accountui.ui.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.pelnemex.account.api.CaptchaApi
import com.pelnemex.account.utils.ErrorToastHelper
import com.pelnemex.account.utils.bindClearInput
import com.pelnemex.account.utils.hidePassword
import com.pelnemex.account.utils.isPasswordVisible
import com.pelnemex.account.utils.observeFilled
import com.pelnemex.account.utils.onImeAction
import com.pelnemex.account.utils.showPassword
import com.pelnemex.common.StringUtil
import com.pelnemex.common.network.NetWorkUtil
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.mvvmframework.BaseFragment
import com.dratalor.accountui.databinding.WxaccountFragmentEmailResetPwdBinding
import com.dratalor.accountui.ui.activity.AccountResetPwdActivity
import lib.account.core.AccountContext
import lib.account.core.AccountStrings
import lib.account.core.log.EventLogger
import lib.account.core.viewmodel.CaptchaViewModel
import lib.account.core.viewmodel.ResetPwdViewModel
import lib.net.state.LoadState
import lib.ui.res.UiStrings

/**
 * 使用邮箱重置密码
 */
class ResetEmailPwdFragment : BaseFragment() {

    /**
     * Assigned in onCreateView before initView and observeViewModels run; both read it, so calling
     * either earlier would throw UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: WxaccountFragmentEmailResetPwdBinding

    /**
     * The factory fixes the captcha scene to password reset, so every code sent from this screen
     * is requested for that scene; the instance is scoped to this fragment.
     */
    private val captchaViewModel: CaptchaViewModel by viewModels {
        /*
         * 【重置密码】的场景
         * 通过邮箱重置密码 发送验证码
         */
        CaptchaViewModel.Factory(CaptchaApi.CaptchaScene.SCENE_RESET_PWD)
    }

    private val resetViewModel: ResetPwdViewModel by viewModels()

    private fun initView() {

        // Starts disabled and only the email text watcher or the countdown observer turns it back
        // on.
        viewBinding.tvEmailGet.isEnabled = false
        viewBinding.tvEmailGet.setOnClickListener {
            val address = viewBinding.etEmail.text.toString()
            // checkEmail returns -1 for empty, -2 for malformed and 1 for valid; any other value
            // falls through with no toast and no request.
            when (captchaViewModel.checkEmail(address)) {
                -1 -> {
                    ToastUtil.showSafe(context, UiStrings.email_empty)
                }
                -2 -> {
                    ToastUtil.showSafe(context, UiStrings.email_invalid)
                }
                1 -> {
                    // Offline taps show a toast and return without calling the view model, so no
                    // countdown starts.
                    if (!NetWorkUtil.isConnectNet(
                            context
                        )
                    ) {
                        ToastUtil.show(context, UiStrings.network_unavailable)
                        return@setOnClickListener
                    }
                    //发送验证码,网络请求成功后，会修改LiveData值
                    captchaViewModel.sendEmailCaptcha(address)
                }
            }
        }

        viewBinding.etEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val account = s.toString()
                // A null countdown counts as -1, meaning idle. While a countdown is running (value
                // 0 or more), typing never re-enables the button. For example, at 42 a valid email
                // still leaves it disabled and showing "42s".
                val captchaCountdown = captchaViewModel.countDown.value ?: -1
                //判断当前是否在倒计时间隔
                if (captchaCountdown < 0) {
                    viewBinding.tvEmailGet.isEnabled = StringUtil.isEmail(account)
                }
            }
        })

        viewBinding.tvSubmit.setOnClickListener {
            val email = viewBinding.etEmail.text.toString()
            val captcha = viewBinding.etEmailCaptcha.text.toString()
            val pwd = viewBinding.etPassword.text.toString()
            // The checks report -1 empty email, -2 bad email, -3 empty captcha, -4 empty password,
            // -5 invalid password and 1 for valid input; other codes do nothing.
            when (resetViewModel.checkInput(email, captcha, pwd)){
                -5 -> {
                    ToastUtil.showSafe(context, UiStrings.password_invalid)
                }
                -1 -> {
                    ToastUtil.showSafe(context, UiStrings.email_empty)
                }
                -2 -> {
                    ToastUtil.showSafe(context, UiStrings.email_invalid)
                }
                -4 -> {
                    ToastUtil.showSafe(context, UiStrings.password_empty)
                }
                -3 -> {
                    ToastUtil.showSafe(context, UiStrings.captcha_empty)
                }
                1 -> {
                    if (!NetWorkUtil.isConnectNet(
                            context
                        )
                    ) {
                        ToastUtil.show(context, UiStrings.network_unavailable)
                        // The offline failure is logged as well as toasted, then the click returns
                        // without any request.
                        EventLogger.logError(
                            "ResetEmailPwdFragment",
                            "emailForReset",
                            "net error",
                            "9999",
                            "network is not connected",
                            ""
                        )
                        return@setOnClickListener
                    }
                    //触发网络请求，成功后修改Livedata值
                    //重置密码
                    resetViewModel.resetPassword(email, pwd, captcha)
                }
            }
        }

        viewBinding.ivClearEmailIcon.bindClearInput(viewBinding.etEmail)
        viewBinding.ivClearEmailPwdIcon.bindClearInput(viewBinding.etPassword)

        viewBinding.ivPwdIcon.setOnClickListener {
            // The selected state is computed before the toggle, so the icon ends up selected
            // exactly when the password becomes visible.
            viewBinding.ivPwdIcon.isSelected = !viewBinding.etPassword.isPasswordVisible()
            if (viewBinding.etPassword.isPasswordVisible()) {
                viewBinding.etPassword.hidePassword()
            } else {
                viewBinding.etPassword.showPassword()
            }
        }
        viewBinding.ivPwdIcon.isSelected = false
        //设置为系统默认字体
        viewBinding.etPassword.typeface = Typeface.DEFAULT

        // Submit enabling comes only from this callback's flag; the password field is not passed
        // in, so an empty password is caught later by checkInput (-4).
        viewBinding.etEmailCaptcha.observeFilled(viewBinding.etEmail) { enabled ->
            viewBinding.tvSubmit.isEnabled = enabled
        }

        viewBinding.etEmail.onImeAction {
            //跳转到下一个输入框
            focusInput(viewBinding.etEmailCaptcha)
        }
        viewBinding.etEmailCaptcha.onImeAction {
            focusInput(viewBinding.etPassword)
        }
        // Submitting from the keyboard goes through the same click handler, so validation and the
        // network check are identical.
        viewBinding.etPassword.onImeAction {
            //触发点击【提交】
            viewBinding.tvSubmit.performClick()
        }
    }

    private fun observeViewModels() {
        // Each emission shows a toast, starts the countdown and moves focus to the captcha field.
        captchaViewModel.captchaSent.observe(viewLifecycleOwner) {
            ToastUtil.show(AccountContext.getContext(), AccountStrings.send_captcha_success)
            //开始倒计时，更新Livedata的值
            captchaViewModel.startCountDown()
            //跳转到【请输入验证码】的输入框
            focusInput(viewBinding.etEmailCaptcha)
        }
        //倒计时
        captchaViewModel.countDown.observe(viewLifecycleOwner) { surplusTime ->
            viewBinding.tvEmailGet.isEnabled = surplusTime < 0
            // A negative value means idle: the button is enabled and shows the get-captcha label.
            // A value of 30, for example, disables it and shows "30s".
            viewBinding.tvEmailGet.text = if (surplusTime < 0)
                getString(UiStrings.get_captcha)
            else
                "${surplusTime}s"
        }
        captchaViewModel.loadState.observe(viewLifecycleOwner) {
            if (it is LoadState.Error) {
                // Uses the context from AccountContext, so the toast can still show if this
                // fragment has no context.
                ErrorToastHelper.showErrorToast(AccountContext.getContext(), it)
            }
        }
        //观察重置密码返回值
        resetViewModel.resetResult.observe(viewLifecycleOwner) {
            //提示用户重置密码成功
            ToastUtil.showSafe(context, AccountStrings.reset_password_success)
            //返回
            val activity = getAttachedActivity()
            (activity as? AccountResetPwdActivity)?.onBackPressed()
        }
        resetViewModel.loadState.observe(viewLifecycleOwner) {
            if (it is LoadState.Error) {
                // The fragment context is null once detached; in that case the error toast is
                // skipped rather than failing.
                val context = this.context
                if (context != null) {
                    ErrorToastHelper.showErrorToast(context, it)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated without the container, and its root is returned as the fragment's
        // view.
        viewBinding = WxaccountFragmentEmailResetPwdBinding.inflate(inflater)
        // Listeners are wired before the observers, so any LiveData value delivered later finds
        // its views already set up.
        initView()
        observeViewModels()
        return viewBinding.root
    }

    /**
     * Left empty; all setup happens in onCreateView.
     */
    override fun initData() {
    }

}
