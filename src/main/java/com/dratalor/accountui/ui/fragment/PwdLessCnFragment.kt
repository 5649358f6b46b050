/*
 * Signs a user in without a password, either with a one-time code sent to the typed account or by
 * starting a third-party login named by the shared LastLoginViewModel. onCreateView inflates the
 * binding, then builds the view models and their observers before initView, whose listeners and
 * text watcher use them. The onlySupportPhone flag picks the phone-only paths (getCaptchaCn,
 * startLoginCn) or the phone-or-email paths (getCaptcha, startLogin) for both requesting the code
 * and logging in. LiveData drives the rest: a returned code starts a countdown that locks the get
 * button, and both state streams show or hide the activity's loading dialog and error toasts.
 */
package com.dratalor.accountui.ui.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import com.pelnemex.account.AccountApplication
import com.pelnemex.account.api.CaptchaApi
import com.pelnemex.account.helper.loginFailLogByAccountName
import com.pelnemex.account.helper.loginFailLogDueNetwork
import com.pelnemex.account.utils.ErrorToastHelper
import com.pelnemex.account.utils.isChinaMobilePhone
import com.pelnemex.account.viewmodel.AccountCaptchaViewModel
import com.pelnemex.account.viewmodel.AccountLoginViewModel
import com.pelnemex.account.viewmodel.LastLoginViewModel
import com.pelnemex.auth.manager.DingTalkLoginManager
import com.pelnemex.auth.manager.QQLoginManager
import com.pelnemex.auth.manager.WechatLoginManager
import com.pelnemex.common.StringUtil
import com.pelnemex.common.network.NetWorkUtil
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.mvvmframework.BaseFragment
import com.dratalor.account.main.R
import com.dratalor.account.main.databinding.WxaccountLayoutAccountLoginLessPwdCnBinding
import com.dratalor.accountui.ui.activity.AccountLoginActivity
import com.dratalor.accountui.util.ClickUtil
import com.dratalor.accountui.util.isGoogleInputMethod
import com.dratalor.accountui.util.setActionListener
import com.dratalor.accountui.util.visiblePwd
import com.zhy.http.okhttp.model.State

/**
 * 免密登录的几种方式：
 * 1. 微信、qq、钉钉登录
 * 2. 手机验证码登录（目前只支持中国大陆手机验证码创建）
 */
class PwdLessCnFragment : BaseFragment() {
    /**
     * Scoped to this fragment through ViewModelProvider(this), so it lives as long as the
     * fragment, not the activity.
     */
    private lateinit var loginViewModel: AccountLoginViewModel
    private lateinit var getCaptchaViewModel: AccountCaptchaViewModel
    /**
     * Shared with the host activity; supplies the prefilled account and the last login method read
     * in initView.
     */
    private val lastViewModel: LastLoginViewModel by activityViewModels()

    /**
     * Assigned in onCreateView; any access before that throws because the property is lateinit.
     */
    private lateinit var viewBinding: WxaccountLayoutAccountLoginLessPwdCnBinding

