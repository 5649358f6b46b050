/*
 * Shows a screen where the user requests a verification code for an account and submits it, using
 * phone in the mainland locale and email otherwise. getInstance packs the user id, account, token
 * and scene into arguments that initVariables reads back. onCreateView then builds the code view
 * model, which needs scene, and wires the views. A successful code request starts a countdown that
 * locks the resend button, and request state drives the host activity's loading dialog.
 * Verification results only surface here as error toasts.
 */
package com.dratalor.accountui.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.pelnemex.account.AccountApplication
import com.pelnemex.account.api.CaptchaApi
import com.pelnemex.account.utils.ErrorToastHelper
import com.pelnemex.account.utils.isLocalCN
import com.pelnemex.account.viewmodel.AccountCaptchaViewModel
import com.pelnemex.account.viewmodel.AccountVerifyViewModel
import com.pelnemex.common.StringUtil
import com.pelnemex.common.network.NetWorkUtil
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.mvvmframework.BaseFragment
import com.dratalor.account.main.R
import com.dratalor.account.main.databinding.WxaccountFragmentSafetyVerifyBinding
import com.dratalor.accountui.ui.activity.AccountSafetyVerifyActivity
import com.dratalor.accountui.util.ClickUtil
import com.dratalor.accountui.util.setActionListener
import com.dratalor.accountui.util.wipeEmailSensitive
import com.dratalor.accountui.util.wipePhoneSensitive
import com.zhy.http.okhttp.model.State

class SafetyVerifyFragment : BaseFragment() {
    private lateinit var viewBinding: WxaccountFragmentSafetyVerifyBinding
    /**
     * Built in initViewModel with a factory carrying scene, so getListener must not fire before
     * onCreateView has run.
     */
    lateinit var getCaptchaViewModel: AccountCaptchaViewModel
    val verifyViewModel: AccountVerifyViewModel by viewModels()
    private lateinit var account: String
    private lateinit var userId: String
    private lateinit var token: String
    private lateinit var scene: CaptchaApi.CaptchaScene

    /**
     * Evaluated once when the fragment is constructed, so the hint, the code request and the
     * verify call all use the same channel.
     */
    private val isMainland = isLocalCN()
    /**
     * Quick repeat taps are dropped silently, and no request is sent while offline.
     */
    private val getListener = View.OnClickListener {
        if (ClickUtil.isFastClick()) {
            return@OnClickListener
        }
        if (!NetWorkUtil.isConnectNet(context)) {
            ToastUtil.show(context, R.string.account_not_net)
            return@OnClickListener
        }
        if (isMainland) {
            getCaptchaViewModel.getPhoneCaptcha(account)
        } else {
            getCaptchaViewModel.getEmailCaptcha(account)
        }
    }

