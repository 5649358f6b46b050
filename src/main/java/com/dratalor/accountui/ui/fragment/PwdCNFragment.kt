/*
 * Builds a password login screen where onCreateView inflates the binding, then runs initViewModel
 * before initView so the view model exists before any click can reach startLogin. The login button
 * and the password field's keyboard action both lead to startLogin, which checks the account, then
 * the password, then connectivity, and finally calls AccountLoginViewModel.loginByAccountPassword.
 * Progress and errors come back through the view model's state LiveData and drive the host
 * activity's loading dialog and error toasts. The account field is prefilled from the
 * activity-scoped LastLoginViewModel, whose stored login method may start a third-party login
 * right away.
 */
package com.dratalor.accountui.ui.fragment

import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import com.pelnemex.account.helper.loginFailLogDueNetwork
import com.pelnemex.account.utils.ErrorToastHelper
import com.pelnemex.account.utils.isAccountValid
import com.pelnemex.account.utils.isChinaMobilePhone
import com.pelnemex.account.viewmodel.AccountLoginViewModel
import com.pelnemex.account.viewmodel.LastLoginViewModel
import com.pelnemex.auth.manager.DingTalkLoginManager
import com.pelnemex.auth.manager.QQLoginManager
import com.pelnemex.auth.manager.WechatLoginManager
import com.pelnemex.common.DeviceUtil
import com.pelnemex.common.network.NetWorkUtil
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.mvvmframework.BaseFragment
import com.dratalor.account.main.R
import com.dratalor.account.main.databinding.WxaccountLayoutAccountLoginPwdCnBinding
import com.dratalor.accountui.AccountUIApplication
import com.dratalor.accountui.ui.activity.AccountLoginActivity
import com.dratalor.accountui.ui.activity.AccountResetPwdActivity
import com.dratalor.accountui.util.ClickUtil
import com.dratalor.accountui.util.invisiblePwd
import com.dratalor.accountui.util.isGoogleInputMethod
import com.dratalor.accountui.util.isPwdVisible
import com.dratalor.accountui.util.setActionListener
import com.dratalor.accountui.util.visiblePwd
import com.zhy.http.okhttp.model.State

/**
 * 账号 - 密码登录框
 */
class PwdCNFragment : BaseFragment() {

    companion object {
        private const val TAG = "PwdCNFragment"
        @JvmStatic
        fun newInstance(): Fragment {
            return PwdCNFragment()
        }
    }

    /**
     * Scoped to the host activity, so it is shared with other fragments of that activity and
     * outlives this fragment.
     */
    private val lastViewModel: LastLoginViewModel by activityViewModels()

    private lateinit var viewBinding: WxaccountLayoutAccountLoginPwdCnBinding

    /**
     * Read once when the fragment is constructed; it picks both the validation rules in
     * checkoutAccount and the input type and hint in initView.
     */
    var onlySupportPhone = AccountUIApplication.onlyShowPhoneLogin
    /**
     * Scoped to this fragment and assigned in initViewModel; startLogin would throw
     * UninitializedPropertyAccessException if it ran before that.
     */
    private lateinit var viewModel: AccountLoginViewModel

    /**
     * 校验账号输入
     */
    private fun checkoutAccount(account: String): Boolean {
        // Only the first failing rule shows a toast; emptiness is checked before format, so blank
        // input gets the empty message rather than the illegal one.
        if (onlySupportPhone) {
            if (TextUtils.isEmpty(account)) {
                ToastUtil.showSafe(context, R.string.account_phone_empty)
                return false
            }
            if (!account.isChinaMobilePhone()) {
                ToastUtil.showSafe(context, R.string.account_phone_illegal)
                return false
            }
        } else {
            if (TextUtils.isEmpty(account)) {
                ToastUtil.showSafe(context, R.string.account_account_empty)
                return false
            }
            if (!account.isAccountValid()) {
                ToastUtil.showSafe(context, R.string.account_account_illegal)
                return false
            }
        }
        return true
    }

    /**
     * 校验密码输入
     */
    private fun checkoutPassword(psd: String): Boolean {
        if (TextUtils.isEmpty(psd)) {
            ToastUtil.showSafe(context, R.string.account_password_empty)
            return false
        }

        // Both bounds are inclusive: a 5-character password fails, while 6 and 20 characters pass.
        if (psd.length < 6 || psd.length > 20) {
            ToastUtil.showSafe(context, R.string.account__password_invalid)
            return false
        }

        return true
    }

    /**
     * 登录方式，根据账号
     */
    private fun getLoginMethod(): String {
        // Re-reads the field instead of taking the validated string; the label is used only for
        // the offline failure log, e.g. a mobile number gives "phonepassword" and a username or
        // email gives "emailpassword".
        val account = viewBinding.etAccount.text.toString()
        return if (account.isChinaMobilePhone()) {
            "phonepassword"
        } else {
            "emailpassword"
        }
    }

    private val loginListener = View.OnClickListener {
        // Taps inside ClickUtil's fast-click window are dropped so that one gesture cannot send
        // two login requests.
        if (ClickUtil.isFastClick()) return@OnClickListener
        startLogin()
    }

