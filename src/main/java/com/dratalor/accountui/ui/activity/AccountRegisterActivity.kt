/*
 * Runs an email registration screen that checks the entered email, optional captcha and password,
 * then asks AccountRegisterViewModel to register. initVariables must fill source and isHomePage
 * from the intent before initView reads isHomePage to decide whether the close button shows. The
 * close button's visibility also controls onBackPressed, which is how both the close button and a
 * successful registration finish the screen. When captcha registration is on, the captcha view
 * model sends the email code and drives a countdown on the get button. A login success or an
 * "account_same_close" bus message also closes the screen.
 */
package com.dratalor.accountui.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.text.InputType
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import com.pelnemex.account.AccountApplication
import com.pelnemex.account.api.CaptchaApi
import com.pelnemex.account.event.LoginStateEvent
import com.pelnemex.account.helper.registerFailLog
import com.pelnemex.account.manager.LoginNotifyManager
import com.pelnemex.account.utils.ErrorToastHelper
import com.pelnemex.account.viewmodel.AccountCaptchaVerifyViewModel
import com.pelnemex.account.viewmodel.AccountCaptchaViewModel
import com.pelnemex.account.viewmodel.AccountLoginViewModel
import com.pelnemex.account.viewmodel.AccountRegisterViewModel
import com.pelnemex.auth.util.AccountPolicyUtil
import com.pelnemex.common.DeviceUtil
import com.pelnemex.common.StringUtil
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.network.NetWorkUtil
import com.pelnemex.common.safeStartActivity
import com.pelnemex.common.util.ToastUtil
import com.dratalor.account.main.R
import com.dratalor.account.main.databinding.WxaccountActivityAccountRegisterBinding
import com.dratalor.accountui.AccountUIApplication
import com.dratalor.accountui.ui.helper.StatusBarHelper
import com.dratalor.accountui.util.ClickUtil
import com.dratalor.accountui.util.invisiblePwd
import com.dratalor.accountui.util.isPwdVisible
import com.dratalor.accountui.util.setActionListener
import com.dratalor.accountui.util.visiblePwd
import com.zhy.http.okhttp.model.State

class AccountRegisterActivity : BaseAccountActivity<WxaccountActivityAccountRegisterBinding>() {
    private val viewModel by viewModels<AccountRegisterViewModel>()
    private val loginViewModel by viewModels<AccountLoginViewModel>()

    private var source = ""
    private var password: String? = null
    /**
     * Read once when the activity is created, so a later change to the application flag does not
     * affect a screen that is already open.
     */
    private val needCaptchaRegister = AccountUIApplication.needCaptchaRegister

    private var isHomePage: Boolean = false

    override fun initVariables(intent: Intent) {
        // A missing extra becomes an empty string, so source is never null.
        source = intent.getStringExtra(EXTRA_SOURCE) ?: ""
        isHomePage = intent.getBooleanExtra(EXTRA_HOME_PAGE, false)
    }

