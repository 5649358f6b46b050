/*
 * Shows a sheet of alternative login methods: DingTalk, WeChat, QQ and phone. It is a bottom sheet
 * on phones, or a centered dialog on tablets in landscape or when centering is forced. Builder
 * setters store options both on the instance and in companion statics, and onCreateDialog copies
 * the statics back into the fields. onCreateView subscribes to login events and builds the views,
 * and onStart pins the sheet height. Each login tap passes a fast-click guard and a
 * privacy-agreement check first. A LoginSuccess event closes the sheet.
 */
package com.dratalor.accountui.ui.fragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.pelnemex.account.event.LoginStateEvent
import com.pelnemex.account.manager.LastLoginMethodManager
import com.pelnemex.account.manager.LoginNotifyManager
import com.pelnemex.account.utils.isTabletAndLandscape
import com.pelnemex.account.utils.LocalizedResource
import com.pelnemex.auth.manager.DingTalkLoginManager
import com.pelnemex.auth.manager.QQLoginManager
import com.pelnemex.auth.manager.WechatLoginManager
import com.pelnemex.auth.util.AccountPolicyUtil
import com.pelnemex.common.event.LiveEventBus
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dratalor.account.main.R
import com.dratalor.account.main.databinding.WxaccountFragmentBottomOtherLoginBinding
import com.dratalor.accountui.AccountUIApplication
import com.dratalor.accountui.ui.activity.AccountLoginActivity
import com.dratalor.accountui.util.AccountStartUtil
import com.dratalor.accountui.util.bindPhoneAfterAuthLogin
import com.dratalor.accountui.util.ClickUtil

/*
 * 其他登录方式
 */
class OtherBottomFragment : BottomSheetDialogFragment() {

    /**
     * Assigned in onCreateView; the click listeners, refreshView and fixHeight all read it, so
     * none of them may run before the view is created.
     */
    private lateinit var viewBinding: WxaccountFragmentBottomOtherLoginBinding
    /**
     * When true, dismissing also finishes the host activity, and initViewModel additionally
     * observes the primary-account unbind event.
     */
    private var isFinishActivityOnDismiss = false
    /**
     * Not mirrored into a companion static, so onCreateDialog does not restore it; a freshly
     * constructed instance starts with false.
     */
    private var isForceCenterDialog = false
    private var isHidePhoneLogin = false
    private var isHideWechat = false
    /**
     * Recomputed in each onCreateDialog from isTabletAndLandscape; together with
     * isForceCenterDialog it decides the dialog type.
     */
    private var isShowCenterDialog = false
    private var isShowChineseLanguage = false
    /**
     * True opens AccountLoginActivity from the phone button, false starts one-key login; true also
     * hides the last-time tip for "quicklogin".
     */
    private var isUsePhoneNumberLogin = false
    private var dismissListener: (() -> Unit)? = null

    companion object {

        /**
         * Shared by every instance in the process. Setters write them and onCreateDialog reads
         * them, so the last configured values reach a newly built dialog.
         */
        private var isFinishActivityOnDismissLastState = false
        private var isHidePhoneLoginLastState = false
        private var isHideWechatLastState = false
        private var isShowChineseLanguageState = false
        private var isUsePhoneNumberLoginLastState = false

        /**
         * Resets all five statics to false so options from an earlier sheet do not carry over;
         * setters must be chained after this call, and constructing the class directly skips the
         * reset.
         */
        fun newInstance(): OtherBottomFragment {
            isFinishActivityOnDismissLastState = false
            isHidePhoneLoginLastState = false
            isHideWechatLastState = false
            isShowChineseLanguageState = false
            isUsePhoneNumberLoginLastState = false
            return OtherBottomFragment()
        }
    }

