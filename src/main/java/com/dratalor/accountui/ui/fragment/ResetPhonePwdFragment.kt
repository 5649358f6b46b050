/*
 * Drives a phone-based password reset in which the user enters a phone number, requests a captcha
 * and then submits the captcha with a new password. Taps are checked through numeric codes from
 * CaptchaViewModel.validatePhone and ResetViewModel.checkInput, and each code maps to a toast.
 * Only code 1 goes on to a network check, then parses the country code label into an Int and calls
 * the view model. Results come back as LiveData handled in observeViewModels. A java.util.Observer
 * is added to CountryCodeManager in onCreateView and removed in onDestroyView.
 */
package com.dratalor.accountui.ui.fragment

import android.content.Intent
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
import com.pelnemex.account.utils.PhoneUtil
import com.pelnemex.account.utils.bindClearInput
import com.pelnemex.account.utils.bindInputsFilled
import com.pelnemex.account.utils.hidePassword
import com.pelnemex.account.utils.isPasswordVisible
import com.pelnemex.account.utils.onEditorNext
import com.pelnemex.account.utils.showPassword
import com.pelnemex.common.logger.Logger
import com.pelnemex.common.network.NetWorkUtil
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.mvvmframework.BaseFragment
import com.dratalor.accountui.databinding.WxaccountFragmentPhoneResetPwdBinding
import com.dratalor.accountui.ui.activity.AccountCountryAreaActivity
import com.dratalor.accountui.ui.activity.AccountResetPwdActivity
import lib.account.core.AppContext
import lib.account.core.observer.CountryCodeManager
import lib.account.core.util.Analytics
import lib.account.core.util.CountryCodeUtil
import lib.account.core.viewmodel.CaptchaViewModel
import lib.account.core.viewmodel.ResetViewModel
import lib.accountui.core.navigation.launch.ActivityLauncher
import lib.mvvm.base.model.state.LoadState
import java.util.Observer

class ResetPhonePwdFragment : BaseFragment() {

    private lateinit var viewBinding: WxaccountFragmentPhoneResetPwdBinding
    /**
     * Scoped to this fragment and built with the reset-password captcha scene, so captcha requests
     * from here use that scene.
     */
    private val captchaViewModel: CaptchaViewModel by viewModels { CaptchaViewModel.Factory(CaptchaApi.CaptchaScene.SCENE_RESET_PWD) }
    private val resetViewModel: ResetViewModel by viewModels()
    /**
     * Runs on each CountryCodeManager notification. It updates the label only for CountryChanged
     * arguments, but it re-checks the get button on every notification while no countdown runs.
     */
    private val countryCodeObserver = Observer { observable, arg ->
        if (arg is CountryCodeUtil.CountryChanged) {
            viewBinding.tvCountryCode.text = arg.countryCode
        }
        // A null countdown means none has started, and defaulting to -1 treats it as idle so the
        // button follows phone validity.
        val countDown = captchaViewModel.countDown.value ?: -1
        if (countDown < 0) {
            viewBinding.tvGet.isEnabled = PhoneUtil.isValidPhone(viewBinding.etPhone.text.toString())
        }
    }

