/*
 * Shows a masked account and, when tapped, asks a captcha view model to send a verification code
 * to that account. getInstance puts the account and a captcha scene into the fragment arguments.
 * initVariables reads them back. onCreateView then builds the view model from the scene before it
 * wires up the view. isMainland decides both the masking (phone or email) and which request is
 * sent. The view model's state stream drives a loading dialog on the host activity and shows error
 * toasts.
 */
package com.dratalor.accountui.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.pelnemex.account.AccountApplication
import com.pelnemex.account.api.CaptchaApi
import com.pelnemex.account.utils.ErrorToastHelper
import com.pelnemex.account.utils.isLocalCN
import com.pelnemex.account.viewmodel.AccountCaptchaViewModel
import com.pelnemex.common.network.NetWorkUtil
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.mvvmframework.BaseFragment
import com.dratalor.account.main.R
import com.dratalor.account.main.databinding.WxaccountFragmentSendCaptchaBinding
import com.dratalor.accountui.ui.activity.AccountSafetyVerifyActivity
import com.dratalor.accountui.util.AccountIntentConstant
import com.dratalor.accountui.util.ClickUtil
import com.dratalor.accountui.util.wipeEmailSensitive
import com.dratalor.accountui.util.wipePhoneSensitive
import com.zhy.http.okhttp.model.State

class SendCaptchaFragment : BaseFragment() {
    lateinit var getCaptchaViewModel: AccountCaptchaViewModel
    private lateinit var viewBinding: WxaccountFragmentSendCaptchaBinding
    private lateinit var account: String
    private lateinit var scene: CaptchaApi.CaptchaScene
    /**
     * Read once when the fragment is constructed, so initView and getListener use the same value
     * and the masking always matches the request.
     */
    private val isMainland = isLocalCN()

    companion object {
        // This is the shown way to fill both argument keys that initVariables expects.
        fun getInstance(account: String, scene: CaptchaApi.CaptchaScene): SendCaptchaFragment {
            val fragment = SendCaptchaFragment()
            val bundle = Bundle().apply {
                putString(AccountIntentConstant.extra_account, account)
                putSerializable(AccountIntentConstant.extra_scene, scene)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initVariables(bundle: Bundle?) {
        // A missing account becomes an empty string rather than failing.
        account = bundle?.getString(AccountIntentConstant.extra_account).orEmpty()
        // Precondition: the arguments must hold a scene, as getInstance puts there, because the
        // cast does not accept null.
        scene = bundle?.getSerializable(AccountIntentConstant.extra_scene) as CaptchaApi.CaptchaScene
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        viewBinding = WxaccountFragmentSendCaptchaBinding.inflate(inflater)
        // initViewModel runs before initView, so getCaptchaViewModel is set before any click can
        // reach getListener. Both need scene and account to have been read by initVariables
        // already.
        initViewModel()
        initView()
        return viewBinding.root
    }

    override fun initData() {
    }

    private fun initView() {
       viewBinding.tvAccount.text = if (isMainland) wipePhoneSensitive(account) else wipeEmailSensitive(account)
        viewBinding.tvGetCode.setOnClickListener(getListener)
    }

    private fun initViewModel() {
        // The scene goes into the factory, so the view model is built for one captcha scene.
        val factory = AccountCaptchaViewModel.ViewModeFactory(scene)
        getCaptchaViewModel = ViewModelProvider(this, factory).get(AccountCaptchaViewModel::class.java)

        getCaptchaViewModel.run {
            // Bound to viewLifecycleOwner, so updates stop once this fragment's view is destroyed.
            state.observe(viewLifecycleOwner, Observer {
                // Under any other host activity the safe cast gives null, and no dialog is shown
                // or hidden.
                val activity = activity as? AccountSafetyVerifyActivity?
                when (it) {
                    is State.Loading ->
                        activity?.showLoadingDialog("", false)
                    is State.Error -> {
                        // Error hides the dialog and reports the failure; any other state besides
                        // Loading just hides the dialog.
                        activity?.hideLoadingDialog()
                        ErrorToastHelper.doStateError(AccountApplication.getContext(), it)
                    }
                    else ->
                        activity?.hideLoadingDialog()
                }
            })
        }
    }

    private val getListener = View.OnClickListener { _ ->
        if (ClickUtil.isFastClick()){
            return@OnClickListener
        }
        // With no connection, a toast is shown and no captcha request is made.
        if (!NetWorkUtil.isConnectNet(context)) {
            ToastUtil.show(context, R.string.account_not_net)
            return@OnClickListener
        }

        // isMainland sends a phone captcha, otherwise an email captcha, both to the same account
        // string.
        if (isMainland){
            getCaptchaViewModel.getPhoneCaptcha(account)
        }else{
            getCaptchaViewModel.getEmailCaptcha(account)
        }
    }
}
