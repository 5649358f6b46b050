/*
 * Shows a privacy-policy consent popup, either as a bottom sheet or, on a landscape tablet or when
 * forced, as a plain dialog centered on screen. Callers chain the setters after newInstance();
 * most flags are also copied into companion fields, and onCreateDialog reloads them from there
 * when the fragment is recreated. onCreateDialog picks the dialog type, onCreateView inflates the
 * layout and wires the buttons, and onStart sizes the bottom sheet. Every dismissal path ends in
 * onDismiss, which runs the dismiss callback and may finish the host activity.
 */
package com.dratalor.accountui.ui.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.pelnemex.account.utils.LocalizedResource
import com.pelnemex.account.utils.OneKeyUtil
import com.pelnemex.account.utils.isTabletAndLandscape
import com.pelnemex.auth.util.AccountPolicyUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dratalor.account.main.R
import com.dratalor.account.main.databinding.WxaccountFragmentBottomPrivacyAffirmBinding

class PrivacyBottomFragment : BottomSheetDialogFragment() {

    private lateinit var viewBinding: WxaccountFragmentBottomPrivacyAffirmBinding
    private var dismissListener: (() -> Unit)? = null
    private var agreeListener: (() -> Unit)? = null

    /** 弹窗是否在平板横屏模式下屏幕中间显示 */
    private var isShowCenterDialog: Boolean = false

    /** 是否强制设置弹窗在中间显示，即忽略isShowCenterDialog参数 */
    private var isForceCenterDialog: Boolean = false

    /** 弹窗取消后是否销毁所在的Activity */
    private var isFinishActivityOnDismiss: Boolean = false

    /** 是否需要呼起一键登录页 */
    private var isOneKeyLogin: Boolean = false

    /** 是否需要使用一键登录页隐私协议 */
    private var isShowOneKeyPrivacy: Boolean = false

    /** 是否强制所有包含弹窗的页面都显示中文 */
    private var isShowChineseLanguage: Boolean = false

    /**
     * These fields are shared by every instance, so the most recently configured popup decides
     * what a recreated one restores.
     */
    companion object {
        /** 静态保存设置的状态，弹窗重新创建时从这里恢复 */
        private var isFinishActivityOnDismissLastState = false
        private var isOneKeyLoginLastState = false
        private var isShowOneKeyPrivacyLastState = false
        private var isShowChineseLanguageState = false

        /**
         * Clears the saved flags so values from an earlier popup do not carry into this one;
         * setters must be called after this, not before.
         */
        fun newInstance(): PrivacyBottomFragment {
            isFinishActivityOnDismissLastState = false
            isOneKeyLoginLastState = false
            isShowOneKeyPrivacyLastState = false
            isShowChineseLanguageState = false
            return PrivacyBottomFragment()
        }
    }

    /**
     * 弹框取消后是否需要finish所在的Activity
     */
    fun setFinishActivityOnDismiss(isFinishActivityOnDismiss: Boolean): PrivacyBottomFragment {
        // Keeps the instance and companion copies equal, because onCreateDialog overwrites the
        // instance field with the companion value.
        this.isFinishActivityOnDismiss = isFinishActivityOnDismiss
        isFinishActivityOnDismissLastState = isFinishActivityOnDismiss
        return this
    }

    /**
     * 是否需要呼起一键登录页
     */
    fun setOneKeyLogin(isOneKeyLogin: Boolean): PrivacyBottomFragment {
        this.isOneKeyLogin = isOneKeyLogin
        isOneKeyLoginLastState = isOneKeyLogin
        return this
    }

    /**
     * 是否需要强制展示中文
     */
    fun setShowChineseLanguage(isShowChineseLanguage: Boolean): PrivacyBottomFragment {
        this.isShowChineseLanguage = isShowChineseLanguage
        isShowChineseLanguageState = isShowChineseLanguage
        return this
    }

    /**
     * 是否需要使用一键登录页隐私协议
     */
    fun setShowOneKeyPrivacy(isShowOneKeyPrivacy: Boolean): PrivacyBottomFragment {
        this.isShowOneKeyPrivacy = isShowOneKeyPrivacy
        isShowOneKeyPrivacyLastState = isShowOneKeyPrivacy
        return this
    }

    /**
     * Stored only on the instance; isCenterDialog ORs it with the tablet check, so true always
     * gives the centered dialog.
     */
    fun setForceCenterDialog(isForceCenterDialog: Boolean): PrivacyBottomFragment {
        this.isForceCenterDialog = isForceCenterDialog
        return this
    }

