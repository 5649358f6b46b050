/*
 * Drives the account center screen, where the signed-in user sees and changes the primary account
 * (phone in mainland mode, email otherwise), the password, and third-party login bindings.
 * initView picks the mainland or overseas layout once from isMainland. initData fills the account
 * rows from cached user info, keeps them in sync through LoginDataManager and asks for the binding
 * list. initViewModel turns view-model results into row refreshes, toasts and dialogs. Each
 * binding row stores its OauthInfo in the view tag, and the click handlers read that tag to choose
 * between bind and unbind; failed or confirmable binds are resolved from the provider and
 * parameters saved by requestThirdBind.
 */
package com.dratalor.accountui.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.isVisible
import com.pelnemex.account.AccountApplication
import com.pelnemex.account.api.BaseAccountApi
import com.pelnemex.account.api.CaptchaApi
import com.pelnemex.account.utils.ErrorToastHelper
import com.pelnemex.account.utils.OneKeyUtil
import com.pelnemex.account.utils.isLocalCN
import com.pelnemex.account.viewmodel.AccountBindViewModel
import com.pelnemex.account.viewmodel.AccountSafetyViewModel
import com.pelnemex.auth.manager.DingTalkLoginManager
import com.pelnemex.auth.manager.FacebookLoginManager
import com.pelnemex.auth.manager.GoogleLoginManager
import com.pelnemex.auth.manager.QQLoginManager
import com.pelnemex.auth.manager.ThirdCallbackManager
import com.pelnemex.auth.manager.WechatLoginManager
import com.pelnemex.auth.util.AccountPolicyUtil
import com.pelnemex.common.safeStartActivity
import com.pelnemex.common.util.ToastUtil
import com.dratalor.account.main.R
import com.dratalor.account.main.databinding.WxaccountActivityAccountCenterBinding
import com.dratalor.accountui.AccountUIApplication
import com.dratalor.accountui.ui.dialog.BindDialogFragment
import com.dratalor.accountui.ui.dialog.ConfirmDialogFragment
import com.dratalor.accountui.ui.helper.StatusBarHelper
import com.dratalor.accountui.util.AccountStartUtil
import com.dratalor.accountui.util.ClickUtil
import com.dratalor.accountui.util.wipeEmailSensitive
import com.dratalor.accountui.util.wipePhoneSensitive
import com.dratalor.commondata.LoginDataManager
import com.dratalor.commondata.bean.BaseUserInfo
import com.dratalor.commondata.bean.BindingInfo
import com.dratalor.commondata.bean.OauthInfo
import com.zhy.http.okhttp.model.State

class AccountCenterActivity : BaseAccountActivity<WxaccountActivityAccountCenterBinding>() {

    /**
     * Handles the mainland one-key phone bind started by startBind; its bindingLiveData and
     * bindingState are observed in initViewModel. Both view models come from viewModels(), so they
     * are created lazily on first use and kept across configuration changes.
     */
    private val oneKeyBindViewModel: AccountBindViewModel by viewModels()
    private val accountSafetyViewModel: AccountSafetyViewModel by viewModels()

    /**
     * Read once when the activity is constructed. Every branch below (which layout, phone versus
     * email, which error dialog) uses this fixed value, so a locale change while the screen is
     * open has no effect until the activity is recreated.
     */
    private val isMainland = isLocalCN()
    /**
     * Provider of the most recent third-party bind request, set by requestThirdBind. The
     * authBinding observers use it to pick dialog texts and to re-send the request after
     * confirmation, so it must describe the request whose response is being handled.
     */
    private var lastThirdBindProvider = ""
    /**
     * Parameters of that same request. When the server asks for confirmation (state 2),
     * is_confirm=1 is added to this map and the same map is sent again.
     */
    private var lastThirdBindParams: MutableMap<String, String> = mutableMapOf()