    private fun startLogin() {
        val account = viewBinding.etAccount.text.toString()
        val psd = viewBinding.etPassword.text.toString()
        if (!checkoutAccount(account)) {
            return
        }
        if (!checkoutPassword(psd)) {
            return
        }

        // Input is validated before connectivity, so an offline user with bad input sees the input
        // error, not the no-network toast.
        if (!NetWorkUtil.isConnectNet(activity)) {
            ToastUtil.show(activity, R.string.account_not_net)
            loginFailLogDueNetwork(TAG, getLoginMethod())
            return
        }

        // The outcome is not handled here; loading, error and finish arrive through the state
        // observer set up in initViewModel.
        viewModel.loginByAccountPassword(account, psd)
    }

    private fun initView() {
        viewBinding.layoutAccountReset.tvPsdLogin.visibility = View.GONE
        viewBinding.layoutAccountReset.tvCaptchaLogin.visibility = View.VISIBLE
        //切换验证码登录
        viewBinding.layoutAccountReset.tvCaptchaLogin.setOnClickListener {
            val activity = activity
            if (activity is AccountLoginActivity) {
                // Switching only works when the host is AccountLoginActivity; under any other host
                // the tap does nothing.
                activity.fragmentHelper.showLessPwdFragment()
            }
        }

        viewBinding.layoutAccountReset.tvResetPsd.setOnClickListener {
            startActivity(Intent(activity, AccountResetPwdActivity::class.java))
        }

        if (onlySupportPhone) {
            viewBinding.etAccount.inputType = InputType.TYPE_CLASS_PHONE
            viewBinding.etAccount.setHint(R.string.account_phone_number)
        } else {
            // The email keyboard variant is applied only when the Google input method is detected;
            // other keyboards keep the layout's input type.
            if (isGoogleInputMethod(requireContext())) {
                viewBinding.etAccount.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            }
            viewBinding.etAccount.setHint(R.string.account_phone_email)
        }

        viewBinding.tvLogin.setOnClickListener(loginListener)

        viewBinding.etPassword.typeface = Typeface.DEFAULT
        //EMUI 下先设为普通文本输入，再隐藏密码
        if (DeviceUtil.isEMUI() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            viewBinding.etPassword.inputType = InputType.TYPE_CLASS_TEXT
            viewBinding.etPassword.invisiblePwd()
        }
        viewBinding.etAccount.typeface = Typeface.DEFAULT
        viewBinding.etAccount.visiblePwd()
        //切换密码可见
        viewBinding.ivSetPwdIcon.setOnClickListener {
            // Selection is computed from the visibility before the toggle, so after a tap a
            // selected icon means the password is now shown.
            viewBinding.ivSetPwdIcon.isSelected = !(viewBinding.etPassword.isPwdVisible())
            if (viewBinding.etPassword.isPwdVisible()) {
                viewBinding.etPassword.invisiblePwd()
            } else {
                viewBinding.etPassword.visiblePwd()
            }
        }
        viewBinding.ivSetPwdIcon.isSelected = false
        viewBinding.etAccount.setActionListener {
            // The account field's keyboard action moves input to the password field instead of
            // logging in.
            openKeyBord(viewBinding.etPassword)
        }
        //软键盘动作键触发登录
        viewBinding.etPassword.setActionListener {
            viewBinding.tvLogin.performClick()
        }

        viewBinding.etAccount.setHintTextColor(resources.getColor(R.color.account__gray_8C8B99_50))
        viewBinding.etPassword.setHintTextColor(resources.getColor(R.color.account__gray_8C8B99_50))

        viewBinding.etAccount.setText(lastViewModel.account)
        // A stored wechat, dingding or qq method starts that login as soon as the view is built;
        // any other value does nothing, and a detached fragment just ends initView.
        when (lastViewModel.loginMethod) {
            "wechat" -> {
                WechatLoginManager.startLogin(activity ?: return)
            }
            "dingding" -> {
                DingTalkLoginManager.startLogin(activity ?: return)
            }
            "qq" -> {
                QQLoginManager.startLogin(activity ?: return)
            }
        }
    }

    private fun initViewModel() {
        viewModel = ViewModelProvider(this).get(AccountLoginViewModel::class.java)
        viewModel.liveData.observe(viewLifecycleOwner) {
        }
        viewModel.state.observe(viewLifecycleOwner) {
            // States are ignored unless the host is AccountLoginActivity, because the loading
            // dialog methods belong to it.
            val activity = activity as? AccountLoginActivity ?: return@observe
            when (it) {
                is State.Loading -> {
                    activity.showLoadingDialog("", false)
                }
                is State.Error -> {
                    activity.hideLoadingDialog()
                    ErrorToastHelper.doStateError(
                        activity,
                        it,
                        ErrorToastHelper.RequestErrorType.LOGIN
                    )
                }
                else -> {
                    // Any state that is neither loading nor error, such as success, closes the
                    // dialog.
                    activity.hideLoadingDialog()
                }
            }
        }
    }

    override fun initData() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        viewBinding = WxaccountLayoutAccountLoginPwdCnBinding.inflate(inflater)
        // The binding must be inflated first, and the view model set before initView wires the
        // login listeners.
        initViewModel()
        initView()
        return viewBinding.root
    }
}