    override fun initData() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Paired with deleteObserver in onDestroyView, so the manager stops calling into a view
        // that is gone.
        CountryCodeManager.addObserver(countryCodeObserver)
        viewBinding = WxaccountFragmentPhoneResetPwdBinding.inflate(inflater)
        initViews()
        observeViewModels()
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        hideSoftInput(viewBinding.etCaptcha)
        CountryCodeManager.deleteObserver(countryCodeObserver)
    }

    private fun initViews() {
        viewBinding.tvCountryCode.text = CountryCodeUtil.defaultCode()

        // 设置获取验证码按钮初始状态
        viewBinding.tvGet.isEnabled = false

        // 获取验证码
        viewBinding.tvGet.setOnClickListener {
            val phone = viewBinding.etPhone.text.toString()
            // validatePhone returns -1 for an invalid number, -2 for not registered and 1 to
            // proceed; any other value gives no feedback.
            when (captchaViewModel.validatePhone(phone)) {
                -1 -> {
                    ToastUtil.showSafe(context, lib.accountui.core.R.string.phone_invalid)
                }

                1 -> {
                    if (!NetWorkUtil.isConnectNet(context)) {
                        ToastUtil.show(context, lib.accountui.core.R.string.network_error)
                        return@setOnClickListener
                    }
                    try {
                        // The "+" is stripped, so "+86" becomes 86; text that is not numeric
                        // throws and is only logged, leaving the tap with no visible result.
                        val countryCodeInt = Integer.parseInt(viewBinding.tvCountryCode.text.toString().replace("+", ""))
                        captchaViewModel.sendCaptcha(phone, countryCodeInt)
                    } catch (e: Exception) {
                        Logger.e(e, "重置密码页面，国家码错误 ${viewBinding.tvCountryCode.text}")
                    }
                }

                -2 -> {
                    ToastUtil.showSafe(context, lib.accountui.core.R.string.phone_not_registered)
                }
            }
        }

        // 提交
        viewBinding.tvSubmit.setOnClickListener {
            val phone = viewBinding.etPhone.text.toString()
            val captcha = viewBinding.etCaptcha.text.toString()
            val newPassword = viewBinding.etSetPassword.text.toString()

            // checkInput codes run from -5 to -1 as distinct errors and 1 to proceed; other values
            // do nothing.
            when (resetViewModel.checkInput(phone, captcha, newPassword)) {
                -5 -> {
                    ToastUtil.showSafe(context, lib.accountui.core.R.string.password_error)
                }

                -4 -> {
                    ToastUtil.showSafe(context, lib.accountui.core.R.string.captcha_too_frequent)
                }

                -3 -> {
                    ToastUtil.showSafe(context, lib.accountui.core.R.string.captcha_error)
                }

                -2 -> {
                    ToastUtil.showSafe(context, lib.accountui.core.R.string.phone_not_registered)
                }

                -1 -> {
                    ToastUtil.showSafe(context, lib.accountui.core.R.string.phone_invalid)
                }

                1 -> {
                    if (!NetWorkUtil.isConnectNet(context)) {
                        ToastUtil.show(context, lib.accountui.core.R.string.network_error)
                        // Records the offline case as an analytics event before returning, so no
                        // request is sent.
                        Analytics.logEvent("ResetPhonePwdFragment", "phoneForReset", "net error", "9999", "network is not connected", "")
                        return@setOnClickListener
                    }
                    try {
                        // Parsed the same way as for the captcha, so a bad label logs and silently
                        // skips the reset.
                        val countryCodeInt = Integer.parseInt(viewBinding.tvCountryCode.text.toString().replace("+", ""))
                        resetViewModel.resetPassword(phone, newPassword, captcha, countryCodeInt)
                    } catch (e: Exception) {
                        Logger.e(e, "重置密码页面，国家码错误 ${viewBinding.tvCountryCode.text}")
                    }
                }
            }
        }

        // 清除输入框内容
        viewBinding.ivClearPhoneIcon.bindClearInput(viewBinding.etPhone)
        viewBinding.ivClearPhonePwdIcon.bindClearInput(viewBinding.etSetPassword)

        // 密码显示/隐藏
        viewBinding.ivSetPwdIcon.setOnClickListener {
            // The selected state is taken before the toggle. For example, if the password is
            // hidden, selected becomes true and the else branch shows it, so the icon matches the
            // new state.
            viewBinding.ivSetPwdIcon.isSelected = !viewBinding.etSetPassword.isPasswordVisible()
            if (viewBinding.etSetPassword.isPasswordVisible()) {
                //隐藏密码
                viewBinding.etSetPassword.hidePassword()
            } else {
                //显示明文
                viewBinding.etSetPassword.showPassword()
            }
        }

        // 国家区号选择
        viewBinding.llCountryCode.setOnClickListener {
            // The current code is passed under "default_key" so the picker can start from it.
            val intent = Intent(getHostActivity(), AccountCountryAreaActivity::class.java)
            intent.putExtra("default_key", viewBinding.tvCountryCode.text.toString())
            ActivityLauncher.start(getHostActivity(), intent)
        }

        // 设置输入框字体
        viewBinding.etSetPassword.setTypeface(Typeface.DEFAULT)

        // 手机号变化时更新获取验证码按钮
        viewBinding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val phone = s.toString()
                // Same gate as countryCodeObserver, so typing during a countdown cannot re-enable
                // the button early.
                val countDown = captchaViewModel.countDown.value ?: -1
                if (countDown < 0) {
                    viewBinding.tvGet.isEnabled = PhoneUtil.isValidPhone(phone)
                }
            }
        })

        // 根据输入框内容设置提交按钮是否可用
        viewBinding.etPhone.bindInputsFilled(viewBinding.etCaptcha) { isEnabled ->
            viewBinding.tvSubmit.isEnabled = isEnabled
        }

        //设置输入框的下一个跳转以及回车键点击
        viewBinding.etPhone.onEditorNext({
            // Moves focus along phone, captcha and password, and the last field triggers submit
            // through performClick so it goes through the same checks.
            showSoftInput(viewBinding.etCaptcha)
        })
        viewBinding.etCaptcha.onEditorNext({
            showSoftInput(viewBinding.etSetPassword)
        })
        viewBinding.etSetPassword.onEditorNext({
            viewBinding.tvSubmit.performClick()
        })
    }

    private fun observeViewModels() {
        //重置成功
        resetViewModel.resetSuccess.observe(viewLifecycleOwner) {
            ToastUtil.showSafe(context, lib.account.core.R.string.reset_success)
            // The screen closes only when hosted by AccountResetPwdActivity; in any other host the
            // toast shows but the fragment stays.
            val activity = getHostActivity() as? AccountResetPwdActivity
            activity?.onBackPressed()
        }
        //重置失败
        resetViewModel.loadState.observe(viewLifecycleOwner) { state ->
            if (state is LoadState.Error) {
                // Uses the fragment context, so the error is dropped when the fragment is
                // detached.
                context?.let { ErrorToastHelper.show(it, state) }
            }
        }
        //发送验证码成功
        captchaViewModel.captchaSent.observe(viewLifecycleOwner) { sent ->
            ToastUtil.show(AppContext.getContext(), lib.account.core.R.string.captcha_sent)
            // The countdown starts only once the view model reports the send, not on tap, and the
            // emitted value is not inspected.
            captchaViewModel.startCountDown()
            // 发送验证码成功后，自动定位到验证码输入框
            showSoftInput(viewBinding.etCaptcha)
        }
        //验证码倒计时
        captchaViewModel.countDown.observe(viewLifecycleOwner) { countDown ->
            viewBinding.tvGet.isEnabled = countDown < 0
            // For example, 59 gives "59s" with the button disabled, and any negative value
            // restores the get-captcha label and re-enables it even if the phone field is now
            // invalid.
            viewBinding.tvGet.text = if (countDown < 0) getString(lib.accountui.core.R.string.get_captcha) else "${countDown}s"
        }
        captchaViewModel.loadState.observe(viewLifecycleOwner) { state ->
            showErrorToast(state)
        }
    }

    /**
     * Uses the application context so captcha errors still show after detachment; non-error states
     * are ignored.
     */
    private fun showErrorToast(state: LoadState) {
        if (state is LoadState.Error) {
            ErrorToastHelper.show(AppContext.getContext(), state)
        }
    }
}