    /**
     * The factory ties this captcha view model to the register scene, so codes requested here are
     * register codes.
     */
    private val getCaptchaViewModel by viewModels<AccountCaptchaViewModel> {
        AccountCaptchaViewModel.ViewModeFactory(CaptchaApi.CaptchaScene.SCENE_REGISTER)
    }
    private val verifyCaptchaViewModel by viewModels<AccountCaptchaVerifyViewModel>()
    override fun initView() {
        StatusBarHelper.setStatusBarTextColor(this, true)

        viewBinding.ivClose.setOnClickListener { finishWithAnimation() }
        // INVISIBLE keeps the button's layout space. Because onBackPressed checks this same
        // visibility, hiding the button also makes back presses do nothing.
        if (isHomePage && !AccountApplication.getInstance().isShowCloseButton) {
            viewBinding.ivClose.visibility = View.INVISIBLE
        } else {
            viewBinding.ivClose.visibility = View.VISIBLE
        }

        // With captcha registration off the whole row is GONE, and the keyboard action on the
        // account field skips straight to the password field.
        viewBinding.rlCaptcha.visibility =
            if (needCaptchaRegister) View.VISIBLE else View.GONE
        viewBinding.tvCaptchaGet.isClickable = true
        viewBinding.tvCaptchaGet.setOnClickListener(getListener)

        // 邮箱
        viewBinding.etAccount.setTypeface(Typeface.DEFAULT)
        viewBinding.etAccount.visiblePwd()
        // 验证码
        viewBinding.etCaptcha.setTypeface(Typeface.DEFAULT)
        viewBinding.etCaptcha.visiblePwd()
        // 密码
        viewBinding.etPassword.setTypeface(Typeface.DEFAULT)

        // On EMUI with API 27 or later, the input type is reset to plain text and the field is
        // masked again through invisiblePwd.
        if (DeviceUtil.isEMUI() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            viewBinding.etPassword.inputType = InputType.TYPE_CLASS_TEXT
            viewBinding.etPassword.invisiblePwd()
        }
        viewBinding.ivSetPwdIcon.setOnClickListener {
            // The icon is selected before the toggle, set to the opposite of the current state.
            // For example, a hidden password makes the icon selected and is then shown, so
            // "selected" means the password is visible after the click.
            viewBinding.ivSetPwdIcon.isSelected = !viewBinding.etPassword.isPwdVisible()
            if (viewBinding.etPassword.isPwdVisible()) {
                viewBinding.etPassword.invisiblePwd()
            } else {
                viewBinding.etPassword.visiblePwd()
            }
        }
        // Starts unselected, matching a password that starts masked.
        viewBinding.ivSetPwdIcon.isSelected = false

        // The keyboard action moves focus through the fields in order, and the action on the
        // password field submits by clicking the register button.
        viewBinding.etAccount.setActionListener {
            if (needCaptchaRegister) {
                openKeyBord(viewBinding.etCaptcha)
            } else {
                openKeyBord(viewBinding.etPassword)
            }
        }
        viewBinding.etCaptcha.setActionListener { openKeyBord(viewBinding.etPassword) }
        viewBinding.etPassword.setActionListener { viewBinding.tvRegister.performClick() }

        viewBinding.etAccount.setHintTextColor(resources.getColor(R.color.account__gray_8C8B99_50))
        viewBinding.etCaptcha.setHintTextColor(resources.getColor(R.color.account__gray_8C8B99_50))
        viewBinding.etPassword.setHintTextColor(resources.getColor(R.color.account__gray_8C8B99_50))
        viewBinding.tvRegister.setOnClickListener(registerListener)

        viewBinding.llLogin.setOnClickListener {
            // Ignores rapid repeat taps so the login screen is not opened twice.
            if (ClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            AccountLoginActivity.start(it.context)
        }
        AccountPolicyUtil.setAccountPolicyText(this, viewBinding.tvPolicy)
    }
    private fun finishWithAnimation() {
        finish()
    }
    private val getListener = View.OnClickListener {
        if (ClickUtil.isFastClick()) {
            return@OnClickListener
        }
        getCaptcha()
    }

    private fun getCaptcha() {
        // The format is checked first, so no code request is sent for an empty or malformed email.
        var account = viewBinding.etAccount.text.toString()
        if (!checkoutEmail(account)) {
            return
        }
        getCaptchaViewModel.getEmailCaptcha(account)
    }

    private val registerListener = View.OnClickListener {
        if (ClickUtil.isFastClick(this, true)) {
            // 防重复点击
            return@OnClickListener
        }

        startEmailRegister()
    }

    override fun initData() {
        // Any message on this channel closes the screen. The payload is ignored.
        LiveEventBus.get()
            .with("account_same_close")
            .myObserve(this) {
                finishWithAnimation()
            }
        LoginNotifyManager.observer(this) {
            // Only LoginSuccess closes the screen. Other login states are ignored.
            if (it is LoginStateEvent.LoginSuccess) {
                finishWithAnimation()
            }
        }
    }

    override fun initViewModel() {
        // Any value emitted counts as success, and auth is not used. Closing goes through
        // onBackPressed, so after the success toast the screen only closes if the close button is
        // visible.
        viewModel.liveData.observe(
            this
        ) { auth ->
            ToastUtil.showSafe(this, R.string.account_register_success)
            onBackPressed()
        }
        viewModel.state.observe(this) {
            // Only errors are handled. The toast is chosen for the REGISTER request type, and the
            // failure is logged under "emailpassword".
            if (it is State.Error) {
                ErrorToastHelper.doStateError(
                    this, it, ErrorToastHelper.RequestErrorType.REGISTER
                )
                registerFailLog("emailpassword", it)
            }
        }
        loginViewModel.liveData.observe(this) {
            finishWithAnimation()
        }

        // A delivered code starts the countdown and moves the keyboard to the captcha field.
        getCaptchaViewModel.liveData.observe(this) {
            ToastUtil.show(AccountApplication.getContext(), R.string.account_bind_captcha_success)
            getCaptchaViewModel.startCountDown()
            openKeyBord(viewBinding.etCaptcha)
        }

        getCaptchaViewModel.countDown.observe(this) {
            // A negative value means no countdown is running. For example, 59 shows "59s" on a
            // button that cannot be clicked, and -1 restores the "get" text and makes it
            // clickable.
            viewBinding.tvCaptchaGet.isClickable = it < 0
            viewBinding.tvCaptchaGet.text =
                if (it < 0) getString(R.string.account_get) else "${it}s"
        }

        getCaptchaViewModel.state.observe(this) {
            // Loading opens a dialog that cannot be cancelled. Every other state closes it, and
            // errors also show a toast.
            if (it is State.Loading) {
                showLoadingDialog("", false)
            } else if (it is State.Error) {
                hideLoadingDialog()
                ErrorToastHelper.doStateError(AccountApplication.getContext(), it)
            } else {
                hideLoadingDialog()
            }
        }
    }

    override fun onBackPressed() {
        if (viewBinding.ivClose.visibility == View.VISIBLE) {
            finishWithAnimation()
        }
    }

    override fun onDestroy() {
        // The keyboard is closed before the base class tears down the view.
        closeKeyBord()
        super.onDestroy()
    }

    private fun checkoutPassword(password: String): Boolean {
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showSafe(this, R.string.account_password_empty)
            return false
        }

        // The allowed length is 6 to 20 inclusive: a 5-character password is rejected and a
        // 20-character one passes. An empty password gets its own message first.
        if (password.length < 6 || password.length > 20) {
            ToastUtil.showSafe(this, R.string.account__password_invalid)
            return false
        }

        return true
    }