    /**
     * Receives the result of AccountSafetyVerifyActivity launched by startRebind or
     * changePassword. Only RESULT_OK continues, and the scene returned in the result decides the
     * next screen.
     */
    private val safetyVerifyLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Any missing piece (scene extra, cached user, user id or token) ends the callback
            // silently, so a cancelled or incomplete verification leaves the screen unchanged.
            val scene = result.data?.getSerializableExtra("extra_scene") ?: return@registerForActivityResult
            val userInfo = getUserInfo() ?: return@registerForActivityResult
            val userId = userInfo.user_id ?: return@registerForActivityResult
            val token = userInfo.api_token ?: return@registerForActivityResult
            // The Serializable extra is compared by equality against the scene constants; any
            // other scene falls through and does nothing.
            when (scene) {
                CaptchaApi.CaptchaScene.SCENE_REBIND -> {
                    AccountBinderActivity.start(this, "", userId, token, CaptchaApi.CaptchaScene.SCENE_REBIND, false, false)
                }
                CaptchaApi.CaptchaScene.SCENE_RESET_PWD -> {
                    AccountResetPwdActivity.start(this, userId, token)
                }
            }
        }
    }

    /**
     * Single source of the signed-in user's cached data. Every action re-reads it instead of
     * keeping a copy, so each click sees the current user id, token, phone and email.
     */
    private fun getUserInfo(): BaseUserInfo? {
        return LoginDataManager.getDataInfo()
    }

    /**
     * Refreshes only the primary-account and password rows; the third-party rows are updated from
     * the binding list in refreshBindingData.
     */
    private fun refreshUserData(userInfo: BaseUserInfo) {
        if (isMainland) {
            refreshPhoneData(userInfo.telephone)
        } else {
            refreshEmailData(userInfo.email)
        }
    }

    /**
     * Applies the result of getOauthBindings. Every provider is looked up in the list, so a
     * provider absent from the list has its row reset to the unbound state with its tag cleared,
     * which is how a row goes back to unbound after an unbind.
     */
    private fun refreshBindingData(bindingInfo: BindingInfo) {
        if (isMainland) {
            refreshPhoneData(bindingInfo.telephone)
        } else {
            refreshEmailData(bindingInfo.email)
        }
        refreshOauthData("wechat", getOauthInfo(bindingInfo.oauths, "wechat"))
        refreshOauthData("qq", getOauthInfo(bindingInfo.oauths, "qq"))
        refreshOauthData("dingtalk", getOauthInfo(bindingInfo.oauths, "dingtalk"))
        refreshOauthData("google", getOauthInfo(bindingInfo.oauths, "google"))
        refreshOauthData("facebook", getOauthInfo(bindingInfo.oauths, "facebook"))
        refreshOauthData("twitter", getOauthInfo(bindingInfo.oauths, "twitter"))
    }

    /**
     * Does nothing in overseas mode, so calling both the phone and email refreshers is harmless:
     * only the one matching isMainland writes to the shared account row. A null or empty number
     * shows the not-bound label and hides the hint; otherwise the number is shown masked by
     * wipePhoneSensitive and the label offers a change.
     */
    private fun refreshPhoneData(telephone: String?) {
        if (isMainland) {
            if (telephone.isNullOrEmpty()) {
                viewBinding.tvAccountHint.isVisible = false
                viewBinding.tvAccountBindingState.setText(R.string.account_center_notBind)
            } else {
                viewBinding.tvAccountHint.isVisible = true
                viewBinding.tvAccountHint.text = wipePhoneSensitive(telephone)
                viewBinding.tvAccountBindingState.setText(R.string.account_center_changePhone)
            }
            refreshPasswordData(telephone)
        }
    }

    /**
     * Overseas counterpart of refreshPhoneData, applying the same rules to the email with
     * wipeEmailSensitive.
     */
    private fun refreshEmailData(email: String?) {
        if (!isMainland) {
            if (email.isNullOrEmpty()) {
                viewBinding.tvAccountHint.isVisible = false
                viewBinding.tvAccountBindingState.setText(R.string.account_center_notBind)
            } else {
                viewBinding.tvAccountHint.isVisible = true
                viewBinding.tvAccountHint.text = wipeEmailSensitive(email)
                viewBinding.tvAccountBindingState.setText(R.string.account_center_changeEmail)
            }
            refreshPasswordData(email)
        }
    }

    /**
     * Without a primary account, the hint tells the user to bind a phone or email first. With one,
     * the masked ****** hint is shown only when the cached user reports a password. hasPassword
     * comes from getUserInfo, not from the argument, and a missing user counts as having no
     * password.
     */
    private fun refreshPasswordData(accountData: String?) {
        if (accountData.isNullOrEmpty()) {
            viewBinding.tvPasswordHint.isVisible = true
            if (isMainland) {
                viewBinding.tvPasswordHint.setText(R.string.account_center_editPhonePasswordSubtitle)
            } else {
                viewBinding.tvPasswordHint.setText(R.string.account_center_editEmailPasswordSubtitle)
            }
        } else {
            val hasPassword = getUserInfo()?.hasPassword() ?: false
            viewBinding.tvPasswordHint.isVisible = hasPassword
            viewBinding.tvPasswordHint.text = "******"
        }
    }

    /**
     * Each provider branch writes the same three things: the nickname hint (hidden when the
     * nickname is null or empty), the binding-state label, and the row tag. The click handlers
     * rely on the tag: non-null means bound and holds the OauthInfo whose oauthId is used for
     * unbinding, while null means not bound. A null or unknown provider changes nothing.
     */
    private fun refreshOauthData(provider: String?, oauthInfo: OauthInfo?) {
        when (provider) {
            "wechat" -> {
                if (oauthInfo != null) {
                    viewBinding.tvWechatHint.text = oauthInfo.nickname
                    viewBinding.tvWechatHint.isVisible = !oauthInfo.nickname.isNullOrEmpty()
                    viewBinding.tvWechatBindingState.setText(R.string.account_center_unBinding)
                    viewBinding.rlWechat.tag = oauthInfo
                } else {
                    viewBinding.tvWechatHint.isVisible = false
                    viewBinding.tvWechatBindingState.setText(R.string.account_center_notBind)
                    viewBinding.rlWechat.tag = null
                }
            }
            "qq" -> {
                if (oauthInfo != null) {
                    viewBinding.tvQqHint.text = oauthInfo.nickname
                    viewBinding.tvQqHint.isVisible = !oauthInfo.nickname.isNullOrEmpty()
                    viewBinding.tvQqBindingState.setText(R.string.account_center_unBinding)
                    viewBinding.rlQq.tag = oauthInfo
                } else {
                    viewBinding.tvQqHint.isVisible = false
                    viewBinding.tvQqBindingState.setText(R.string.account_center_notBind)
                    viewBinding.rlQq.tag = null
                }
            }
            "dingtalk" -> {
                if (oauthInfo != null) {
                    viewBinding.tvDingtalkHint.text = oauthInfo.nickname
                    viewBinding.tvDingtalkHint.isVisible = !oauthInfo.nickname.isNullOrEmpty()
                    viewBinding.tvDingtalkBindingState.setText(R.string.account_center_unBinding)
                    viewBinding.rlDingtalk.tag = oauthInfo
                } else {
                    viewBinding.tvDingtalkHint.isVisible = false
                    viewBinding.tvDingtalkBindingState.setText(R.string.account_center_notBind)
                    viewBinding.rlDingtalk.tag = null
                }
            }
            "google" -> {
                if (oauthInfo != null) {
                    viewBinding.tvGoogleHint.text = oauthInfo.nickname
                    viewBinding.tvGoogleHint.isVisible = !oauthInfo.nickname.isNullOrEmpty()
                    viewBinding.tvGoogleBindingState.setText(R.string.account_center_unBinding)
                    viewBinding.rlGoogle.tag = oauthInfo
                } else {
                    viewBinding.tvGoogleHint.isVisible = false
                    viewBinding.tvGoogleBindingState.setText(R.string.account_center_notBind)
                    viewBinding.rlGoogle.tag = null
                }
            }
            "facebook" -> {
                if (oauthInfo != null) {
                    viewBinding.tvFacebookHint.text = oauthInfo.nickname
                    viewBinding.tvFacebookHint.isVisible = !oauthInfo.nickname.isNullOrEmpty()
                    viewBinding.tvFacebookBindingState.setText(R.string.account_center_unBinding)
                    viewBinding.rlFacebook.tag = oauthInfo
                } else {
                    viewBinding.tvFacebookHint.isVisible = false
                    viewBinding.tvFacebookBindingState.setText(R.string.account_center_notBind)
                    viewBinding.rlFacebook.tag = null
                }
            }
            "twitter" -> {
                if (oauthInfo != null) {
                    viewBinding.tvTwitterHint.text = oauthInfo.nickname
                    viewBinding.tvTwitterHint.isVisible = !oauthInfo.nickname.isNullOrEmpty()
                    viewBinding.tvTwitterBindingState.setText(R.string.account_center_unBinding)
                    viewBinding.rlTwitter.tag = oauthInfo
                } else {
                    viewBinding.tvTwitterHint.isVisible = false
                    viewBinding.tvTwitterBindingState.setText(R.string.account_center_notBind)
                    viewBinding.rlTwitter.tag = null
                }
            }
        }
    }

    /**
     * Shows cached data at once, then re-renders whenever LoginDataManager publishes new user
     * info, ignoring null updates. Finally it requests the binding list, whose answer arrives
     * through getBindingLiveData.
     */
    override fun initData() {
        getUserInfo()?.let { userInfo ->
            refreshUserData(userInfo)
        }

        LoginDataManager.observe(this) { userInfo ->
            if (userInfo != null) {
                refreshUserData(userInfo)
            }
        }

        loadOauthBindings()
    }

    /**
     * Chooses the mainland or overseas section once from isMainland. Listeners are attached to all
     * rows regardless of visibility. Each listener passes through ClickUtil.isFastClick first, so
     * a quick second tap is dropped.
     */
    override fun initView() {
        StatusBarHelper.setStatusBarTextColor(this, true)
        viewBinding.ivClose.setOnClickListener {
            finishWithAnimation()
        }
        val bgColor = resources.getColor(R.color.account__gray_EBEBEB, null)
        window.statusBarColor = bgColor
        window.navigationBarColor = bgColor
        if (isMainland) {
            viewBinding.ivAccountIcon.setImageResource(R.drawable.account_icon_phone)
            viewBinding.tvAccount.setText(R.string.account_center_phone)
            viewBinding.llMainland.isVisible = true
            viewBinding.llOverseas.isVisible = false

            viewBinding.rlWechat.isVisible = AccountUIApplication.wechatVisible
            viewBinding.rlQq.isVisible = AccountUIApplication.qqVisible
            viewBinding.rlDingtalk.isVisible = AccountUIApplication.dingTalkVisible
            // This divider shows only when both rows around it are visible; for example,
            // wechatVisible true and qqVisible false hides it.
            viewBinding.vDividerQq.isVisible = AccountUIApplication.wechatVisible && AccountUIApplication.qqVisible
            viewBinding.vDividerDingtalk.isVisible = AccountUIApplication.dingTalkVisible
        } else {
            viewBinding.ivAccountIcon.setImageResource(R.drawable.account_icon_email)
            viewBinding.tvAccount.setText(R.string.account_center_email)
            viewBinding.llMainland.isVisible = false
            viewBinding.llOverseas.isVisible = true

            viewBinding.rlFacebook.isVisible = AccountUIApplication.facebookVisible
            // The twitter row and its divider are always hidden in overseas mode, although
            // refreshOauthData still writes to that row.
            viewBinding.rlTwitter.isVisible = false
            viewBinding.vDividerFacebook.isVisible = AccountUIApplication.facebookVisible
            viewBinding.vDividerTwitter.isVisible = false
        }

        viewBinding.rlAccount.setOnClickListener {
            if (ClickUtil.isFastClick(it.context, true)) {
                return@setOnClickListener
            }
            onAccountClick()
        }
        viewBinding.rlPassword.setOnClickListener {
            if (ClickUtil.isFastClick(it.context, true)) {
                return@setOnClickListener
            }
            onPasswordClick()
        }
        // The tag set by refreshOauthData decides the action: a null tag casts to null and starts
        // a bind, while an OauthInfo starts an unbind.
        viewBinding.rlWechat.setOnClickListener {
            if (ClickUtil.isFastClick(it.context, true)) {
                return@setOnClickListener
            }
            onWechatClick(viewBinding.rlWechat.tag as OauthInfo?)
        }
        viewBinding.rlQq.setOnClickListener {
            if (ClickUtil.isFastClick(it.context, true)) {
                return@setOnClickListener
            }
            onQqClick(viewBinding.rlQq.tag as OauthInfo?)
        }
        viewBinding.rlDingtalk.setOnClickListener {
            if (ClickUtil.isFastClick(it.context, true)) {
                return@setOnClickListener
            }
            onDingtalkClick(viewBinding.rlDingtalk.tag as OauthInfo?)
        }
        viewBinding.rlGoogle.setOnClickListener {
            if (ClickUtil.isFastClick(it.context, true)) {
                return@setOnClickListener
            }
            onGoogleClick(viewBinding.rlGoogle.tag as OauthInfo?)
        }
        viewBinding.rlFacebook.setOnClickListener {
            if (ClickUtil.isFastClick(it.context, true)) {
                return@setOnClickListener
            }
            onFacebookClick(viewBinding.rlFacebook.tag as OauthInfo?)
        }
    }

    /**
     * Wires the request flows to the UI: one-key phone binding, third-party bind, third-party
     * unbind, and the binding-list result. Each state observer shows the loading dialog on Loading
     * and hides it on any other state.
     */
    override fun initViewModel() {
        oneKeyBindViewModel.bindingLiveData.observe(this) {
            // On success the one-key screen is closed before the toast is shown, and the binding
            // list is reloaded.
            OneKeyUtil.finishActivity()
            ToastUtil.showSafe(this, R.string.account_bind_success)
            loadOauthBindings()
        }
        oneKeyBindViewModel.bindingState.observe(this) {
            when (it) {
                is State.Loading -> {
                    showLoadingDialog("", false)
                }
                is State.Error -> {
                    hideLoadingDialog()
                    // ALREADY_REGISTERED means the phone belongs to another user. In mainland mode
                    // with the solution dialog enabled, the one-key screen stays open with its
                    // loading hidden and a help page opens over it. Otherwise the one-key screen
                    // closes and a dialog explains the conflict; its confirm button only reports
                    // the failure.
                    if (it.status == BaseAccountApi.StatusCode.ALREADY_REGISTERED) {
                        if (isMainland && AccountUIApplication.isShowBindFailSolutionDialog()) {
                            OneKeyUtil.setLoadingVisibility(false)
                            AccountHostBindActivity.start(this, AccountUIApplication.bindFailSolutionUrl, AccountUIApplication.bindFailDisplayText)
                        } else {
                            OneKeyUtil.finishActivity()
                            val content = if (isMainland) getString(R.string.account_center_alreadyPhoneBoundAnotherUser) else getString(R.string.account_center_alreadyEmailBoundAnotherUser)
                            ConfirmDialogFragment.newInstance()
                                .setContentText(content)
                                .setRightButtonListener {
                                    ToastUtil.showSafe(this, R.string.account_bind_fail)
                                }
                                .show(supportFragmentManager, "")
                        }
                    } else {
                        // Any other error closes the one-key screen and is turned into a toast by
                        // ErrorToastHelper with the BINDER type.
                        OneKeyUtil.finishActivity()
                        ErrorToastHelper.doStateError(this, it, ErrorToastHelper.RequestErrorType.BINDER)
                    }
                }
                else -> {
                    hideLoadingDialog()
                }
            }
        }

        accountSafetyViewModel.getBindingLiveData.observe(this) {
            refreshBindingData(it)
        }
        accountSafetyViewModel.authBindingLiveData.observe(this) {
            // State 1 is a completed bind: the returned item is rendered directly into its
            // provider's row, without reloading the list. State 2 means the server wants
            // confirmation, so the last request is re-sent through confirmThirdBind with
            // is_confirm=1. Other states are ignored.
            when (it.state) {
                1 -> {
                    ToastUtil.showSafe(this, R.string.account_bind_success)
                    refreshOauthData(it.provider, it)
                }
                2 -> {
                    val primaryUser = getUserInfo()
                    // The current user's nickname fills the name placeholder of the confirmation
                    // text; a missing user or nickname gives an empty name.
                    val fromName = primaryUser?.nickname ?: ""
                    lastThirdBindParams["is_confirm"] = "1"
                    confirmThirdBind(fromName, lastThirdBindProvider, lastThirdBindParams)
                }
                else -> {
                }
            }
        }
        accountSafetyViewModel.authBindingState.observe(this) {
            when (it) {
                is State.Loading -> {
                    showLoadingDialog("", false)
                }
                is State.Error -> {
                    hideLoadingDialog()
                    // Both statuses mean the third-party account is already taken. return@observe
                    // stops the mainland help dialog from being followed by the generic one.
                    if (it.status == BaseAccountApi.StatusCode.ALREADY_BOUND_TO_ANOTHER_USER || it.status == BaseAccountApi.StatusCode.ALREADY_REGISTERED) {
                        if (isMainland && AccountUIApplication.isShowBindFailSolutionDialog()) {
                            onCnThirdBindFail(lastThirdBindProvider, AccountUIApplication.bindFailSolutionUrl)
                            return@observe
                        }
                        onThirdBindFail(lastThirdBindProvider)
                    } else {
                        ErrorToastHelper.doStateError(this, it, ErrorToastHelper.RequestErrorType.BINDER)
                    }
                }
                else -> {
                    hideLoadingDialog()
                }
            }
        }

        accountSafetyViewModel.deleteBindingLiveData.observe(this) {
            ToastUtil.showSafe(this, R.string.account_center_removeBindingSuccess)
            loadOauthBindings()
        }
        accountSafetyViewModel.deleteBindingState.observe(this) {
            when (it) {
                is State.Loading -> {
                    showLoadingDialog("", false)
                }
                is State.Error -> {
                    hideLoadingDialog()
                    // UNABLE_REMOVE_BINDING gets its own dialog. Other errors use the default
                    // ErrorToastHelper handling, without the BINDER type.
                    if (it.status == BaseAccountApi.StatusCode.UNABLE_REMOVE_BINDING) {
                        onThirdUnbindFail()
                    } else {
                        ErrorToastHelper.doStateError(this, it)
                    }
                }
                else -> {
                    hideLoadingDialog()
                }
            }
        }
    }

    /**
     * 跳转账号绑定
     */
    private fun startBind() {
        // Requires a user id and token; without them nothing happens. Mainland binds a phone
        // through the one-key flow: its collected params are sent by bindPhoneOneKey and answered
        // through oneKeyBindViewModel's observers. Overseas opens AccountBinderActivity in the
        // bind scene.
        val userInfo = getUserInfo() ?: return
        val userId = userInfo.user_id ?: return
        val token = userInfo.api_token ?: return
        if (isMainland) {
            AccountStartUtil.startOneKeyBind(this, "", userId, token, false, false) { _, params ->
                oneKeyBindViewModel.bindPhoneOneKey(userId, token, params, false)
            }
        } else {
            AccountBinderActivity.start(this, "", userId, token, CaptchaApi.CaptchaScene.SCENE_BIND, false, false)
        }
    }

    /**
     * 换绑
     */
    private fun startRebind(currentAccount: String) {
        // Rebinding first needs identity verification against the unmasked current account. Once
        // verification returns RESULT_OK, the launcher callback opens AccountBinderActivity in the
        // rebind scene.
        val userInfo = getUserInfo() ?: return
        val userId = userInfo.user_id ?: return
        val token = userInfo.api_token ?: return
        val intent = AccountSafetyVerifyActivity.createIntent(this, userId, currentAccount, token, CaptchaApi.CaptchaScene.SCENE_REBIND)
        safetyVerifyLauncher.launch(intent)
    }

    /**
     * Uses the same verification path as startRebind, but with the reset-password scene, so the
     * launcher then opens AccountResetPwdActivity.
     */
    private fun changePassword(currentAccount: String) {
        val userInfo = getUserInfo() ?: return
        val userId = userInfo.user_id ?: return
        val token = userInfo.api_token ?: return
        val intent = AccountSafetyVerifyActivity.createIntent(this, userId, currentAccount, token, CaptchaApi.CaptchaScene.SCENE_RESET_PWD)
        safetyVerifyLauncher.launch(intent)
    }

    /**
     * Called on start and after every successful one-key bind or unbind. The list comes back
     * through getBindingLiveData and redraws every row through refreshBindingData.
     */
    private fun loadOauthBindings() {
        val userInfo = getUserInfo() ?: return
        val userId = userInfo.user_id ?: return
        val token = userInfo.api_token ?: return
        accountSafetyViewModel.getOauthBindings(userId, token)
    }

    /**
     * bindingId is the oauthId stored in the row tag. The result arrives through
     * deleteBindingLiveData and deleteBindingState.
     */
    private fun requestThirdUnbind(bindingId: Int) {
        val userInfo = getUserInfo() ?: return
        val userId = userInfo.user_id ?: return
        val token = userInfo.api_token ?: return
        accountSafetyViewModel.thirdUnbind(userId, token, bindingId)
    }

    /**
     * Sends the bind, then records the provider and params for the authBinding observers. When
     * confirmThirdBind calls this again with the saved map, the fields are overwritten with the
     * same values.
     */
    internal fun requestThirdBind(provider: String, oauthData: MutableMap<String, String>) {
        val userInfo = getUserInfo() ?: return
        val userId = userInfo.user_id ?: return
        val token = userInfo.api_token ?: return
        accountSafetyViewModel.thirdBind(userId, token, provider, oauthData)
        lastThirdBindProvider = provider
        lastThirdBindParams = oauthData
    }

    /**
     * With no primary account, binding starts directly. An existing account is shown masked in a
     * confirm dialog, and only confirming starts the rebind, which receives the unmasked value.
     */
    private fun onAccountClick() {
        val userInfo = getUserInfo() ?: return
        if (isMainland) {
            if (userInfo.telephone.isNullOrEmpty()) {
                startBind()
            } else {
                ConfirmDialogFragment.newInstance()
                    .setTitleText(getString(R.string.account_center_editBindPhoneTitle))
                    .setContentPrefix(getString(R.string.account_center_alertPhoneBind))
                    .setContentText(wipePhoneSensitive(userInfo.telephone))
                    .setRightButtonText(getString(R.string.account_center_edit))
                    .setRightButtonListener {
                        startRebind(userInfo.telephone)
                    }
                    .show(supportFragmentManager, "")
            }
        } else {
            if (userInfo.email.isNullOrEmpty()) {
                startBind()
            } else {
                ConfirmDialogFragment.newInstance()
                    .setTitleText(getString(R.string.account_center_editBindEmailTitle))
                    .setContentPrefix(getString(R.string.account_center_alertEmailBind))
                    .setContentText(wipeEmailSensitive(userInfo.email))
                    .setRightButtonText(getString(R.string.account_center_edit))
                    .setRightButtonListener {
                        startRebind(userInfo.email)
                    }
                    .show(supportFragmentManager, "")
            }
        }
    }

    /**
     * Shared pattern of the provider click handlers. An unbound row first requires a primary
     * account, then runs the provider's login and passes the provider name and params from its
     * callback to requestThirdBind. A bound row asks for confirmation, then unbinds by oauthId.
     */
    private fun onWechatClick(oauthInfo: OauthInfo?) {
        if (oauthInfo == null) {
            checkBoundPrimaryAccount {
                WechatLoginManager.startLogin(this) { provider, params ->
                    requestThirdBind(provider, params)
                }
            }
        } else {
            ConfirmDialogFragment.newInstance()
                .setContentText(getUnbindHint(R.string.account_center_thirdAccount_wechat))
                .setRightButtonText(getString(R.string.account_center_removeBinding))
                .setRightButtonListener {
                    requestThirdUnbind(oauthInfo.oauthId)
                }
                .show(supportFragmentManager, "")
        }
    }

    private fun onQqClick(oauthInfo: OauthInfo?) {
        if (oauthInfo == null) {
            checkBoundPrimaryAccount {
                QQLoginManager.startLogin(this) { provider, params ->
                    requestThirdBind(provider, params)
                }
            }
        } else {
            ConfirmDialogFragment.newInstance()
                .setContentText(getUnbindHint(R.string.account_center_thirdAccount_qq))
                .setRightButtonText(getString(R.string.account_center_removeBinding))
                .setRightButtonListener {
                    requestThirdUnbind(oauthInfo.oauthId)
                }
                .show(supportFragmentManager, "")
        }
    }

    private fun onDingtalkClick(oauthInfo: OauthInfo?) {
        if (oauthInfo == null) {
            checkBoundPrimaryAccount {
                DingTalkLoginManager.startLogin(this) { provider, params ->
                    requestThirdBind(provider, params)
                }
            }
        } else {
            ConfirmDialogFragment.newInstance()
                .setContentText(getUnbindHint(R.string.account_center_thirdAccount_dingtalk))
                .setRightButtonText(getString(R.string.account_center_removeBinding))
                .setRightButtonListener {
                    requestThirdUnbind(oauthInfo.oauthId)
                }
                .show(supportFragmentManager, "")
        }
    }

    private fun onGoogleClick(oauthInfo: OauthInfo?) {
        if (oauthInfo == null) {
            checkBoundPrimaryAccount {
                GoogleLoginManager.startLogin(this) { provider, params ->
                    requestThirdBind(provider, params)
                }
            }
        } else {
            ConfirmDialogFragment.newInstance()
                .setContentText(getUnbindHint(R.string.account_center_thirdAccount_google))
                .setRightButtonText(getString(R.string.account_center_removeBinding))
                .setRightButtonListener {
                    requestThirdUnbind(oauthInfo.oauthId)
                }
                .show(supportFragmentManager, "")
        }
    }

    private fun onFacebookClick(oauthInfo: OauthInfo?) {
        if (oauthInfo == null) {
            checkBoundPrimaryAccount {
                FacebookLoginManager.startLogin(this) { provider, params ->
                    requestThirdBind(provider, params)
                }
            }
        } else {
            ConfirmDialogFragment.newInstance()
                .setContentText(getUnbindHint(R.string.account_center_thirdAccount_facebook))
                .setRightButtonText(getString(R.string.account_center_removeBinding))
                .setRightButtonListener {
                    requestThirdUnbind(oauthInfo.oauthId)
                }
                .show(supportFragmentManager, "")
        }
    }

    /**
     * A password change needs a primary account to verify against: the phone in mainland mode, the
     * email otherwise.
     */
    private fun onPasswordClick() {
        checkBoundPrimaryAccount {
            if (isMainland) {
                changePassword(it.telephone)
            } else {
                changePassword(it.email)
            }
        }
    }

    /**
     * Gate for actions that need a bound primary account. When that account is missing, a dialog
     * offers startBind and the requested action is dropped, so the user must tap again after
     * binding. A missing cached user does nothing at all.
     */
    private fun checkBoundPrimaryAccount(function: (BaseUserInfo) -> Unit) {
        val userInfo = getUserInfo() ?: return
        if (isMainland) {
            if (userInfo.telephone.isNullOrEmpty()) {
                ConfirmDialogFragment.newInstance()
                    .setContentText(getString(R.string.account_center_toBindPhone))
                    .setRightButtonListener {
                        startBind()
                    }
                    .show(supportFragmentManager, "")
            } else {
                function(userInfo)
            }
        } else {
            if (userInfo.email.isNullOrEmpty()) {
                ConfirmDialogFragment.newInstance()
                    .setContentText(getString(R.string.account_center_toBindEmail))
                    .setRightButtonListener {
                        startBind()
                    }
                    .show(supportFragmentManager, "")
            } else {
                function(userInfo)
            }
        }
    }

    /**
     * Returns the first entry whose provider matches exactly. A null list or no match gives null,
     * and any duplicates after the first are ignored.
     */
    private fun getOauthInfo(oauths: List<OauthInfo>?, provider: String): OauthInfo? {
        return oauths?.firstOrNull {
            it.provider == provider
        }
    }

    /**
     * String.replace swaps every ## in the template for the provider's display name.
     */
    private fun getUnbindHint(stringId: Int): String {
        return getString(R.string.account_center_notBindType).replace("##", getString(stringId))
    }

    private fun getHasBoundHint(stringId: Int): String {
        return getString(R.string.account_error_has_registered)
    }

    /**
     * Fills two placeholders: ## with the provider's display name and the longer #…# token with
     * fromName. Replacing ## first leaves the second token intact, because it has no two adjacent
     * # characters.
     */
    private fun getBindAnotherHint(stringId: Int, fromName: String): String {
        return getString(R.string.account_center_hasBindAnother).replace("##", getString(stringId)).replace("#PicWish#", fromName)
    }

    /**
     * An unknown provider gives an empty message. Only the right button re-sends the bind, using
     * the saved params, which by now contain is_confirm=1.
     */
    private fun confirmThirdBind(fromName: String, provider: String, oauthData: MutableMap<String, String>) {
        val contentText = when (provider) {
            "wechat" -> getBindAnotherHint(R.string.account_center_thirdAccount_wechat, fromName)
            "qq" -> getBindAnotherHint(R.string.account_center_thirdAccount_qq, fromName)
            "dingtalk" -> getBindAnotherHint(R.string.account_center_thirdAccount_dingtalk, fromName)
            "google" -> getBindAnotherHint(R.string.account_center_thirdAccount_google, fromName)
            "facebook" -> getBindAnotherHint(R.string.account_center_thirdAccount_facebook, fromName)
            "twitter" -> getBindAnotherHint(R.string.account_center_thirdAccount_twitter, fromName)
            else -> ""
        }
        ConfirmDialogFragment.newInstance()
            .setContentText(contentText)
            .setRightButtonListener {
                requestThirdBind(provider, oauthData)
            }
            .show(supportFragmentManager, "")
    }

    /**
     * Mainland failure dialog. Only wechat, qq and dingtalk have dedicated texts; other providers
     * get the generic registered error. Whether url is empty is passed to setOnlyHint. The right
     * button opens the help url through AccountPolicyUtil with the app-wide hyperlink setting, and
     * the left one reports the failure.
     */
    private fun onCnThirdBindFail(provider: String, url: String) {
        val contentText = when (provider) {
            "wechat" -> getString(R.string.account_binding_aReadyWechat)
            "qq" -> getString(R.string.account_binding_aReadyQQ)
            "dingtalk" -> getString(R.string.account_binding_aReadyDingTalk)
            else -> {
                getString(R.string.account_error_has_registered)
            }
        }
        BindDialogFragment.newInstance()
            .setOnlyHint(url.isEmpty())
            .setContentText(contentText)
            .setLeftButtonListener {
                ToastUtil.showSafe(this, R.string.account_bind_fail)
            }
            .setRightButtonListener {
                AccountPolicyUtil.startPolicyActivity(this, getString(R.string.account_binding_howBind), url, AccountApplication.getInstance().isPolicyHyperLinkDisable)
            }
            .show(supportFragmentManager, "")
    }

    /**
     * Dialog for an already-taken third-party account, used outside the mainland help path. An
     * unknown provider gives an empty message, and confirming only shows the failure toast.
     */
    private fun onThirdBindFail(provider: String) {
        val contentText = when (provider) {
            "wechat" -> getHasBoundHint(R.string.account_center_thirdAccount_wechat)
            "qq" -> getHasBoundHint(R.string.account_center_thirdAccount_qq)
            "dingtalk" -> getHasBoundHint(R.string.account_center_thirdAccount_dingtalk)
            "google" -> getHasBoundHint(R.string.account_center_thirdAccount_google)
            "facebook" -> getHasBoundHint(R.string.account_center_thirdAccount_facebook)
            "twitter" -> getHasBoundHint(R.string.account_center_thirdAccount_twitter)
            else -> {
                ""
            }
        }
        ConfirmDialogFragment.newInstance()
            .setContentText(contentText)
            .setRightButtonListener {
                ToastUtil.showSafe(this, R.string.account_bind_fail)
            }
            .show(supportFragmentManager, "")
    }

    /**
     * Shown when the server refuses to remove a binding. The row keeps its bound state, because
     * the list is not reloaded on this error.
     */
    private fun onThirdUnbindFail() {
        ConfirmDialogFragment.newInstance()
            .setContentText(getString(R.string.account_center_removeBindFail))
            .setRightButtonListener {
            }
            .show(supportFragmentManager, "")
    }

    /**
     * Single exit point, used by both the close button and back press.
     */
    private fun finishWithAnimation() {
        finish()
    }

    /**
     * Every result goes first to ThirdCallbackManager, then to super. super must stay, because
     * androidx ComponentActivity dispatches registered launcher results, including
     * safetyVerifyLauncher's, from here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        ThirdCallbackManager.setOnActivityCallback(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Back finishes the activity directly, without calling super.
     */
    override fun onBackPressed() {
        finishWithAnimation()
    }

    companion object {
        /**
         * Needs no extras, since the screen reads all user data from LoginDataManager.
         */
        fun start(context: Context) {
            context.safeStartActivity(Intent(context, AccountCenterActivity::class.java))
        }
    }

}
