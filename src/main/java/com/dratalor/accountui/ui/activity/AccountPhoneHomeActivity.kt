/*
 * Shows a phone-first login home screen with a close button, a phone login button that requires
 * the privacy checkbox, an "other login" bottom sheet and tips about the last login method used.
 * The checkbox mirrors shared flags in AccountStartUtil, and refreshView copies them back into the
 * view after dialogs. LiveEventBus events let this screen close together with sibling screens and
 * start phone binding after a login. initView relies on isHomePage having already been read from
 * the launch intent. Activity results are handed to ThirdCallbackManager.
 */
package com.dratalor.accountui.ui.activity

import android.content.Context
import android.content.Intent
import android.text.TextPaint
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.pelnemex.account.AccountApplication
import com.pelnemex.account.event.LoginStateEvent
import com.pelnemex.account.manager.LastLoginMethodManager
import com.pelnemex.auth.manager.ThirdCallbackManager
import com.pelnemex.auth.util.AccountPolicyUtil
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.safeStartActivity
import com.dratalor.account.main.databinding.WxaccountActivityAccountPhoneHomeBinding
import com.dratalor.accountui.AccountUIApplication
import com.dratalor.accountui.ui.fragment.OtherBottomFragment
import com.dratalor.accountui.ui.fragment.PrivacyBottomFragment
import com.dratalor.accountui.ui.helper.StatusBarHelper
import com.dratalor.accountui.util.AccountStartUtil
import com.dratalor.accountui.util.ClickUtil
import com.dratalor.accountui.util.bindPhoneAfterAuthLogin

class AccountPhoneHomeActivity : BaseAccountActivity<WxaccountActivityAccountPhoneHomeBinding>() {
    /**
     * Set from the start intent. Combined with isShowCloseButton, it decides whether the close
     * button shows, and through that whether back does anything.
     */
    private var isHomePage = false

    override fun initViewModel() {
    }

    override fun initData() {
        // Any screen that posts "account_same_close" finishes this one too. The close button below
        // posts the same event itself.
        LiveEventBus.get().with("account_same_close")
            .myObserve(this) {
                finishWithAnimation()
            }
        LiveEventBus.get().with("account_primary_account_unbind", LoginStateEvent.LoginSuccess::class.java).myObserve(this) {
            // Logins by "emailpassword" are ignored here. All other methods go to
            // bindPhoneAfterAuthLogin, whose callback finishes this screen.
            if (it.method == "emailpassword") {
                return@myObserve
            }
            bindPhoneAfterAuthLogin(
                this@AccountPhoneHomeActivity,
                it
            ) {
                finishWithAnimation()
            }
        }

    }

    override fun initVariables(intent: Intent) {
        super.initVariables(intent)
        isHomePage = intent.getBooleanExtra(EXTRA_HOME_PAGE, false)
    }