    // 默认使用手机验证码登录
    var onlySupportPhone = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The binding is built here; the view models are then created first because initView's
        // listeners and text watcher use getCaptchaViewModel.
        viewBinding = WxaccountLayoutAccountLoginLessPwdCnBinding.inflate(inflater)
        initViewModel()
        initView()
        return viewBinding.root
    }

    /**
     * Returns true only for non-empty text that passes isChinaMobilePhone; otherwise shows the
     * matching toast and returns false. Despite the parameter name, it checks a phone number.
     */
    private fun checkoutPhone(email: String): Boolean {
        if (TextUtils.isEmpty(email)) {
            ToastUtil.showSafe(context, R.string.account_phone_empty)
            return false
        }

        if (!email.isChinaMobilePhone()) {
            ToastUtil.showSafe(context, R.string.account_phone_illegal)
            return false
        }
        return true
    }

    /**
     * checkAccountLegality codes: -2 shows the illegal toast, -1 the empty toast, 1 goes on to
     * request a code; any other value matches no branch and nothing happens.
     */
    private fun getCaptcha() {
        val account = viewBinding.etAccount.text.toString()
        when (getCaptchaViewModel.checkAccountLegality(account)) {
            -2 -> {
                ToastUtil.showSafe(context, R.string.account_account_illegal)
            }
            -1 -> {
                ToastUtil.showSafe(context, R.string.account_account_empty)
            }
            1 -> {
                //向服务端发送获取验证码请求
                //将验证码的获取逻辑放在了 ViewModel 中实现

                if (!NetWorkUtil.isConnectNet(context)) {
                    ToastUtil.show(context, R.string.account_not_net)
                    return
                }

                // Text passing isChinaMobilePhone gets a phone code; any other text already
                // accepted as legal gets an email code.
                if (account.isChinaMobilePhone()){
                    getCaptchaViewModel.getPhoneCaptcha(account)
                }else{
                    getCaptchaViewModel.getEmailCaptcha(account)
                }
            }
        }
    }

    /**
     * Phone-only variant: empty text and a failed isChinaMobilePhone check each stop with their
     * own toast before the phone code is requested.
     */
    private fun getCaptchaCn(){
        val account = viewBinding.etAccount.text.toString()
        if (TextUtils.isEmpty(account)){
            ToastUtil.showSafe(context, R.string.account_phone_empty)
            return
        }

        if (!account.isChinaMobilePhone()){
            ToastUtil.showSafe(context, R.string.account_phone_illegal)
            return
        }

        //向服务端发送获取验证码请求
        //将验证码的获取逻辑放在了 ViewModel 中实现
        getCaptchaViewModel.getPhoneCaptcha(account)
    }

    private val getListener = View.OnClickListener {
        // isFastClick drops rapid repeated taps so one burst sends at most one code request.
        if (ClickUtil.isFastClick()) return@OnClickListener

        if (onlySupportPhone) {
            getCaptchaCn()
        }else{
            getCaptcha()
        }
    }

    /**
     * Derived from the field's current text when called, so failure logs label the method by what
     * is typed at the moment of the error.
     */
    private fun getLoginMethod(): String {
        return if (viewBinding.etAccount.text.toString().isChinaMobilePhone()) {
            "verificationcode"
        } else {
            "emailpassword"
        }
    }

    private fun initView() {
        viewBinding.layoutAccountReset.apply{
            tvCaptchaLogin.visibility =View.GONE
            tvPsdLogin.apply {
                visibility = View.VISIBLE
                //切换到密码登录
                setOnClickListener {
                    // Only navigates when the host is AccountLoginActivity; any other host ignores
                    // the tap.
                    if (activity !is AccountLoginActivity) return@setOnClickListener
                    (activity as? AccountLoginActivity)?.fragmentHelper?.showPwdFragment(true, true)
                }
            }
            tvResetPsd.visibility = View.GONE
        }

        viewBinding.tvCaptchaGet.setOnClickListener(getListener)

        viewBinding.tvLogin.setOnClickListener(mLoginListener)

        viewBinding.etAccount.typeface = Typeface.DEFAULT
        viewBinding.etAccount.visiblePwd()

        viewBinding.etCaptcha.typeface = Typeface.DEFAULT
        viewBinding.etCaptcha.visiblePwd()

        // Phone mode limits input to digits and phone characters; the other mode switches to an
        // email keyboard only when isGoogleInputMethod reports true.
        if (onlySupportPhone){
            viewBinding.etAccount.setHint(R.string.account_phone_number)
            viewBinding.tvTitle.setText(R.string.account_login_less_password)
            viewBinding.etAccount.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_CLASS_PHONE
        }else{
            viewBinding.etAccount.setHint(R.string.account_phone_email)
            viewBinding.tvTitle.setText(R.string.account_login_captcha)
            // Google 输入法下切换为邮箱输入类型
            if (isGoogleInputMethod(requireContext())) {
                viewBinding.etAccount.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            }
        }

        viewBinding.etAccount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                val account = editable.toString()
                val countDown = getCaptchaViewModel.countDown.value ?: -1
            }
        })

        // The account field's action key moves the keyboard to the code field; the code field's
        // action key clicks login, so the same fast-click guard and checks apply.
        viewBinding.etAccount.setActionListener {
            openKeyBord(viewBinding.etCaptcha)
        }
        viewBinding.etCaptcha.setActionListener {
            viewBinding.tvLogin.performClick()
        }

        // Both fields share one hint color resource.
        val placeholderColor = R.color.account__gray_8C8B99_50
        viewBinding.etAccount.setHintTextColor(resources.getColor(placeholderColor))
        viewBinding.etCaptcha.setHintTextColor(resources.getColor(placeholderColor))

        // Prefills the account from the activity-shared view model.
        viewBinding.etAccount.setText(lastViewModel.account)

        //三方登录
        when (lastViewModel.loginMethod) {
            "wechat" -> {
                activity?.let {
                    WechatLoginManager.startLogin(it)
                }
            }
            "qq" -> {
                activity?.let {
                    QQLoginManager.startLogin(it)
                }
            }
            "dingding" -> {
                activity?.let {
                    DingTalkLoginManager.startLogin(it)
                }
            }
        }
    }

    private fun initViewModel() {
        // Both view models are fragment-scoped; the captcha one is built through its factory with
        // the login scene.
        loginViewModel = ViewModelProvider(this).get(AccountLoginViewModel::class.java)
        loginViewModel.state.observe(viewLifecycleOwner) {
            // Acts only when hosted by AccountLoginActivity. Loading shows the dialog, Error hides
            // it and shows a login-type error toast, and any other state only hides it.
            if (activity !is AccountLoginActivity) return@observe
            val activity = activity as AccountLoginActivity
            when (it) {
                is State.Loading -> {
                    activity.showLoadingDialog("", false)
                }
                is State.Error -> {
                    activity.hideLoadingDialog()
                    ErrorToastHelper.doStateError(activity, it, ErrorToastHelper.RequestErrorType.LOGIN)
                }
                else -> {
                    activity.hideLoadingDialog()
                }
            }
        }

        // 获取验证码
        getCaptchaViewModel = ViewModelProvider(
            this,
            AccountCaptchaViewModel.ViewModeFactory(
                CaptchaApi.CaptchaScene.SCENE_LOGIN
            )
        )
            .get(AccountCaptchaViewModel::class.java)
        // 验证码请求结果
        getCaptchaViewModel.liveData.observe(viewLifecycleOwner) {
            // Every emission is treated as a sent code: confirm with a toast, start the countdown
            // and move the keyboard to the code field.
            ToastUtil.show(AccountApplication.getContext(), R.string.account_bind_captcha_success)
            getCaptchaViewModel.startCountDown()
            openKeyBord(viewBinding.etCaptcha)
        }
        getCaptchaViewModel.countDown.observe(viewLifecycleOwner) {
            viewBinding.tvCaptchaGet.apply {
                // A negative value means idle: the button is clickable and shows the get text. For
                // example, 42 shows "42s" and blocks taps until the value drops below zero.
                isClickable = it < 0
                text = if (it < 0) {
                    getString(R.string.account_get)
                } else {
                    ("${it}s")
                }
            }
        }
        getCaptchaViewModel.state.observe(viewLifecycleOwner) {
            // Unlike the login observer, this one also runs without AccountLoginActivity; the
            // dialog calls are then skipped but the toast and failure log still happen.
            val activity = activity as? AccountLoginActivity
            when(it){
                is State.Loading ->{
                    activity?.showLoadingDialog("", false)
                }
                is State.Error -> {
                    activity?.hideLoadingDialog()
                    ErrorToastHelper.doStateError(AccountApplication.getContext(), it)
                    loginFailLogByAccountName(getLoginMethod(), it)
                }
                else -> {
                    activity?.hideLoadingDialog()
                }
            }
        }
    }

    //登录按钮点击事件
    private val mLoginListener = View.OnClickListener {
        // Same fast-click guard as the get button; the flag picks the phone-only or phone-or-email
        // login.
        if (ClickUtil.isFastClick()) return@OnClickListener

        if (onlySupportPhone){
            startLoginCn()
        }else{
            startLogin()
        }
    }

    private fun startLogin() {
        val user = viewBinding.etAccount.text.toString()
        val psd = viewBinding.etCaptcha.text.toString()

        // Only code 1 proceeds; offline, the attempt is logged as a network failure with TAG and
        // the derived method and no request is sent.
        when (getCaptchaViewModel.checkAccountLegality(user)) {
            1 -> {
                if (!NetWorkUtil.isConnectNet(activity)) {
                    ToastUtil.show(activity, R.string.account_not_net)
                    // 由于网络断开导致的登录失败
                    loginFailLogDueNetwork(TAG, getLoginMethod())
                } else {
                    viewBinding.apply {
                        // Phone numbers log in by phone code, other legal accounts by email code,
                        // with the typed code as second argument.
                        if (user.isChinaMobilePhone()) {
                            loginViewModel.loginByPhoneCaptcha(user, psd)
                        } else {
                            loginViewModel.loginByEmailCaptcha(user, psd)
                        }
                    }
                }
            }
            -2 -> {
                ToastUtil.showSafe(context, R.string.account_account_illegal)
            }
            -1 -> {
                ToastUtil.showSafe(context, R.string.account_account_empty)
            }
        }
    }

    /**
     * Checks run in order: phone number, empty code, code format, connectivity; the first failure
     * toasts and stops, so nothing is sent until all pass.
     */
    private fun startLoginCn(){
        val user = viewBinding.etAccount.text.toString()
        val psd = viewBinding.etCaptcha.text.toString()

        if (!checkoutPhone(user)){
            return
        }

        if (TextUtils.isEmpty(psd)){
            ToastUtil.showSafe(context, R.string.account_captcha_empty)
            return
        }

        if (!StringUtil.isValidCaptcha(psd)) {
            ToastUtil.showSafe(context, R.string.account_captcha_error)
            return
        }

        if (!NetWorkUtil.isConnectNet(activity)) {
            ToastUtil.show(activity, R.string.account_not_net)
            // 由于网络断开导致的登录失败
            loginFailLogDueNetwork(TAG, getLoginMethod())
        } else {
            viewBinding.apply {
                loginViewModel.loginByPhoneCaptcha(user, psd)
            }
        }
    }

    override fun onDestroy() {
        // Hides the keyboard from the code field before the fragment is torn down.
        closeKeyBord(viewBinding.etCaptcha)
        super.onDestroy()
    }

    /**
     * Left empty; setup happens in onCreateView.
     */
    override fun initData() {
    }

    companion object {
        /**
         * Log tag passed to the network failure logs.
         */
        private const val TAG = "PwdLessCnFragment"
        /**
         * Returns a fresh instance with onlySupportPhone at its default of true.
         */
        @JvmStatic
        fun newInstance(): Fragment = PwdLessCnFragment()
    }
}