    /**
     * Toggles agreement and stores it globally; unchecking also clears the home and one-key
     * agreement flags, but checking does not set them. For example, checked then tapped gives
     * other=false, home=false, oneKey=false.
     */
    private val checkListener = View.OnClickListener {
        viewBinding.ivCheckBox.isSelected = !viewBinding.ivCheckBox.isSelected
        AccountStartUtil.isAccountOtherChecked = viewBinding.ivCheckBox.isSelected
        if (!AccountStartUtil.isAccountOtherChecked) {
            AccountStartUtil.isAccountHomeChecked = false
            AccountStartUtil.isAccountOneKeyChecked = false
        }
    }
    /**
     * Same flow as the WeChat, QQ and phone listeners: a fast-click guard, then the agreement
     * check. If not agreed, a privacy dialog is shown whose button records agreement, syncs the
     * checkbox via refreshView and then continues this login.
     */
    private val dingTalkListener = View.OnClickListener {
        // 防止快速点击，多次弹出
        if (ClickUtil.isFastClick(it.context, true)) return@OnClickListener
        if (!checkBoxChecked()) {
            PrivacyBottomFragment.newInstance().setForceCenterDialog(isForceCenterDialog)
                .setButtonListener {
                    AccountStartUtil.isAccountOtherChecked = true
                    refreshView()
                    startDingTalkLogin()
                }.show(parentFragmentManager, "")
            return@OnClickListener
        }
        startDingTalkLogin()
    }
    private val wechatListener = View.OnClickListener {
        // 防止快速点击，多次弹出
        if (ClickUtil.isFastClick(it.context, true)) return@OnClickListener
        if (!checkBoxChecked()) {
            PrivacyBottomFragment.newInstance().setForceCenterDialog(isForceCenterDialog)
                .setButtonListener {
                    AccountStartUtil.isAccountOtherChecked = true
                    refreshView()
                    startWechatLogin()
                }.show(parentFragmentManager, "")
            return@OnClickListener
        }
        startWechatLogin()
    }
    private val qqListener = View.OnClickListener {
        // 防止快速点击，多次弹出
        if (ClickUtil.isFastClick(it.context, true)) return@OnClickListener
        if (!checkBoxChecked()) {
            PrivacyBottomFragment.newInstance().setForceCenterDialog(isForceCenterDialog)
                .setButtonListener {
                    AccountStartUtil.isAccountOtherChecked = true
                    refreshView()
                    startQqLogin()
                }.show(parentFragmentManager, "")
            return@OnClickListener
        }
        startQqLogin()
    }
    private val phoneListener = View.OnClickListener {
        // 防止快速点击，多次弹出
        if (ClickUtil.isFastClick(it.context, true)) return@OnClickListener
        // Unlike the other three listeners, this one also passes the Chinese-language flag to the
        // privacy dialog.
        if (!checkBoxChecked()) {
            PrivacyBottomFragment.newInstance().setForceCenterDialog(isForceCenterDialog)
                .setShowChineseLanguage(isShowChineseLanguage)
                .setButtonListener {
                    AccountStartUtil.isAccountOtherChecked = true
                    refreshView()
                    startPhoneLogin()
                }.show(parentFragmentManager, "")
            return@OnClickListener
        }
        startPhoneLogin()
    }

