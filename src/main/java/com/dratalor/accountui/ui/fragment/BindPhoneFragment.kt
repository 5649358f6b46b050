/*
 * Lets a user attach a phone number to an account: it checks the typed number, asks for an SMS
 * captcha, then sends phone and captcha to a bind view model. The arguments packed by getInstance
 * are read back in initVariables and pick the path in startBind: a rebind for SCENE_REBIND,
 * otherwise bindPhoneNew when an oauth id is present, or bindPhone with user id and token.
 * onCreateView creates two view models before wiring the views. Their LiveData drives the captcha
 * countdown, the host activity's loading dialog, the error dialogs and the success hand-off. The
 * confirm button needs the policy checkbox to be selected, or accepted through a bottom sheet,
 * before binding starts.
 */
package com.dratalor.accountui.ui.fragment

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.pelnemex.account.AccountApplication
import com.pelnemex.account.api.BaseAccountApi
import com.pelnemex.account.api.CaptchaApi
import com.pelnemex.account.utils.ErrorToastHelper
import com.pelnemex.account.utils.OneKeyUtil
import com.pelnemex.account.utils.isChinaMobilePhone
import com.pelnemex.account.viewmodel.AccountBindViewModel
import com.pelnemex.account.viewmodel.AccountCaptchaViewModel
import com.pelnemex.auth.util.AccountPolicyUtil
import com.pelnemex.common.StringUtil
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.network.NetWorkUtil
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.mvvmframework.BaseFragment
import com.dratalor.account.main.databinding.WxaccountFragmentBindPhoneBinding
import com.dratalor.accountui.AccountUIApplication
import com.dratalor.accountui.ui.activity.AccountBinderActivity
import com.dratalor.accountui.ui.dialog.BindDialogFragment
import com.dratalor.accountui.ui.dialog.ConfirmDialogFragment
import com.dratalor.accountui.util.ClickUtil
import com.dratalor.accountui.util.setActionListener
import com.dratalor.accountui.util.visiblePwd
import com.dratalor.commondata.bean.BaseUserInfo
import com.zhy.http.okhttp.model.State

class BindPhoneFragment : BaseFragment() {