    private fun checkoutEmail(email: String): Boolean {
        if (TextUtils.isEmpty(email)) {
            ToastUtil.showSafe(this, R.string.account_email_empty)
            return false
        }

        if (!StringUtil.isEmail(email)) {
            ToastUtil.showSafe(this, R.string.account_email_illegal)
            return false
        }
        return true
    }

    /**
     * Combines the email and captcha checks. The view model returns -1 to -4 for each problem, in
     * the order empty email, bad email, empty captcha, wrong captcha. Any other value is a pass
     * and returns true straight from the when; the error codes show a toast and fall through to
     * false.
     */
    private fun checkoutEmail(email: String, captcha: String): Boolean {
        when (verifyCaptchaViewModel.checkEmailLegality(email, captcha)) {
            -1 -> ToastUtil.showSafe(this, R.string.account_email_empty)
            -2 -> ToastUtil.showSafe(this, R.string.account_email_illegal)
            -3 -> ToastUtil.showSafe(this, R.string.account_captcha_empty)
            -4 -> ToastUtil.showSafe(this, R.string.account_captcha_error)
            else -> return true
        }

        return false
    }

    private fun startEmailRegister() {
        var account = viewBinding.etAccount.text.toString()
        var captcha = viewBinding.etCaptcha.text.toString()
        var password = viewBinding.etPassword.text.toString()
        // Validation stops at the first failure, checking the email (with the captcha when
        // required) before the password, so only one toast appears.
        if (needCaptchaRegister) {
            if (!checkoutEmail(account, captcha)) {
                return
            }
        } else {
            if (!checkoutEmail(account)) {
                return
            }
        }
        if (!checkoutPassword(password)) {
            return
        }

        // 判断网络状态
        if (!NetWorkUtil.isConnectNet(this)) {
            ToastUtil.show(this, R.string.account_not_net)
            registerFailLog("emailpassword", "net_error", "9999", "network is not connected")
            return
        }

        this.password = password
        // Uses the same captcha flag as the checks above, so the captcha is sent only when it was
        // validated.
        if (needCaptchaRegister) {
            viewModel.registerByEmailCaptcha(account, password, captcha)
        } else {
            viewModel.registerByEmailPwd(account, password)
        }
    }

    companion object {
        private const val TAG = "AccountRegisterActivity"

        private const val EXTRA_SOURCE: String = "extra_source"
        private const val EXTRA_HOME_PAGE: String = "extra_home_page"

        /**
         * Opens the screen as a non-home page, where the close button always shows.
         */
        fun start(context: Context?, source: String?) {
            start(context, source, false)
        }

        fun start(context: Context?, source: String?, isHomePage: Boolean) {
            // A null context makes the call do nothing.
            context ?: return
            val intend = Intent(context, AccountRegisterActivity::class.java)
            intend.putExtra(EXTRA_SOURCE, source)
            intend.putExtra(EXTRA_HOME_PAGE, isHomePage)
            context.safeStartActivity(intend)
        }
    }
}