    /**
     * Reads the checkbox view rather than AccountStartUtil; when unchecked it hides the soft
     * keyboard from the activity window before returning false.
     */
    private fun checkBoxChecked(): Boolean {
        if (!viewBinding.ivCheckBox.isSelected) {
            activity?.let {
                (it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(it.window.decorView.windowToken, 0)
            }
            return false
        }
        return true
    }

    /**
     * The binding root's parent is the bottom-sheet container, which must carry a
     * BottomSheetBehavior, so this only suits the BottomSheetDialog path; onStart skips it for
     * centered dialogs.
     */
    private fun fixHeight() {
        // 固定高度
        val bottomSheet =
            viewBinding.root.parent as View // 获取内部根布局的父布局
        val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
        // 设置初始展开高度
        bottomSheet.layoutParams.let {
            // measure(0, 0) passes unspecified specs, so measuredHeight is the content's natural
            // height; using it as peekHeight makes the sheet open showing all content.
            viewBinding.root.measure(0, 0)
            bottomSheetBehavior.peekHeight = viewBinding.root.measuredHeight
        }
        val lp = bottomSheet.layoutParams as CoordinatorLayout.LayoutParams
        // Anchors the sheet to the top-center of the CoordinatorLayout.
        lp.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
        bottomSheet.layoutParams = lp
    }

    /**
     * All tips start INVISIBLE, keeping their space, and at most one becomes visible. The phone
     * tip is shared by "quicklogin", "phonepassword" and "verificationcode", and any unknown
     * method leaves all of them hidden.
     */
    private fun initLastTimeTip() {
        viewBinding.layoutAccountAuth.apply {
            // 默认全部隐藏
            lttWechatTip.visibility = View.INVISIBLE
            lttDingtalkTip.visibility = View.INVISIBLE
            lttQqTip.visibility = View.INVISIBLE
            lttPhoneTip.visibility = View.INVISIBLE
            // 显示逻辑
            when (LastLoginMethodManager.getLastLoginMethod()) {
                "wechat" -> {
                    lttWechatTip.visibility = View.VISIBLE
                }
                "qq" -> {
                    lttQqTip.visibility = View.VISIBLE
                }
                "dingding" -> {
                    lttDingtalkTip.visibility = View.VISIBLE
                }
                "quicklogin" -> {
                    if (!isUsePhoneNumberLogin) lttPhoneTip.visibility = View.VISIBLE
                }
                "phonepassword", "verificationcode" -> lttPhoneTip.visibility = View.VISIBLE
                else -> {}
            }
        }
    }

    /**
     * Wires the click listeners and sets each method's visibility from the global app flags plus
     * the local hide flags. WeChat is hidden if either isHideWechat is true or wechatVisible is
     * false.
     */
    private fun initView() {
        viewBinding.apply {
            ivClose.setOnClickListener { dismissAllowingStateLoss() }
            ivCheckBox.setOnClickListener(checkListener)
            layoutAccountAuth.ivDingtalk.setOnClickListener(dingTalkListener)
            layoutAccountAuth.ivWechat.setOnClickListener(wechatListener)
            layoutAccountAuth.ivQq.setOnClickListener(qqListener)
            layoutAccountAuth.ivPhone.setOnClickListener(phoneListener)
            layoutAccountAuth.rlWechat.visibility =
                if (isHideWechat || !AccountUIApplication.wechatVisible) View.GONE else View.VISIBLE
            layoutAccountAuth.rlDingtalk.visibility =
                if (AccountUIApplication.dingTalkVisible) View.VISIBLE else View.GONE
            layoutAccountAuth.rlQq.visibility =
                if (AccountUIApplication.qqVisible) View.VISIBLE else View.GONE
            layoutAccountAuth.rlPhone.visibility =
                if (isHidePhoneLogin) View.GONE else View.VISIBLE
        }
        // With the Chinese flag set, titles, tips and policy text come from simplified-Chinese
        // resources instead of the fragment's own locale.
        val resources = if (isShowChineseLanguage && context != null) {
            LocalizedResource.getSimplifiedChineseResources(requireContext())
        } else {
            this.resources
        }
        val policyContent = resources.getString(R.string.account_policy)
        val lastTimeContent = resources.getString(R.string.account_login_last_time)
        viewBinding.tvTitle.text = resources.getString(R.string.account_other_login)
        viewBinding.layoutAccountAuth.apply {
            lttWechatTip.setLastTimeText(lastTimeContent)
            lttDingtalkTip.setLastTimeText(lastTimeContent)
            lttQqTip.setLastTimeText(lastTimeContent)
            lttPhoneTip.setLastTimeText(lastTimeContent)
        }
        AccountPolicyUtil.setAccountPolicyText(activity, viewBinding.tvPolicy, policyContent)
        initLastTimeTip()
        // Runs last so the checkbox reflects the shared agreement flag.
        refreshView()
    }

    /**
     * Both observers use this fragment as owner.
     */
    private fun initViewModel() {
        if (isFinishActivityOnDismiss) {
            // 主账号解绑操作监听
            LiveEventBus.get().with("account_primary_account_unbind", LoginStateEvent.LoginSuccess::class.java)
                .myObserve(this) {
                    // On an unbind event, the phone-binding step runs and the sheet closes in its
                    // callback.
                    bindPhoneAfterAuthLogin(activity, it, true) {
                        dismissAllowingStateLoss()
                    }
                }
        }
        LoginNotifyManager.observer(this) {
            when (it) {
                is LoginStateEvent.LoginSuccess -> {
                    // Any LoginSuccess closes the sheet; other states are ignored.
                    dismissAllowingStateLoss()
                }
                else -> {}
            }
        }
    }

    private fun isCenterDialog(): Boolean {
        return isShowCenterDialog || isForceCenterDialog
    }

    private fun isContainOneKeyLogin(): Boolean {
        return !isHidePhoneLogin && !isUsePhoneNumberLogin
    }

    internal fun refreshView() {
        viewBinding.ivCheckBox.isSelected = AccountStartUtil.isAccountOtherChecked
    }

    internal fun startDingTalkLogin() {
        activity?.let { activity1 -> DingTalkLoginManager.startLogin(activity1) }
    }

    /**
     * Unlike the DingTalk, QQ and WeChat starters, phone login closes the sheet right away. The
     * other three leave it open until something else dismisses it, such as the LoginSuccess
     * observer. Nothing happens if the fragment has no activity.
     */
    internal fun startPhoneLogin() {
        activity?.let {
            if (isUsePhoneNumberLogin) {
                AccountLoginActivity.start(it)
            } else {
                AccountStartUtil.startOneKeyLogin(it)
            }
            dismissAllowingStateLoss()
        }
    }

    internal fun startQqLogin() {
        activity?.let { activity1 -> QQLoginManager.startLogin(activity1) }
    }

    internal fun startWechatLogin() {
        activity?.let { activity1 -> WechatLoginManager.startLogin(activity1) }
    }

    /**
     * 隐藏手机号码登录，这个值固定，如果设置，不会随着重新调起onCreateDialog方法而重置成false
     */
    fun hidePhoneLogin(isHidePhoneLogin: Boolean): OtherBottomFragment {
        this.isHidePhoneLogin = isHidePhoneLogin
        // Also written to the static so onCreateDialog keeps the value instead of resetting it to
        // false.
        isHidePhoneLoginLastState = isHidePhoneLogin
        return this
    }

    /**
     * 设置隐藏微信登录
     */
    fun hideWechatLogin(isHideWechat: Boolean): OtherBottomFragment {
        this.isHideWechat = isHideWechat
        isHideWechatLastState = isHideWechat
        return this
    }

    /**
     * Returns the default dialog without restoring any options when there is no context. Otherwise
     * the fields are overwritten from the statics; these match the setters unless another instance
     * changed the statics since. For example, a tablet in landscape gets an AppCompatDialog with
     * centered gravity, and a phone gets an animated BottomSheetDialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (context == null) {
            return super.onCreateDialog(savedInstanceState)
        }
        isShowCenterDialog = isTabletAndLandscape(requireContext())
        // dialog加载初始化变量
        isFinishActivityOnDismiss = isFinishActivityOnDismissLastState
        // 设置隐藏手机号码登录
        isHidePhoneLogin = isHidePhoneLoginLastState
        // 隐藏微信登录
        isHideWechat = isHideWechatLastState
        isShowChineseLanguage = isShowChineseLanguageState
        isUsePhoneNumberLogin = isUsePhoneNumberLoginLastState

        return if (isCenterDialog()) {
            // 平板横屏或强制居中时使用居中弹框
            val appCompatDialog =
                AppCompatDialog(requireContext(), R.style.AccountTranslucent)
            appCompatDialog.window?.attributes?.gravity = Gravity.CENTER
            appCompatDialog
        } else {
            // 设置背景样式
            val bottomSheetDialog =
                BottomSheetDialog(requireContext(), R.style.AccountTranslucent)
            // 设置dialog的出场、退场动画
            bottomSheetDialog.window?.attributes?.windowAnimations = R.style.AccountBottomDialogAnim
            return bottomSheetDialog
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // initViewModel runs before initView; both need the binding assigned here.
        viewBinding = WxaccountFragmentBottomOtherLoginBinding.inflate(inflater)
        initViewModel()
        initView()
        return viewBinding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The dismiss listener runs first, then the activity is finished if that option is set.
        super.onDismiss(dialog)
        dismissListener?.invoke()
        if (isFinishActivityOnDismiss) activity?.finish()
    }

    override fun onStart() {
        super.onStart()
        // Height is fixed in onStart because by then the content has been placed inside the
        // bottom-sheet container.
        if (!isCenterDialog()) fixHeight()
    }

    /**
     * 监听dialog被Dismiss事件
     */
    fun setDialogDismissListener(listener: () -> Unit): OtherBottomFragment {
        this.dismissListener = listener
        return this
    }

    /**
     * 在关闭dialog时，是否关闭activity
     */
    fun setFinishActivityOnDismiss(isFinishActivityOnDismiss: Boolean): OtherBottomFragment {
        // Mirrored into the static so the option survives onCreateDialog.
        this.isFinishActivityOnDismiss = isFinishActivityOnDismiss
        isFinishActivityOnDismissLastState = isFinishActivityOnDismiss
        return this
    }

    /**
     * 弹框是否强制使用屏幕中心弹框样式
     */
    fun setForceCenterDialog(isForceCenterDialog: Boolean): OtherBottomFragment {
        // Not stored statically, unlike the other options.
        this.isForceCenterDialog = isForceCenterDialog
        return this
    }

    /**
     * 设置显示中文
     */
    fun setShowChineseLanguage(isShowChineseLanguage: Boolean): OtherBottomFragment {
        // Mirrored statically, and also forwarded to the privacy dialog that the phone listener
        // opens.
        this.isShowChineseLanguage = isShowChineseLanguage
        isShowChineseLanguageState = isShowChineseLanguage
        return this
    }

    /**
     * 使用手机号登录
     */
    fun setUsePhoneNumberLogin(isUsePhoneNumberLogin: Boolean): OtherBottomFragment {
        // Mirrored statically; it changes both the phone button's target and the "quicklogin" tip.
        this.isUsePhoneNumberLogin = isUsePhoneNumberLogin
        isUsePhoneNumberLoginLastState = isUsePhoneNumberLogin
        return this
    }
}