    override fun initView() {
        StatusBarHelper.setStatusBarTextColor(this, true)
        viewBinding.ivClose.setOnClickListener {
            LiveEventBus.get().with("account_same_close").postValue("")
            finishWithAnimation()
        }
        // The button is hidden only on the home page when the app disallows closing. For example,
        // homePage=true with isShowCloseButton=false gives INVISIBLE, while homePage=false always
        // gives VISIBLE. INVISIBLE keeps the button's layout space.
        if (isHomePage && !AccountApplication.getInstance().isShowCloseButton) {
            viewBinding.ivClose.visibility = View.INVISIBLE
        } else {
            viewBinding.ivClose.visibility = View.VISIBLE
        }
        viewBinding.tvLoginPhone.setOnClickListener {
            if (ClickUtil.isFastClick(it.context, true)) {
                return@setOnClickListener
            }
            if (!checkBoxChecked()) {
                // Without consent, a sheet asks for it first. Accepting stores the home flag,
                // syncs the checkbox and then opens phone login.
                PrivacyBottomFragment.newInstance()
                    .setButtonListener {
                        AccountStartUtil.isAccountHomeChecked = true
                        refreshView()
                        AccountLoginActivity.start(it.context)
                    }
                    .show(supportFragmentManager, "")
            } else {
                AccountLoginActivity.start(it.context)
            }
        }
        viewBinding.tvLoginOther.setOnClickListener {
            // This uses the no-argument isFastClick, unlike the phone button above.
            if (ClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            OtherBottomFragment.newInstance()
                .hidePhoneLogin(true)
                .setDialogDismissListener {
                    // Copies the shared flag back into the checkbox once the sheet closes.
                    refreshView()
                }
                .show(supportFragmentManager, "")
        }
        AccountPolicyUtil.setAccountPolicyText(this, viewBinding.tvPolicy)

        viewBinding.ivCheckBox.setOnClickListener {
            viewBinding.ivCheckBox.isSelected = !viewBinding.ivCheckBox.isSelected
            AccountStartUtil.isAccountHomeChecked = viewBinding.ivCheckBox.isSelected
            // Unchecking also clears the other-login and one-key flags. Checking sets only the
            // home flag.
            if (!AccountStartUtil.isAccountHomeChecked) {
                AccountStartUtil.isAccountOtherChecked = false
                AccountStartUtil.isAccountOneKeyChecked = false
            }
        }
        // Posted so the logo and button have been laid out, because initLogoSlogan reads their
        // measured widths.
        viewBinding.tvSlogan.post {
            initLogoSlogan()
        }
        refreshView()
        val lastLoginMethod = LastLoginMethodManager.getLastLoginMethod()
        // Only the two phone methods show this tip. Nothing here hides it otherwise, so its
        // initial visibility comes from the layout.
        if (lastLoginMethod == "verificationcode" ||
            lastLoginMethod == "phonepassword") {
            viewBinding.lttPhoneTip.visibility = View.VISIBLE
        }
        viewBinding.lttOtherTip.visibility =
            if (LastLoginMethodManager.isOtherLoginExceptPhone()) View.VISIBLE else View.GONE
    }

    private fun checkBoxChecked(): Boolean {
        if (!viewBinding.ivCheckBox.isSelected) {
            // Hides the keyboard before the consent sheet appears.
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
            return false
        }
        return true
    }

    private fun finishWithAnimation() {
        finish()
    }

    private fun initLogoSlogan() {
        try {
            viewBinding.apply {
                // A value of 0 means no logo is configured, so the app icon is used instead.
                if (AccountUIApplication.logoResourceId != 0) {
                    ivLogo.setImageResource(AccountUIApplication.logoResourceId)
                } else {
                    ivLogo.setImageResource(applicationInfo.icon)
                }
                if (AccountUIApplication.sloganResId != 0) {
                    tvSlogan.setText(AccountUIApplication.sloganResId)
                }

                // The slogan takes the logo's width when it fits, otherwise the login button's width
                val logoWidth =
                    ivLogo.width.coerceAtMost(ivLogo.drawable.intrinsicWidth)
                val maxWidth = tvLoginPhone.width
                val paint = TextPaint()
                paint.textSize = tvSlogan.textSize
                val sloganWidth = paint.measureText(tvSlogan.text as String)
                // Example: the logo draws at 120px. A 150px slogan is wider, so it becomes
                // unjustified and takes the login button's width. A 100px slogan is justified and
                // takes 120px. Any exception leaves the views unchanged.
                if (sloganWidth > logoWidth) {
                    tvSlogan.setTextJustifyAlign(false)
                    tvSlogan.layoutParams.width = maxWidth
                } else {
                    tvSlogan.setTextJustifyAlign(true)
                    tvSlogan.layoutParams.width = logoWidth
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun refreshView() {
        viewBinding.apply {
            // Every path that changes the shared flag outside the checkbox's own click calls this
            // to re-sync.
            ivCheckBox.isSelected = AccountStartUtil.isAccountHomeChecked
        }
    }

    override fun onBackPressed() {
        // While the close button is hidden, back does nothing, so the close button is the only way
        // the user can leave from here.
        if (viewBinding.ivClose.visibility == View.VISIBLE) {
            finishWithAnimation()
        }
    }

    companion object {
        private const val EXTRA_HOME_PAGE = "extra_home_page"

        /**
         * homePage becomes EXTRA_HOME_PAGE, which initVariables reads with a default of false.
         */
        fun start(context: Context, homePage: Boolean) {
            val intent = Intent(context, AccountPhoneHomeActivity::class.java)
            intent.putExtra(EXTRA_HOME_PAGE, homePage)
            safeStartActivity(context, intent)
        }
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Third-party login results are forwarded first, then the normal handling runs.
        ThirdCallbackManager.setOnActivityCallback(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }
}
