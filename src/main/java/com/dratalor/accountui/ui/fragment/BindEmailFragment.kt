/*
 * Shows a form that takes an email and a password and sends them to bind a new email to the
 * account, or to replace the current one. getInstance stores the user id, token, scene and login
 * flag in the arguments, and initVariables reads them back. onCreateView registers observers on
 * AccountBindViewModel before it wires the views. A confirm tap, or the keyboard action on the
 * password field, checks the input and the network. It then calls rebindEmail or bindEmail. Result
 * and state LiveData from the view model drive the success path or the loading and error dialogs.
 */
package com.dratalor.accountui.ui.fragment

import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.pelnemex.account.api.BaseAccountApi
import com.pelnemex.account.api.CaptchaApi
import com.pelnemex.account.utils.ErrorToastHelper
import com.pelnemex.account.viewmodel.AccountBindViewModel
import com.pelnemex.auth.util.AccountPolicyUtil
import com.pelnemex.common.DeviceUtil
import com.pelnemex.common.StringUtil
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.network.NetWorkUtil
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.mvvmframework.BaseFragment
import com.dratalor.account.main.R
import com.dratalor.account.main.databinding.WxaccountFragmentBindEmailBinding
import com.dratalor.accountui.ui.activity.AccountBinderActivity
import com.dratalor.accountui.ui.dialog.ConfirmDialogFragment
import com.dratalor.accountui.util.ClickUtil
import com.dratalor.accountui.util.invisiblePwd
import com.dratalor.accountui.util.isPwdVisible
import com.dratalor.accountui.util.setActionListener
import com.dratalor.accountui.util.visiblePwd
import com.dratalor.commondata.bean.BaseUserInfo
import com.zhy.http.okhttp.model.State

/**
 * 绑定邮箱
 */
class BindEmailFragment : BaseFragment() {

    private lateinit var bindViewModel: AccountBindViewModel
    private lateinit var viewBinding: WxaccountFragmentBindEmailBinding

    /**
     * userId and token become empty strings when the arguments lack their keys. scene and
     * fromLogin are overwritten in initVariables.
     */
    private var userId = ""
    private var token = ""
    private var scene = CaptchaApi.CaptchaScene.SCENE_BIND
    private var fromLogin = false


    /**
     * The key strings must match the ones written in getInstance, or the values will not be found.
     */
    override fun initVariables(arguments: Bundle?) {
        userId = arguments?.getString("extra_user_id", "") ?: ""
        token = arguments?.getString("extra_token", "") ?: ""
        scene = arguments?.getSerializable("extra_scene") as CaptchaApi.CaptchaScene
        fromLogin = arguments!!.getBoolean("extra_from")
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = WxaccountFragmentBindEmailBinding.inflate(inflater)
        // Observers are registered against viewLifecycleOwner, so they are removed when this
        // fragment's view is destroyed.
        initViewModel()
        initView()
        return viewBinding.root
    }


    private fun initView() {
        viewBinding.tvConfirm.setOnClickListener(bindListener)
        //隐藏密码
        viewBinding.etPassword.typeface = Typeface.DEFAULT
        // On EMUI devices from API 27 on, the password field is set to the plain text input class
        // and then masked again with invisiblePwd.
        if (DeviceUtil.isEMUI() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            viewBinding.etPassword.inputType = EditorInfo.TYPE_CLASS_TEXT
            viewBinding.etPassword.invisiblePwd()
        }
        viewBinding.etEmail.typeface = Typeface.DEFAULT

        //密码明文显示设置
        viewBinding.etEmail.visiblePwd()
        // The icon's selected state is set to the opposite of the current visibility before the
        // field is toggled. After each tap, selected means the password is shown.
        viewBinding.ivSetPwdIcon.setOnClickListener {
            viewBinding.ivSetPwdIcon.isSelected =
                !viewBinding.etPassword.isPwdVisible()
            if (viewBinding.etPassword.isPwdVisible()) {
                viewBinding.etPassword.invisiblePwd()
            } else {
                viewBinding.etPassword.visiblePwd()
            }
        }
        // Starts unselected to match the masked password.
        viewBinding.ivSetPwdIcon.isSelected = false
        //软键盘监听
        viewBinding.etEmail.setActionListener {
            openKeyBord(viewBinding.etPassword)
        }
        viewBinding.etPassword.setActionListener {
            viewBinding.tvConfirm.performClick()
        }
        val color3 = resources.getColor(R.color.account__gray_8C8B99_50)
        viewBinding.etEmail.setHintTextColor(color3)
        viewBinding.etPassword.setHintTextColor(color3)

        //隐私政策
        activity?.let { AccountPolicyUtil.setAccountPolicyText(it, viewBinding.tvPolicy) }


        // Only SCENE_REBIND shows the change-email title; every other scene shows the bind title.
        if (scene == CaptchaApi.CaptchaScene.SCENE_REBIND) {
            viewBinding.tvTitle.setText(R.string.account_center_changeEmail)
        } else {
            viewBinding.tvTitle.setText(R.string.account_center_binding_email)
        }
    }

