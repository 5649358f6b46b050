/*
 * Runs a two-step reset screen: the user enters an account, requests a captcha, then submits the
 * account and captcha for verification. The channel is fixed when the fragment is built, from the
 * locale and a phone-only flag. Mainland with phone-only uses phone. Mainland otherwise takes
 * phone or email, picked by whether the text is a mainland mobile number. Everywhere else uses
 * email only. Both click listeners and the input setup in initView branch on these same two flags,
 * so they must change together. One view model sends the code and runs a countdown that locks the
 * get button, a second one checks the code, and both report errors by toast.
 */
package com.dratalor.accountui.ui.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.pelnemex.account.AccountApplication
import com.pelnemex.account.api.BaseAccountApi
import com.pelnemex.account.api.CaptchaApi
import com.pelnemex.account.helper.loginFailLogDueNetwork
import com.pelnemex.account.utils.ErrorToastHelper
import com.pelnemex.account.utils.isChinaMobilePhone
import com.pelnemex.account.utils.isLocalCN
import com.pelnemex.account.viewmodel.AccountCaptchaVerifyViewModel
import com.pelnemex.account.viewmodel.AccountCaptchaViewModel
import com.pelnemex.common.network.NetWorkUtil
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.mvvmframework.BaseFragment
import com.dratalor.account.main.R
import com.dratalor.account.main.databinding.WxaccountFragmentCaptchaVerifyBinding
import com.dratalor.accountui.AccountUIApplication
import com.dratalor.accountui.util.ClickUtil
import com.dratalor.accountui.util.isGoogleInputMethod
import com.dratalor.accountui.util.setActionListener
import com.dratalor.accountui.util.visiblePwd
import com.zhy.http.okhttp.model.State

class ResetCaptchaVerifyFragment : BaseFragment() {

    /**
     * Read once when the fragment is constructed; every listener and initView branch reads this
     * cached value, so a locale change while the fragment lives is not seen.
     */
    private val isMainland = isLocalCN()

    /**
     * Also captured at construction and used with isMainland to choose phone-only versus mixed
     * phone/email input on the mainland.
     */
    private val onlySupportPhone = AccountUIApplication.onlyShowPhoneLogin

    /**
     * The factory ties this view model to the reset-password scene, so every code requested from
     * this screen belongs to that scene; viewModels scopes it to the fragment.
     */
    private val captchaViewModel: AccountCaptchaViewModel by viewModels {
        AccountCaptchaViewModel.ViewModeFactory(CaptchaApi.CaptchaScene.SCENE_RESET_PWD)
    }

    /**
     * Performs the final account-plus-captcha check; only its error state is observed in
     * initViewModel.
     */
    val verifyCaptchaViewModel: AccountCaptchaVerifyViewModel by viewModels()

