/*
 * Shows an email-and-password login screen, with buttons that hand off to Google or Facebook
 * sign-in, password reset and registration. onCreateView inflates the binding, registers the
 * view-model observers and then wires the views, filling the account field from the
 * activity-scoped LastLoginViewModel. A login tap, or the keyboard action on the password field,
 * runs startLogin. startLogin checks the email, the password length and connectivity before
 * calling loginByAccountPassword on the fragment-scoped AccountLoginViewModel. Its state LiveData
 * drives the host activity's loading dialog and error toasts.
 */
package com.dratalor.accountui.ui.fragment

import android.content.Context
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
import androidx.fragment.app.viewModels
import com.pelnemex.account.api.BaseAccountApi
import com.pelnemex.account.helper.loginFailLogDueNetwork
import com.pelnemex.account.manager.LastLoginMethodManager
import com.pelnemex.account.utils.isChinaMobilePhone
import com.pelnemex.account.utils.ErrorToastHelper
import com.pelnemex.account.viewmodel.AccountLoginViewModel
import com.pelnemex.account.viewmodel.LastLoginViewModel
import com.pelnemex.auth.manager.FacebookLoginManager
import com.pelnemex.auth.manager.GoogleLoginManager
import com.pelnemex.common.DeviceUtil
import com.pelnemex.common.StringUtil
import com.pelnemex.common.network.NetWorkUtil
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.mvvmframework.BaseFragment
import com.dratalor.account.main.R
import com.dratalor.account.main.databinding.WxaccountLayoutAccountLoginPwdBinding
import com.dratalor.accountui.AccountUIApplication
import com.dratalor.accountui.ui.activity.AccountLoginActivity
import com.dratalor.accountui.ui.activity.AccountRegisterActivity
import com.dratalor.accountui.ui.activity.AccountResetPwdActivity
import com.dratalor.accountui.ui.activity.BaseAccountActivity
import com.dratalor.accountui.util.AccountStartUtil
import com.dratalor.accountui.util.ClickUtil
import com.dratalor.accountui.util.invisiblePwd
import com.dratalor.accountui.util.isPwdVisible
import com.dratalor.accountui.util.setActionListener
import com.dratalor.accountui.util.visiblePwd
import com.zhy.http.okhttp.model.State

/**
 * 帐号密码登录页面
 */
class PwdFragment : BaseFragment() {

    companion object {
        private const val TAG = "PwdFragment"

        @JvmStatic
        fun newInstance(): Fragment {
            return PwdFragment()
        }
    }

    /**
     * Scoped to this fragment, while lastViewModel uses activityViewModels and is the instance
     * held by the host activity.
     */
    private val viewModel: AccountLoginViewModel by viewModels()
    private val lastViewModel: LastLoginViewModel by activityViewModels()

    /**
     * Assigned in onCreateView before initViewModel and initView run, so both can use it.
     */
    private lateinit var viewBinding: WxaccountLayoutAccountLoginPwdBinding