    /**
     * Called from onDismiss, so it also runs after the agree button closes the popup.
     */
    fun setDialogDismissListener(listener: () -> Unit): PrivacyBottomFragment {
        this.dismissListener = listener
        return this
    }

    fun setButtonListener(listener: () -> Unit): PrivacyBottomFragment {
        this.agreeListener = listener
        return this
    }

    private fun initViewModel() {
    }

    /**
     * Called only for the bottom-sheet case, where the binding root's parent is the sheet view
     * that BottomSheetBehavior.from can read.
     */
    private fun fixHeight() {
        val childView = viewBinding.root
        val contentView = childView.parent as View
        val behavior = BottomSheetBehavior.from(contentView)
        // A spec of 0 is UNSPECIFIED in both directions, so measuredHeight is the content's
        // natural height; using it as peek height opens the sheet showing all of it.
        childView.measure(0, 0)
        behavior.peekHeight = childView.measuredHeight
        //控制弹窗在顶部水平居中
        val lp = contentView.layoutParams as CoordinatorLayout.LayoutParams
        lp.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        contentView.layoutParams = lp
    }

    /**
     * Example: a phone in portrait with force off gives false and so a BottomSheetDialog.
     */
    private fun isCenterDialog(): Boolean {
        return isShowCenterDialog || isForceCenterDialog
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without a context the default dialog is returned and no flags are restored.
        if (context == null) {
            return super.onCreateDialog(savedInstanceState)
        }
        // Re-evaluated on every dialog creation, so recreating after a rotation can switch between
        // centered and bottom-sheet styles.
        isShowCenterDialog = isTabletAndLandscape(requireContext())
        isFinishActivityOnDismiss = isFinishActivityOnDismissLastState
        isOneKeyLogin = isOneKeyLoginLastState
        isShowOneKeyPrivacy = isShowOneKeyPrivacyLastState
        isShowChineseLanguage = isShowChineseLanguageState
        //居中显示时使用普通dialog
        return if (isCenterDialog()) {
            val dialog = AppCompatDialog(requireContext(), R.style.AccountTranslucent)
            dialog.window?.attributes?.gravity = Gravity.CENTER
            dialog
        } else {
            val bottomSheetDialog =
                BottomSheetDialog(requireContext(), R.style.AccountTranslucent)
            //使用自定义的弹窗动画
            bottomSheetDialog.window?.attributes?.windowAnimations = (R.style.AccountBottomDialogAnim)
            bottomSheetDialog
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = WxaccountFragmentBottomPrivacyAffirmBinding.inflate(inflater)
        initViewModel()
        initView()
        return viewBinding.root
    }

    /**
     * The callback runs before the optional finish, so it still sees a live activity.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke()
        if (isFinishActivityOnDismiss) {
            activity?.finish()
        }
    }

    private fun initView() {
        // The state-loss variant does not throw if the click arrives after the fragment state has
        // been saved.
        viewBinding.ivClose.setOnClickListener {
            dismissAllowingStateLoss()
        }
        viewBinding.tvAgree.setOnClickListener {
            //需要时走一键登录
            if (isOneKeyLogin) {
                OneKeyUtil.agreeAndLogin()
            }
            this.agreeListener?.invoke()
            dismissAllowingStateLoss()
        }
        // With forced Chinese, text comes from a simplified-Chinese resource set instead of the
        // device locale.
        val currentContext = if (isShowChineseLanguage && context != null) {
            LocalizedResource.getSimplifiedChineseResources(requireContext())
        } else {
            resources
        }
        viewBinding.tvTitle.text = currentContext.getString(R.string.account_privacy_affirm_title)
        viewBinding.tvAgree.text = currentContext.getString(R.string.account_privacy_affirm_agree)
        //设置政策
        val policy = currentContext.getString(R.string.account_policy)
        // Both helpers receive the same policy string; the flag only chooses which
        // AccountPolicyUtil method formats it into tvPolicy.
        if (isShowOneKeyPrivacy) {
            AccountPolicyUtil.setAccountOneKeyPolicyText(activity, viewBinding.tvPolicy, policy)
        } else {
            AccountPolicyUtil.setAccountPolicyText(activity, viewBinding.tvPolicy, policy)
        }
    }

    /**
     * Sizing runs here because the sheet's parent view and its layout params are in place by the
     * time the dialog starts.
     */
    override fun onStart() {
        super.onStart()
        if (!isCenterDialog()) {
            fixHeight()
        }
    }

}