    private lateinit var viewBinding: WxaccountFragmentCaptchaVerifyBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding must be assigned before initViewModel and initView, because both read the
        // lateinit viewBinding and would throw if it were unset.
        viewBinding = WxaccountFragmentCaptchaVerifyBinding.inflate(inflater)
        initViewModel()
        initView()
        return viewBinding.root
    }

    override fun initData() {

    }

    /**
     * Sends the tap to the request method for the current channel, e.g. isMainland true and
     * onlySupportPhone false leads to getCaptcha, which then decides phone or email from the typed
     * text itself.
     */
    private val getListener = View.OnClickListener {
        if (isMainland) {
            if (onlySupportPhone) {
                getCaptchaPhone()
            } else {
                getCaptcha()
            }
        } else {
            getCaptchaEmail()
        }
    }

    /**
     * Uses the same three-way routing as getListener, but the fast-click guard comes first. A
     * repeated tap only shows a toast and does not send a duplicate verify request.
     */
    private val verifyListener = View.OnClickListener {
        if (ClickUtil.isFastClick(context, true)) {
            ToastUtil.showSafe(context, R.string.account__request_too_fast)
            return@OnClickListener
        }
        if (isMainland) {
            if (onlySupportPhone) {
                startVerifyPhone()
            } else {
                startVerify()
            }
        } else {
            startVerifyEmail()
        }
    }

    /**
     * Turns the view model's result code into a toast: -1 empty account, -2 illegal account, -3
     * empty captcha, -4 wrong captcha. Any other code counts as valid and returns true at once, so
     * only failing codes reach the final return false.
     */
    private fun checkoutAccount(account: String, captcha: String): Boolean {
        when (verifyCaptchaViewModel.checkAccountLegality(account, captcha)) {
            -1 -> {
                ToastUtil.showSafe(context, R.string.account_account_empty)
            }
            -3 -> {
                ToastUtil.showSafe(context, R.string.account_captcha_empty)
            }
            -2 -> {
                ToastUtil.showSafe(context, R.string.account_account_illegal)
            }
            -4 -> {
                ToastUtil.showSafe(context, R.string.account_captcha_error)
            }
            else -> return true
        }
        return false
    }

    /**
     * Same code-to-toast mapping as checkoutAccount, with email-specific messages for the empty
     * (-1) and illegal (-2) cases.
     */
    private fun checkoutEmail(account: String, captcha: String): Boolean {
        when (verifyCaptchaViewModel.checkEmailLegality(account, captcha)) {
            -1 -> {
                ToastUtil.showSafe(context, R.string.account_email_empty)
            }
            -3 -> {
                ToastUtil.showSafe(context, R.string.account_captcha_empty)
            }
            -2 -> {
                ToastUtil.showSafe(context, R.string.account_email_illegal)
            }
            -4 -> {
                ToastUtil.showSafe(context, R.string.account_captcha_error)
            }
            else -> return true
        }
        return false
    }

    /**
     * Same code-to-toast mapping as checkoutAccount, with phone-specific messages for the empty
     * (-1) and illegal (-2) cases.
     */
    private fun checkoutPhone(account: String, captcha: String): Boolean {
        when (verifyCaptchaViewModel.checkPhoneLegality(account, captcha)) {
            -1 -> {
                ToastUtil.showSafe(context, R.string.account_phone_empty)
            }
            -3 -> {
                ToastUtil.showSafe(context, R.string.account_captcha_empty)
            }
            -2 -> {
                ToastUtil.showSafe(context, R.string.account_phone_illegal)
            }
            -4 -> {
                ToastUtil.showSafe(context, R.string.account_captcha_error)
            }
            else -> return true
        }
        return false
    }

    /**
     * get phone or email captcha
     */
    private fun getCaptcha() {
        val account = viewBinding.etAccount.text.toString()
        // Only -2, -1 and 1 are handled here; any other result shows no toast and sends no
        // request.
        when (captchaViewModel.checkAccountLegality(account)) {
            -2 -> ToastUtil.showSafe(
                context,
                R.string.account_account_illegal
            )
            -1 -> ToastUtil.showSafe(
                context,
                R.string.account_account_empty
            )
            1 -> {
                // The network check runs only after the input passes validation, so input mistakes
                // are still reported while offline.
                if (!NetWorkUtil.isConnectNet(context)) {
                    ToastUtil.show(context, R.string.account_not_net)
                    return
                }
                // The text decides the channel: input accepted as a mainland mobile number gets a
                // phone captcha, and anything else that passed the legality check is sent as
                // email.
                if (account.isChinaMobilePhone()) {
                    //get captcha by phone
                    captchaViewModel.getPhoneCaptcha(account)
                } else {
                    // get captcha by email
                    captchaViewModel.getEmailCaptcha(account)
                }
            }
        }
    }

    /**
     * get email captcha
     */
    private fun getCaptchaEmail() {
        val email = viewBinding.etAccount.text.toString()
        // Same validate-then-network-then-request order as getCaptcha, but always on the email
        // channel.
        when (captchaViewModel.checkEmailLegality(email)) {
            -2 -> ToastUtil.showSafe(
                context,
                R.string.account_email_illegal
            )
            -1 -> ToastUtil.showSafe(
                context,
                R.string.account_email_empty
            )
            1 -> {
                if (!NetWorkUtil.isConnectNet(context)) {
                    ToastUtil.show(context, R.string.account_not_net)
                    return
                }
                captchaViewModel.getEmailCaptcha(
                    email
                )
            }
        }
    }

    /**
     * get phone captcha
     */
    private fun getCaptchaPhone() {
        val phone = viewBinding.etAccount.text.toString()
        // Same validate-then-network-then-request order as getCaptcha, but always on the phone
        // channel.
        when (captchaViewModel.checkPhoneLegality(phone)) {
            -2 -> ToastUtil.showSafe(
                context,
                R.string.account_phone_illegal
            )
            -1 -> ToastUtil.showSafe(
                context,
                R.string.account_phone_empty
            )
            1 -> {
                if (!NetWorkUtil.isConnectNet(context)) {
                    ToastUtil.show(context, R.string.account_not_net)
                    return
                }
                captchaViewModel.getPhoneCaptcha(
                    phone
                )
            }
        }
    }

    private fun initView() {
        viewBinding.apply {

            etAccount.typeface = Typeface.DEFAULT

            etAccount.visiblePwd()

            etAccount.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    val phoneStr = s.toString()
                    val countDown = captchaViewModel.countDown.value ?: -1
                    countDown.toInt()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
            // get captcha clicked
            tvCaptchaGet.setOnClickListener(getListener)

            // account EditText ime
            etAccount.setActionListener({
                // The IME action on the account field moves focus to the captcha field and opens
                // the keyboard there.
                openKeyBord(etCaptcha)
            })

            // captcha EditText ime
            etCaptcha.setActionListener({
                // The IME action on the captcha field clicks the verify button, so submitting from
                // the keyboard also passes through verifyListener and its fast-click guard.
                tvLogin.performClick()
            })

            // login clicked
            tvLogin.setOnClickListener(verifyListener)

            // The hint and keyboard follow the same channel split as the listeners. Phone-only
            // gets a phone keypad. The mixed case changes the input type only under the Google
            // input method, where it sets an email keyboard. Email-only always sets the email
            // keyboard.
            if (isMainland) {
                if (onlySupportPhone) {
                    etAccount.setHint(R.string.account_phone_number)
                    etAccount.inputType = InputType.TYPE_CLASS_PHONE
                } else {
                    etAccount.setHint(R.string.account_phone_email)
                    if (isGoogleInputMethod(requireContext())) {
                        etAccount.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    }
                }
            } else {
                etAccount.setHint(R.string.account_email)
                etAccount.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            }
            etAccount.setHintTextColor(resources.getColor(R.color.account__gray_8C8B99_50))
            etCaptcha.setHintTextColor(resources.getColor(R.color.account__gray_8C8B99_50))
        }
    }

    private fun initViewModel() {
        // Each emission is treated as a sent code: show a success toast, start the countdown, and
        // move focus to the captcha field so the user can type it.
        captchaViewModel.liveData.observe(viewLifecycleOwner) {
            ToastUtil.show(AccountApplication.getContext(), R.string.account_bind_captcha_success)
            captchaViewModel.startCountDown()
            openKeyBord(viewBinding.etCaptcha)
        }
        captchaViewModel.countDown.observe(viewLifecycleOwner) {
            // A negative value means no countdown is running, so the button is clickable and shows
            // the "get" label. Otherwise it is locked and shows the seconds left, e.g. 42 becomes
            // "42s".
            viewBinding.tvCaptchaGet.isClickable = it < 0
            viewBinding.tvCaptchaGet.text = if (it < 0) {
                getString(R.string.account_get)
            } else {
                "$it" + "s"
            }
        }
        captchaViewModel.state.observe(viewLifecycleOwner) {
            if (it is State.Error) {
                if (!isMainland) {
                    // Outside the mainland, a 400 response with USER_NOT_EXIST gets its own "email
                    // not registered" toast and skips the generic handler. All other errors, and
                    // every error on the mainland, go to ErrorToastHelper.
                    if (it.httpResponseCode == 400 && it.status == BaseAccountApi.StatusCode.USER_NOT_EXIST) {
                        ToastUtil.showSafe(context, R.string.account_email_unregister)
                        return@observe
                    }
                }
                ErrorToastHelper.doStateError(AccountApplication.getContext(), it)
            }
        }
        verifyCaptchaViewModel.state.observe(viewLifecycleOwner) {
            if (it is State.Error) {
                // Uses the fragment's context only while it is attached; if it is null, the error
                // is not shown.
                context?.let { context -> ErrorToastHelper.doStateError(context, it) }
            }
        }
    }

    /**
     * Runs in a fixed order: validate the input, check the network (logging a failure under the
     * "accountReset" tag), then choose phone or email verification. That choice uses the same
     * isChinaMobilePhone test as getCaptcha, so the account picks the same channel for both steps.
     */
    private fun startVerify() {
        val account = viewBinding.etAccount.text.toString()
        val captcha = viewBinding.etCaptcha.text.toString()
        if (!checkoutAccount(account, captcha)) {
            return
        }
        if (!NetWorkUtil.isConnectNet(context)) {
            ToastUtil.show(context, R.string.account_not_net)
            loginFailLogDueNetwork("ResetCaptchaVerifyFragment", "accountReset")
            return
        }
        if (account.isChinaMobilePhone()) {
            verifyCaptchaViewModel.verifyByPhoneCaptcha(
                account, captcha
            )
        } else {
            verifyCaptchaViewModel.verifyByEmailCaptcha(
                account, captcha
            )
        }
    }

    /**
     * Same validate, network-check, submit order as startVerify, fixed to the email channel, and
     * logs network failures under the "emailReset" tag.
     */
    private fun startVerifyEmail() {
        val email = viewBinding.etAccount.text.toString()
        val captcha = viewBinding.etCaptcha.text.toString()
        if (!checkoutEmail(email, captcha)) {
            return
        }
        if (!NetWorkUtil.isConnectNet(context)) {
            ToastUtil.show(context, R.string.account_not_net)
            loginFailLogDueNetwork("ResetCaptchaVerifyFragment", "emailReset")
            return
        }
        verifyCaptchaViewModel.verifyByEmailCaptcha(
            email, captcha
        )
    }

    /**
     * Same validate, network-check, submit order as startVerify, fixed to the phone channel, and
     * logs network failures under the "phoneReset" tag.
     */
    private fun startVerifyPhone() {
        val phone = viewBinding.etAccount.text.toString()
        val captcha = viewBinding.etCaptcha.text.toString()
        if (!checkoutPhone(phone, captcha)) {
            return
        }
        if (!NetWorkUtil.isConnectNet(context)) {
            ToastUtil.show(context, R.string.account_not_net)
            loginFailLogDueNetwork("ResetCaptchaVerifyFragment", "phoneReset")
            return
        }
        verifyCaptchaViewModel.verifyByPhoneCaptcha(
            phone, captcha
        )
    }

    /**
     * Public entry for hiding the keyboard; it passes the captcha field to the one-argument
     * closeKeyBord, since that is the field that last takes focus on this screen.
     */
    fun closeKeyBord() {
        closeKeyBord(viewBinding.etCaptcha)
    }
}