    /**
     * 检测邮箱
     */
    private fun checkoutAccount(account: String): Boolean {
        // The empty check comes first so an empty field gets its own toast rather than the
        // malformed-email one; each failing path shows exactly one toast and returns false.
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showSafe(context, R.string.account_email_empty)
            return false
        }
        if (!StringUtil.isEmail(account)) {
            ToastUtil.showSafe(context, R.string.account_email_illegal)
            return false
        }
        return true
    }

    /**
     * 检测密码
     */
    private fun checkoutPassword(password: String): Boolean {
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showSafe(context, R.string.account_password_empty)
            return false
        }
        // Length is inclusive on both ends: 5 characters fails, 6 and 20 pass, 21 fails.
        if (password.length < 6 || password.length > 20) {
            ToastUtil.showSafe(context, R.string.account__password_invalid)
            return false
        }
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Must be assigned before the next two calls, since both read viewBinding.
        viewBinding = WxaccountLayoutAccountLoginPwdBinding.inflate(inflater)
        initViewModel()
        initView()
        return viewBinding.root
    }

    override fun initData() {

    }

    /**
     * Returns early when ClickUtil reports a fast click; if the fragment has no activity, nothing
     * starts.
     */
    private fun doGoogleLogin(context: Context) {
        if (ClickUtil.isFastClick(context, true)) return
        activity?.let { GoogleLoginManager.startLogin(it) }
    }

    private fun doFaceBookLogin(context: Context) {
        if (ClickUtil.isFastClick(context, true)) return
        activity?.let { FacebookLoginManager.startLogin(it) }
    }

    private fun initView() {
        viewBinding.layoutAccountAuth.rlLoginGoogle.setOnClickListener {
            doGoogleLogin(it.context)
        }
        viewBinding.layoutAccountAuth.rlLoginFacebook.setOnClickListener {
            doFaceBookLogin(it.context)
        }
        viewBinding.tvResetPsd.setOnClickListener {
            if (ClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            startActivity(Intent(activity, AccountResetPwdActivity::class.java))
        }
        viewBinding.llRegister.visibility = View.VISIBLE
        viewBinding.llRegister.setOnClickListener {
            if (ClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            AccountRegisterActivity.start(it.context, AccountStartUtil.fromSource)
        }
        viewBinding.tvLogin.setOnClickListener {
            if (ClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            startLogin()
        }

        viewBinding.etPassword.typeface = Typeface.DEFAULT
        // On EMUI devices at API 27 or later, the input type is set to plain text and the password
        // is then hidden again through invisiblePwd.
        if (DeviceUtil.isEMUI() && Build.VERSION.SDK_INT >= 27) {
            viewBinding.etPassword.inputType = InputType.TYPE_CLASS_TEXT
            viewBinding.etPassword.invisiblePwd()
        }
        viewBinding.etAccount.typeface = Typeface.DEFAULT
        // The account field uses visiblePwd so its text is always shown in clear.
        viewBinding.etAccount.visiblePwd()
        viewBinding.ivSetPwdIcon.setOnClickListener {
            // Selection is computed from the state before the toggle: a hidden password makes the
            // icon selected and then becomes visible, so selected means visible.
            viewBinding.ivSetPwdIcon.isSelected = !viewBinding.etPassword.isPwdVisible()
            if (viewBinding.etPassword.isPwdVisible()) viewBinding.etPassword.invisiblePwd()
            else viewBinding.etPassword.visiblePwd()
        }
        viewBinding.ivSetPwdIcon.isSelected = false

        // The keyboard action on the account field moves to the password field; on the password
        // field it performs the login click, so the fast-click guard still applies.
        viewBinding.etAccount.setActionListener {
            openKeyBord(viewBinding.etPassword)
        }
        viewBinding.etPassword.setActionListener {
            viewBinding.tvLogin.performClick()
        }
        viewBinding.etAccount.setHintTextColor(resources.getColor(R.color.account__gray_8C8B99_50))
        viewBinding.etPassword.setHintTextColor(resources.getColor(R.color.account__gray_8C8B99_50))

        viewBinding.etAccount.setText(lastViewModel.account)
        // If the remembered method is facebook or google, that sign-in starts at once, each time
        // this view is created.
        val loginMethod = lastViewModel.loginMethod
        if (loginMethod == "facebook") {
            doFaceBookLogin(viewBinding.root.context)
        } else if (loginMethod == "google") {
            doGoogleLogin(viewBinding.root.context)
        }
        // The Facebook entry is hidden unless AccountUIApplication.facebookVisible is set.
        viewBinding.layoutAccountAuth.rlLoginFacebookWrap.visibility =
            if (AccountUIApplication.facebookVisible) View.VISIBLE else View.GONE
        // Both badges are hidden first, so at most one is shown, and any value other than google
        // or facebook leaves both hidden. The badge comes from LastLoginMethodManager, while the
        // auto-start above uses lastViewModel.loginMethod.
        viewBinding.layoutAccountAuth.tvLastTimeGoogle.visibility = View.GONE
        viewBinding.layoutAccountAuth.tvLastTimeFacebook.visibility = View.GONE
        when (LastLoginMethodManager.getLastLoginMethod()) {
            "google" -> {
                viewBinding.layoutAccountAuth.tvLastTimeGoogle.visibility = View.VISIBLE
            }
            "facebook" -> {
                viewBinding.layoutAccountAuth.tvLastTimeFacebook.visibility = View.VISIBLE
            }
        }
    }

    private fun initViewModel() {
        viewModel.liveData.observe(viewLifecycleOwner) {

        }
        viewModel.state.observe(viewLifecycleOwner) {
            // Only an AccountLoginActivity host reacts; with any other host the state change is
            // ignored and no dialog appears.
            val baseActivity: BaseAccountActivity<*> = (activity as? AccountLoginActivity) ?: return@observe
            when (it) {
                is State.Loading -> {
                    baseActivity.showLoadingDialog("", false)
                }
                is State.Error -> {
                    baseActivity.hideLoadingDialog()
                    // A 400 response with USER_NOT_EXIST shows the unregistered-email toast and
                    // returns, so ErrorToastHelper is skipped; every other error goes to
                    // ErrorToastHelper with the LOGIN type.
                    if (it.httpResponseCode == 400 && it.status == BaseAccountApi.StatusCode.USER_NOT_EXIST) {
                        ToastUtil.showSafe(
                            context,
                            R.string.account_email_unregister
                        )
                        return@observe
                    }
                    ErrorToastHelper.doStateError(baseActivity, it, ErrorToastHelper.RequestErrorType.LOGIN)
                }
                else -> {
                    // Any state that is neither Loading nor Error only hides the dialog.
                    baseActivity.hideLoadingDialog()
                }
            }
        }
    }

    /**
     * 登录
     */
    private fun startLogin() {

        val email = viewBinding.etAccount.text.toString()
        val password = viewBinding.etPassword.text.toString()
        // 判断用户名是否合法
        if (!checkoutAccount(email)) {
            return
        }
        //判断密码是否合法
        if (!checkoutPassword(password)) {
            return
        }

        // Connectivity is checked after validation, so bad input gets its validation toast even
        // when offline. Offline attempts log a failure tagged with TAG and the method from
        // getLoginMethod, and no request is made.
        if (!NetWorkUtil.isConnectNet(activity)) {
            ToastUtil.show(activity, R.string.account_not_net)
            //网络错误打点
            loginFailLogDueNetwork(TAG, getLoginMethod())
            return
        }
        viewModel.loginByAccountPassword(email, password)
    }

    private fun getLoginMethod(): String {
        // Labels the attempt by the typed account text: phonepassword when isChinaMobilePhone is
        // true, otherwise emailpassword. It is used only for the network-failure log.
        return if (viewBinding.etAccount.text.toString().isChinaMobilePhone()) {
            "phonepassword"
        } else {
            "emailpassword"
        }
    }

}