    companion object {
        /**
         * Stores each value under the key that initVariables reads back. fromLogin defaults to
         * false. scene chooses both the captcha request, through the view model factory, and the
         * bind call in startBind.
         */
        fun getInstance(
            oauthId: String,
            userId: String,
            token: String,
            scene: CaptchaApi.CaptchaScene,
            fromLogin: Boolean = false
        ): BindPhoneFragment {
            val fragment = BindPhoneFragment()
            val bundle = Bundle()
            bundle.putString("extra_oauth_id", oauthId)
            bundle.putString("extra_user_id", userId)
            bundle.putString("extra_token", token)
            bundle.putSerializable("extra_scene", scene)
            bundle.putBoolean("extra_from", fromLogin)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * These are filled from the arguments in initVariables. startBind calls bindPhoneNew only when
     * oauthId is non-empty, and otherwise sends userId and token.
     */
    private var oauthId = ""
    private var userId = ""
    private var token = ""
    private var fromLogin = false

    /**
     * This is only a default. initVariables replaces it with the scene argument before
     * initViewModel passes it to the captcha factory.
     */
    private var scene: CaptchaApi.CaptchaScene = CaptchaApi.CaptchaScene.SCENE_BIND

    private lateinit var getCaptchaViewModel: AccountCaptchaViewModel
    private lateinit var bindViewModel: AccountBindViewModel

    /**
     * Assigned in onCreateView. As a lateinit property, reading it before that throws.
     */
    lateinit var viewBinding: WxaccountFragmentBindPhoneBinding

    /**
     * A missing string argument falls back to an empty string through both the getString default
     * and the elvis operator.
     */
    override fun initVariables(bundle: Bundle?) {
        oauthId = bundle?.getString("extra_oauth_id", "") ?: ""
        userId = bundle?.getString("extra_user_id", "") ?: ""
        token = bundle?.getString("extra_token", "") ?: ""
        scene = bundle?.getSerializable("extra_scene") as CaptchaApi.CaptchaScene
        fromLogin = bundle.getBoolean("extra_from")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The binding is inflated first, and initViewModel runs before initView. This order
        // matters because the phone TextWatcher reads getCaptchaViewModel, which must already be
        // assigned.
        viewBinding = WxaccountFragmentBindPhoneBinding.inflate(inflater)
        initViewModel()
        initView()
        return viewBinding.root
    }

    override fun onDestroy() {
        // closeKeyBord is called on the captcha field only while the fragment is still visible.
        if (isVisible) {
            closeKeyBord(viewBinding.etCaptcha)
        }
        super.onDestroy()
    }

    override fun initData() {}

    /**
     * 初始化viewmodel
     */
    private fun initViewModel() {
        // The bind and rebind results both end in onBoundSuccess, and both state streams share
        // bindingStateObserver. As a result the two paths show the same loading, success and error
        // behaviour.
        bindViewModel = ViewModelProvider(this)[AccountBindViewModel::class.java].apply {
            bindingLiveData.observe(viewLifecycleOwner) { baseUserInfo ->
                onBoundSuccess(baseUserInfo)
            }
            rebindingLiveData.observe(viewLifecycleOwner) { baseUserInfo ->
                onBoundSuccess(baseUserInfo)
            }
            bindingState.observe(viewLifecycleOwner, bindingStateObserver)
            rebindingState.observe(viewLifecycleOwner, bindingStateObserver)
        }
        // The factory receives scene, so the captcha request matches the bind or rebind flow
        // chosen by getInstance.
        getCaptchaViewModel = ViewModelProvider(this, AccountCaptchaViewModel.ViewModeFactory(scene))[AccountCaptchaViewModel::class.java].apply {
            // Each captcha result shows a success toast, starts the countdown and opens the
            // keyboard on the captcha field so the code can be typed at once.
            liveData.observe(viewLifecycleOwner) {
                ToastUtil.show(AccountApplication.getContext(), com.dratalor.account.main.R.string.account_bind_captcha_success)
                getCaptchaViewModel.startCountDown()
                openKeyBord(viewBinding.etCaptcha)
            }
            // A negative value means no countdown is running: the button is clickable and shows
            // the get label. A value such as 45 shows "45s", and taps on the button do nothing.
            countDown.observe(viewLifecycleOwner) {
                // 1> 管理按钮点击
                viewBinding.tvCaptchaGet.isClickable = it < 0
                // 2> 管理按钮文案
                viewBinding.tvCaptchaGet.text = if (it < 0) getString(com.dratalor.account.main.R.string.account_get) else "${it}s"
            }
            // Handles the captcha request state. Unlike bindingStateObserver, it keeps going when
            // the host is not an AccountBinderActivity: only the loading dialog calls are skipped,
            // and errors still toast through the application context.
            state.observe(viewLifecycleOwner) { state ->
                val activity = activity as? AccountBinderActivity
                when (state) {
                    is State.Loading -> {
                        activity?.showLoadingDialog("", false)
                    }
                    is State.Error -> {
                        activity?.hideLoadingDialog()
                        // ALREADY_REGISTERED opens the solution dialog only when the application
                        // enables it. Every other error, and this one when the dialog is disabled,
                        // goes to the generic error toast.
                        if (state.status == BaseAccountApi.StatusCode.ALREADY_REGISTERED && AccountUIApplication.isShowBindFailSolutionDialog()) {
                            val bindFailSolutionUrl = AccountUIApplication.bindFailSolutionUrl
                            // The dialog is hint-only when the solution URL is empty. Its left
                            // button toasts a bind failure, and its right button opens the URL
                            // under the how-to-bind title.
                            BindDialogFragment.newInstance()
                                .setOnlyHint(bindFailSolutionUrl.isEmpty())
                                .setContentText(AccountUIApplication.bindFailDisplayText)
                                .setLeftButtonListener {
                                    ToastUtil.showSafe(context, com.dratalor.account.main.R.string.account_bind_fail)
                                }
                                .setRightButtonListener {
                                    AccountPolicyUtil.startPolicyActivity(
                                        this@BindPhoneFragment.activity,
                                        getString(com.dratalor.account.main.R.string.account_binding_howBind),
                                        bindFailSolutionUrl, AccountApplication.getInstance().isPolicyHyperLinkDisable
                                    )
                                }
                                .show(childFragmentManager, "")
                        } else {
                            ErrorToastHelper.doStateError(AccountApplication.getContext(), state)
                        }
                    }
                    else -> {
                        activity?.hideLoadingDialog()
                    }
                }
            }
        }
    }

    /**
     * Posts the user info on the event bus under "account_new_binding_phone" for any subscriber.
     * It then toasts success, notifies the host activity and calls OneKeyUtil.finishActivity.
     */
    private fun onBoundSuccess(baseUserInfo: BaseUserInfo) {
        LiveEventBus.get()
            .with("account_new_binding_phone", BaseUserInfo::class.java)
            .postValue(baseUserInfo)
        ToastUtil.showSafe(context, com.dratalor.account.main.R.string.account_bind_success)
        val activity = activity as? AccountBinderActivity
        activity?.onBindSuccess()
        OneKeyUtil.finishActivity()
    }

    /**
     * Returns at once when the host is not an AccountBinderActivity, so no dialog or toast
     * appears. For ALREADY_REGISTERED it shows the solution dialog when enabled, or else a confirm
     * dialog whose right button backs out of the activity and then toasts a failure. Every other
     * error is passed to ErrorToastHelper with the BINDER type.
     */
    private val bindingStateObserver = Observer<State> { state ->
        val activity = activity as? AccountBinderActivity ?: return@Observer
        when (state) {
            is State.Loading -> {
                activity.showLoadingDialog("", false)
            }
            is State.Error -> {
                activity.hideLoadingDialog()
                if (state.status == BaseAccountApi.StatusCode.ALREADY_REGISTERED) {
                    if (AccountUIApplication.isShowBindFailSolutionDialog()) {
                        val bindFailSolutionUrl = AccountUIApplication.bindFailSolutionUrl
                        BindDialogFragment.newInstance()
                            .setOnlyHint(bindFailSolutionUrl.isEmpty())
                            .setContentText(AccountUIApplication.bindFailDisplayText)
                            .setLeftButtonListener {
                                ToastUtil.showSafe(context, com.dratalor.account.main.R.string.account_bind_fail)
                            }
                            .setRightButtonListener {
                                AccountPolicyUtil.startPolicyActivity(
                                    this@BindPhoneFragment.activity,
                                    getString(com.dratalor.account.main.R.string.account_binding_howBind),
                                    bindFailSolutionUrl, AccountApplication.getInstance().isPolicyHyperLinkDisable
                                )
                            }
                            .show(childFragmentManager, "")
                    } else {
                        ConfirmDialogFragment
                            .newInstance()
                            .setContentText(
                                getString(
                                    com.dratalor.account.main.R
                                        .string.account_center_alreadyPhoneBoundAnotherUser
                                )
                            )
                            .setRightButtonListener {
                                (this@BindPhoneFragment.activity as? AccountBinderActivity)?.onBackPressed()
                                ToastUtil.showSafe(context, com.dratalor.account.main.R.string.account_bind_fail)
                            }
                            .show(childFragmentManager, "")
                    }
                } else {
                    ErrorToastHelper.doStateError(activity, state, ErrorToastHelper.RequestErrorType.BINDER)
                }
            }
            else -> {
                activity.hideLoadingDialog()
            }
        }
    }

    private fun initView() {
        // 监听获取按钮点击事件
        viewBinding.tvCaptchaGet.setOnClickListener(getListener)
        // 监听确认按钮点击
        viewBinding.tvConfirm.setOnClickListener(bindListener)
        // 手机和验证码输入框样式
        viewBinding.etPhone.typeface = Typeface.DEFAULT
        viewBinding.etPhone.visiblePwd()
        viewBinding.etCaptcha.typeface = Typeface.DEFAULT
        viewBinding.etCaptcha.visiblePwd()
        //手机号输入监听
        viewBinding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                s.toString()
                val countDown = getCaptchaViewModel.countDown.value ?: -1
            }
        })
        // The IME action on the phone field moves the keyboard to the captcha field. The action on
        // the captcha field clicks confirm, which goes through the same fast-click and consent
        // checks.
        viewBinding.etPhone.setActionListener {
            openKeyBord(viewBinding.etCaptcha)
        }
        viewBinding.etCaptcha.setActionListener {
            viewBinding.tvConfirm.performClick()
        }