    private val verifyListener = View.OnClickListener {
        // Unlike getListener, a too-fast tap here shows a toast.
        if (ClickUtil.isFastClick(context, true)) {
            ToastUtil.showSafe(context, R.string.account__request_too_fast)
            return@OnClickListener
        }
        // The checks run in a fixed order (empty, format, network), and the first one that fails
        // shows its own toast and stops.
        val captcha = viewBinding.etCaptcha.text.toString()
        if (TextUtils.isEmpty(captcha)) {
            ToastUtil.showSafe(context, R.string.account_captcha_empty)
            return@OnClickListener
        }
        if (!StringUtil.isValidCaptcha(captcha)) {
            ToastUtil.showSafe(context, R.string.account_captcha_error)
            return@OnClickListener
        }
        if (!NetWorkUtil.isConnectNet(context)) {
            ToastUtil.show(context, R.string.account_not_net)
            return@OnClickListener
        }

        if (isMainland) {
            verifyViewModel.verifyPhone(userId, token, account, captcha, scene)
        } else {
            verifyViewModel.verifyEmail(userId, token, account, captcha, scene)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        // The hint shows the account masked, never the raw phone or email.
        if (isMainland) {
            viewBinding.tvAccountHint.text =
                "${getString(R.string.account_center_verifyCodeHasSent)} ${wipePhoneSensitive(account)}"
        } else {
            viewBinding.tvAccountHint.text =
                "${getString(R.string.account_center_verifyCodeHasSent)} ${wipeEmailSensitive(account)}"
        }

        viewBinding.tvCaptchaGet.setOnClickListener(getListener)
        // The keyboard action goes through performClick, so it passes the same checks as tapping
        // verify.
        viewBinding.etCaptcha.setActionListener {
            viewBinding.tvVerify.performClick()
        }
        viewBinding.tvVerify.setOnClickListener(verifyListener)
        viewBinding.etCaptcha.setHintTextColor(resources.getColor(R.color.account__gray_8C8B99_50))
    }

    private fun initViewModel() {
        // The factory hands scene to the view model, which is why initVariables must already have
        // set it.
        val factory = AccountCaptchaViewModel.ViewModeFactory(scene)
        getCaptchaViewModel = ViewModelProvider(
            this,
            factory
        ).get(AccountCaptchaViewModel::class.java)
        // Any emission counts as a sent code: it toasts and starts the countdown.
        getCaptchaViewModel.liveData.observe(viewLifecycleOwner) {
            ToastUtil.show(AccountApplication.getContext(), R.string.account_bind_captcha_success)
            getCaptchaViewModel.startCountDown()
        }
        // When count is zero or more, the button shows seconds and is not clickable, so 59 gives
        // "59s". A negative count such as -1 restores the resend label and the click.
        getCaptchaViewModel.countDown.observe(viewLifecycleOwner) { count ->
            viewBinding.tvCaptchaGet.isClickable = count < 0
            viewBinding.tvCaptchaGet.text =
                if (count >= 0) "${count}s" else getString(R.string.account_center_resentVerifyCode)
        }
        getCaptchaViewModel.state.observe(viewLifecycleOwner) {
            // as? yields null when the host is another activity, so the dialog calls are skipped
            // but errors still toast.
            val activity = activity as? AccountSafetyVerifyActivity
            when (it) {
                is State.Loading -> {
                    activity?.showLoadingDialog("", false)
                }
                is State.Error -> {
                    activity?.hideLoadingDialog()
                    ErrorToastHelper.doStateError(AccountApplication.getContext(), it)
                }
                else -> {
                    activity?.hideLoadingDialog()
                }
            }
        }
        // Only errors are handled; context?.let skips the toast once the fragment is detached.
        verifyViewModel.state.observe(viewLifecycleOwner) { state ->
            if (state is State.Error) {
                context?.let {
                    ErrorToastHelper.doStateError(it, state)
                }
            }
        }
    }

    override fun initVariables(bundle: Bundle?) {
        // Missing strings fall back to "". The scene cast is to a non-null type, so it fails if
        // the bundle or extra_scene is absent, and callers must always supply it, as getInstance
        // does.
        userId = bundle?.getString("extra_user_id", "") ?: ""
        account = bundle?.getString("extra_account", "") ?: ""
        token = bundle?.getString("extra_token", "") ?: ""
        scene = bundle?.getSerializable("extra_scene") as CaptchaApi.CaptchaScene
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = WxaccountFragmentSafetyVerifyBinding.inflate(inflater)
        // Observers are attached to the view lifecycle, so they stop when the view is destroyed.
        initViewModel()
        initView()
        return viewBinding.root
    }

    override fun initData() {

    }

    companion object {
        /**
         * The bundle keys here must match the ones initVariables reads.
         */
        fun getInstance(
            userId: String,
            account: String,
            token: String,
            scene: CaptchaApi.CaptchaScene
        ): SafetyVerifyFragment {
            val fragment = SafetyVerifyFragment()
            val bundle = Bundle()
            bundle.putString("extra_user_id", userId)
            bundle.putString("extra_account", account)
            bundle.putString("extra_token", token)
            bundle.putSerializable("extra_scene", scene)
            fragment.arguments = bundle
            return fragment
        }
    }
}