    private fun initViewModel() {
        bindViewModel = ViewModelProvider(this).get(AccountBindViewModel::class.java)
        // Bind and rebind results both go to onBoundSuccess, so the success handling is the same
        // for either scene.
        bindViewModel.bindingLiveData.observe(this.viewLifecycleOwner){ userInfo ->
            onBoundSuccess(userInfo!!)
        }
        bindViewModel.rebindingLiveData.observe(this.viewLifecycleOwner) { userInfo ->
            onBoundSuccess(userInfo!!)
        }
        bindViewModel.bindingState.observe(viewLifecycleOwner, bindingStateObserver)
        bindViewModel.rebindingState.observe(viewLifecycleOwner, bindingStateObserver)
    }

    /**
     * Posts the new user info under the key "account_new_binding_email" for any subscriber on the
     * event bus. It then shows a toast and notifies the host activity, if the host is an
     * AccountBinderActivity.
     */
    private fun onBoundSuccess(userInfo: BaseUserInfo) {
        LiveEventBus
            .get()
            .with("account_new_binding_email", BaseUserInfo::class.java)
            .postValue(userInfo)
        ToastUtil.showSafe(
            context,
            R.string.account_bind_success
        )
        (activity as? AccountBinderActivity)?.onBindSuccess()
    }

    /**
     * Handles both bind and rebind states and does nothing unless the host is an
     * AccountBinderActivity. ALREADY_REGISTERED opens a confirm dialog whose right button leaves
     * the screen and shows a failure toast. Other errors go to ErrorToastHelper with the BINDER
     * type. Any state that is neither Loading nor Error hides the loading dialog.
     */
    private val bindingStateObserver = Observer<State> {
        val activity = activity as? AccountBinderActivity ?: return@Observer
        if (it is State.Loading) {
            activity.showLoadingDialog("", false)
        } else if (it is State.Error) {
            activity.hideLoadingDialog()
            if (it.status == BaseAccountApi.StatusCode.ALREADY_REGISTERED) {
                ConfirmDialogFragment.newInstance()
                    .setContentText(getString(R.string.account_center_alreadyEmailBoundAnotherUser))
                    .setRightButtonListener {
                        (this@BindEmailFragment.activity as? AccountBinderActivity)?.onBackPressed()
                        ToastUtil.showSafe(
                            context,
                            R.string.account_bind_fail
                        )
                    }
                    .show(childFragmentManager, "")
            } else {
                ErrorToastHelper.doStateError(
                    activity,
                    it,
                    ErrorToastHelper.RequestErrorType.BINDER,
                    false
                )
            }
        } else {
            activity.hideLoadingDialog()
        }
    }

    override fun initData() {
    }

    /**
     * Taps that isFastClick flags as too quick are dropped, so repeated taps do not start
     * duplicate bind requests.
     */
    private val bindListener = View.OnClickListener {
        if (ClickUtil.isFastClick()) {
            return@OnClickListener
        }
        startBind()
    }

    /**
     * Checks run in a fixed order: email, then password, then network. The first check that fails
     * shows its toast and stops before any request is sent.
     */
    private fun startBind() {
        val email = viewBinding.etEmail.text.toString()
        val status = viewBinding.etPassword.text.toString()
        if (!checkoutEmail(email)) return
        if (!checkoutPassword(status)) return
        if (!NetWorkUtil.isConnectNet(activity)) {
            ToastUtil.show(activity, R.string.account_not_net)
            return
        }
        // The scene picks the call. Only bindEmail receives fromLogin.
        if (scene == CaptchaApi.CaptchaScene.SCENE_REBIND) {
            bindViewModel.rebindEmail(userId, token, email, status)
        } else {
            bindViewModel.bindEmail(userId, token, email, status, fromLogin)
        }
    }

    /**
     * An empty field and a badly formed address show different messages. The empty check runs
     * first.
     */
    private fun checkoutEmail(email: String): Boolean {
        if (TextUtils.isEmpty(email)) {
            ToastUtil.showSafe(
                context,
                R.string.account_email_empty
            )
            return false
        }
        if (!StringUtil.isEmail(email)) {
            ToastUtil.showSafe(
                context,
                R.string.account_email_illegal
            )
            return false
        }
        return true
    }

    private fun checkoutPassword(password: String): Boolean {
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showSafe(
                context,
                R.string.account_password_empty
            )
            return false
        }
        // Accepts 6 to 20 characters inclusive. For example, 5 characters are rejected, 6 and 20
        // pass, and 21 are rejected.
        if (password.length < 6 || password.length > 20) {
            ToastUtil.showSafe(
                context,
                R.string.account__password_invalid
            )
            return false
        }
        return true
    }

    companion object {

        /**
         * fromLogin defaults to false, so callers outside the login flow can leave it out.
         */
        fun getInstance(
            userId: String,
            token: String,
            scene: CaptchaApi.CaptchaScene,
            fromLogin: Boolean = false
        ): BindEmailFragment {
            return BindEmailFragment().apply {
                arguments = Bundle().apply {
                    putString("extra_user_id", userId)
                    putString("extra_token", token)
                    putSerializable("extra_scene", scene)
                    putBoolean("extra_from", fromLogin)
                }
            }
        }
    }

}