        viewBinding.etPhone.setHintTextColor(resources.getColor(com.dratalor.account.main.R.color.account__gray_8C8B99_50))
        viewBinding.etCaptcha.setHintTextColor(resources.getColor(com.dratalor.account.main.R.color.account__gray_8C8B99_50))
        // The selected state of this view is the consent flag that checkBoxChecked reads.
        viewBinding.ivCheckBox.setOnClickListener {
            viewBinding.ivCheckBox.isSelected = !viewBinding.ivCheckBox.isSelected
        }

        AccountPolicyUtil.setAccountPolicyText(activity, viewBinding.tvPolicy)
    }

    /**
     * Stops at the first failed check with a toast. Only a non-empty number accepted by
     * isChinaMobilePhone reaches getPhoneCaptcha.
     */
    private fun getCaptcha() {
        val phone = viewBinding.etPhone.text.toString()
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showSafe(context, com.dratalor.account.main.R.string.account_phone_empty)
            return
        }
        if (!isChinaMobilePhone(phone)) {
            ToastUtil.showSafe(context, com.dratalor.account.main.R.string.account_phone_illegal)
            return
        }
        getCaptchaViewModel.getPhoneCaptcha(phone)
    }

    /**
     * ClickUtil.isFastClick drops repeated taps before any check or request.
     */
    private val getListener = View.OnClickListener {
        if (ClickUtil.isFastClick()) {
            return@OnClickListener
        }
        getCaptcha()
    }

    private val bindListener = View.OnClickListener {
        if (ClickUtil.isFastClick()) {
            return@OnClickListener
        }

        // Without consent, the PrivacyBottomFragment button selects the checkbox and calls
        // startBind, so the bind goes on without a second tap. When activity is null, this block
        // is skipped and startBind runs directly.
        activity?.apply {
            if (!checkBoxChecked()) {
                PrivacyBottomFragment.newInstance().setButtonListener {
                    viewBinding.ivCheckBox.isSelected = true
                    startBind()
                }.show(supportFragmentManager, "")
                return@OnClickListener
            }
        }
        startBind()
    }

    /**
     * Returns the checkbox selection. When it is unselected, it first hides the soft keyboard
     * using the activity's decor view window token.
     */
    private fun checkBoxChecked(): Boolean {
        if (!viewBinding.ivCheckBox.isSelected) {
            activity?.let { activity ->
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                val view = activity.window.decorView
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
            return false
        }
        return true
    }

    /**
     * Returns false after a toast for an empty number or one that isChinaMobilePhone rejects, and
     * true otherwise.
     */
    private fun checkoutPhone(phone: String): Boolean {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showSafe(context, com.dratalor.account.main.R.string.account_phone_empty)
            return false
        }
        if (!isChinaMobilePhone(phone)) {
            ToastUtil.showSafe(context, com.dratalor.account.main.R.string.account_phone_illegal)
            return false
        }
        return true
    }

    /**
     * Checks run in this order: phone, captcha not empty, StringUtil.isValidCaptcha, then network.
     * The first failure toasts and returns without a request. The method is public, and it is also
     * called from the privacy bottom sheet callback.
     */
    fun startBind() {
        val phone = viewBinding.etPhone.text.toString()
        val captcha = viewBinding.etCaptcha.text.toString()
        if (!checkoutPhone(phone)) {
            return
        }
        if (TextUtils.isEmpty(captcha)) {
            ToastUtil.showSafe(context, com.dratalor.account.main.R.string.account_captcha_empty)
            return
        }
        if (!StringUtil.isValidCaptcha(captcha)) {
            ToastUtil.showSafe(context, com.dratalor.account.main.R.string.account_captcha_error)
            return
        }

        if (!NetWorkUtil.isConnectNet(activity)) {
            ToastUtil.show(activity, com.dratalor.account.main.R.string.account_not_net)
            return
        }

        // Routing examples: scene SCENE_REBIND calls rebindPhone with userId and token. SCENE_BIND
        // with oauthId "abc" calls bindPhoneNew. SCENE_BIND with an empty oauthId calls bindPhone.
        // Only the two bind calls pass fromLogin.
        if (scene == CaptchaApi.CaptchaScene.SCENE_REBIND) {
            bindViewModel.rebindPhone(userId, token, phone, captcha)
        } else {
            if (oauthId.isNotEmpty()) {
                bindViewModel.bindPhoneNew(oauthId, phone, captcha, fromLogin)
            } else {
                bindViewModel.bindPhone(userId, token, phone, captcha, fromLogin)
            }
        }
    }
}
